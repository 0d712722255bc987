package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.conditional.AnalysisConditional;

public class Case extends AnalysisConditional  {

    private String caseValue;

    /**
     * @return Returns the caseValue.
     */
    public String get_CaseValue() {
        return caseValue;
    }

    /**
     * @param value The caseValue to set.
     */
    public void set_CaseValue(final String value) {
        caseValue = value;
    }

    /**
     * Returns the node to which the node definition wants to connect its inputs.
     */
    @Override
    public String whereToSubscribe() {
        // Case nodes take their input from the SWITCH output.
        return "SWITCH";
    }

    /**
     * Override the method that delivers the events so that we can
     *  determine if what comes in passes this case statement.
     *
     * @see com.dratetro.af.conditional.AnalysisConditional#processEvent(com.dratetro.af.AnalysisEvent)
     */
    @Override
    public synchronized void processEvent(final AnalysisEvent event) {

        // Ignore triggers...
        if (event.isTriggerEvent()) {
            // Trigger events are dropped without publishing.
            return;
        }

        final AnalysisData eventData = event.getAnalysisData();

        boolean passed = false;

        // WE WILL USE SWITCH PATH TO CHECK THE RESULT
        try {

            // SIMPLE DATA CASE IS EASY
            if (eventData.isSimple()) {

                // The comparison ignores case. A null caseValue never passes.
                passed = eventData.getDataAsString().equalsIgnoreCase(caseValue);

            // COMPOUND DATA USES THE PATH RECORDED BY THE SWITCH NODE
            //   TO LOCATE THE ELEMENT TO CHECK.
            } else {

                final AnalysisCompoundData compound = (AnalysisCompoundData) eventData;
                // Depends on Switch having stored the selected element's path under
                // Switch.SWITCHPATH.
                final AnalysisData checkpoint = compound.getElementByLabel(Switch.SWITCHPATH);
                final String checkpointPath = checkpoint.getStringData();
                // Without a recorded path, an error is set and nothing is published.
                if (checkpointPath == null) {
                    setError("Case statement did not find switch data ");
                    return;
                }
                final AnalysisData switchElement = compound.getElementByPath(checkpointPath);
                passed = switchElement.getDataAsString().equalsIgnoreCase(caseValue);

            }

            // When no output type is set, it is treated as 3.
            Integer outputValue = get_OutputType();
            if (outputValue == null) {
                outputValue = 3;
            }

            // PUBLISH BASED ON THE OUTPUT TYPE
            switch (outputValue.intValue()) {
                case 3:
                case 4:
                if (passed) {
                    if (eventData.isSimple()) {
                        publish(event);
                    } else {
                        // A passing compound event is published as a clone rather than as the
                        // incoming event.
                        final AnalysisEvent e = (AnalysisEvent) event.clone();
                        @SuppressWarnings("unused")
                        final AnalysisData d = e.getAnalysisData();
                        publish(e);
                    }
                }
                break;

                case 2:
                // Type 2 always publishes, whether or not the case passed. It sends a Boolean
                // result carrying the input's label.
                publish(
                        new AnalysisEvent(
                                this,
                                new AnalysisData(
                                        eventData.getLabel(),
                                        Boolean.valueOf(passed))));
                break;

                case 1:
                // Type 1 publishes a bare trigger, and only when the case passed.
                if (passed) {
                    publish(new AnalysisTrigger(this));
                }
                break;

            }


        } catch (final Exception e) {
            // Any exception is reported as an error, and nothing is published for that event.
            setError("Unable to check case condition e>" + e);
        }

    }

}
