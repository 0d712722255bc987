/*
 * Conditional that passes when the selected element's string data exactly equals the configured
 * match string, case included. An unset match sets an error and returns null, while an element
 * with no string data simply fails; IfContains reuses the same match property.
 */
package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.OutputEventType;
import com.dratetro.af.util.AttributeTemplate;

import vdab.api.node.Conditional_A;

public class IfMatches extends Conditional_A {

    private String match = null;

    static {
        OutputEventType.getEnum();
    }

    @Override
    public String getDefaultNodeDescription() {
        // Substitutes the Match property into the template, giving a description like "- ON".
        return AttributeTemplate.substitute(this, "- ${Match}");
    }

    public String get_Match() {
        return match;
    }

    public void set_Match(final String match) {
        this.match = match;
    }

    /**
     * Override checkCondition which returns a true or false.
     * @see com.dratetro.af.conditional.AnalysisConditional #checkCondition (AnalysisEvent, AnalysisData)
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {
        if (match == null) {
            setError("The String to match must be set");
            return null;
        }
        final String val = extractData.getStringData();
        if (val == null) {
            return Boolean.FALSE;
        }
        // Case-sensitive, so "on" does not match "ON".
        return val.equals(match);
    }

}
