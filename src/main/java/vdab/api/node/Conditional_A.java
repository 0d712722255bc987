/*
 * Filters data events through the subclass's checkCondition and routes the outcome to the main or
 * the else path. Trigger events are dropped. The selected data must exist and be simple. Output
 * type 1 publishes a trigger on the path chosen by the result. Output type 2 publishes the result
 * on the main path and its negation on the else path. Types 3 and 4, or no type set, forward the
 * input event itself.
 */
package vdab.api.node;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.conditional.AnalysisConditional;

public abstract class Conditional_A extends AnalysisConditional {

    /**
     * Return null to publish nothing for this event; a thrown exception is reported through
     * setError and likewise publishes nothing.
     */
    public abstract Boolean checkCondition(AnalysisEvent event, AnalysisData data);

    @Override
    synchronized public void processEvent(AnalysisEvent ae) {

        if (ae.isTriggerEvent())
            return;

        AnalysisData selectedData = getSelectedData(ae.getAnalysisData());
        if (selectedData == null) {
            return;
        }
        if (!selectedData.isSimple()) {
            setError("A condtional requires thes selection of a simple type, set the selected data to a simple type");
            return;
        }
        Integer i = get_OutputType();
        // Without an output type the input event is passed on
        int outputType = 3;
        if (i != null) {
            outputType = i.intValue();
        }
        Boolean conditionResult;
        try {
            conditionResult = checkCondition(ae, selectedData);
        } catch (Exception e) {
            setError("Unable to check the condition e>" + e);
            return;
        }
        //Null results are to be ignored
        if (conditionResult == null)
            return;

        // An output type outside 1 to 4 matches no case, so nothing is published.
        switch (outputType) {
            case 1: {
                // Publish a trigger
                if (conditionResult.booleanValue()) {
                    AnalysisTrigger trigger = new AnalysisTrigger(this);
                    publish(trigger);
                } else {
                    AnalysisTrigger trigger = new AnalysisTrigger(this);
                    publishToElsePath(trigger);
                }
                break;
            }
            case 2: {
                // Publish the result as a boolean on both paths
                AnalysisData booleanDataInside = new AnalysisData(selectedData.getLabel(), conditionResult);
                AnalysisEvent insideEvent = new AnalysisEvent(this, booleanDataInside);
                publish(insideEvent);
                // For example, a true result sends true on the main path and false on the else
                // path, both labelled with the selected data's label.
                AnalysisData booleanDataOutside = new AnalysisData(selectedData.getLabel(), (Boolean) (!conditionResult.booleanValue()));
                AnalysisEvent outsideEvent = new AnalysisEvent(this, booleanDataOutside);
                publishToElsePath(outsideEvent);
                break;
            }
            case 3:
            case 4: {
                // Pass the input event on
                if (conditionResult.booleanValue()) {
                    publish(ae);
                } else {
                    publishToElsePath(ae);
                }
                break;
            }
        }
    }
}
