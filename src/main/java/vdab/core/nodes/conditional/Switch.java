package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.conditional.AnalysisConditional;

/***************************************************************
 * A switch node selects a simple element from the event and,
 *   for compound data, records the path of that element under
 *   SWITCHPATH before publishing to the switch path.
 *
 ***************************************************************/
public class Switch extends AnalysisConditional  {

    /**
     * Case reads the selected element's path from this label.
     */
    public static final String SWITCHPATH = "_SWITCHPATH_";

    /**
     * Override the method that delivers the events so that the
     *  selected element can be recorded for the case statements.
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

        // THE DATA THAT WAS SELECTED FROM THE COMPOUND OR CURRENT DATA ITEM
        final AnalysisData selectedData = getSelectedData(eventData);
        if (selectedData == null) {
            // When nothing is selected, the event is dropped without an error.
            return;
        }

        // THE SELECTED ELEMENT MUST BE SIMPLE
        if (!selectedData.isSimple()) {
            // Case compares the selected element's value as a string, so the selection must be
            // simple.
            setError("A switch require the selection of a simple type used to apply the switch logic");
            return;
        }

        // SIMPLE EVENT DATA IS PUBLISHED AS IS
        if (eventData.isSimple()) {
            // Simple events carry no path, so Case compares their own value directly.
            publishToSwitchPath(event);
            return;
        }

        // COMPOUND DATA RECORDS THE PATH OF THE SELECTED ELEMENT
        final AnalysisCompoundData compound = (AnalysisCompoundData) eventData;
        // The path is added to the incoming compound itself before it is published.
        compound.addAnalysisData(SWITCHPATH, selectedData.getFullPath());
        publishToSwitchPath(event);

    }


}
