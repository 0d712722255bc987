/*
 * Conditional that passes when the selected element's boolean value is true, returning that value
 * unchanged; data with no boolean value sets an error naming the element's label and yields null.
 */
package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import vdab.api.node.Conditional_A;

public class IfTrue extends Conditional_A {

    /**
     * Override checkCondition which returns a true or false.
     * @see com.dratetro.af.conditional.AnalysisConditional#checkCondition (AnalysisEvent, AnalysisData)
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {
        final Boolean boolVal = extractData.getDataAsBoolean();
        if (boolVal == null) {
            setError("Boolean value is not available for LABEL=" + extractData.getLabel());
            return null;
        }
        return boolVal;
    }

}
