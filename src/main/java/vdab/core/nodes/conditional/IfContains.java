package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

public class IfContains extends IfMatches {

    /**
     * Overridden to check that the data contains the match string instead of equalling it.
     * @see com.dratetro.af.conditional.AnalysisConditional#checkCondition(AnalysisEvent, AnalysisData)
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {
        // Without a match string, an error is set and null is returned.
        if (get_Match() == null) {
            setError("The String to match must be set");
            return null;
        }
        final String val = extractData.getStringData();
        // Missing string data simply fails the condition, with no error.
        if (val == null) {
            return Boolean.FALSE;
        }
        // A case-sensitive substring test.
        return val.contains(get_Match());
    }

}
