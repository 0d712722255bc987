/*
 * Conditional node that tests the selected element's numeric value against a configured number,
 * using the operator picked by an integer comparator code. The same code drives both the node
 * description and the test, and a missing value on either side makes the test fail.
 */
package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.Comparator;

import vdab.api.node.Conditional_A;

public class Compare extends Conditional_A {

    private Double compare;
    /**
     * Comparator codes are 1 for >, 2 for <, 3 for ==, 4 for <=, 5 for >= and 6 for !=; the
     * default 0 matches none of them.
     */
    private Integer comparator = 0;

    static {
        // Runs once when the class is initialized, calling Comparator.getEnum before any node uses
        // the codes.
        Comparator.getEnum();
    }

    /**
     * Builds text such as " temp > 30.0" from the selected label if there is one, the operator for
     * the code, then the compare value; an unknown code leaves the operator out, and an unset
     * compare value prints as null.
     */
    @Override
    public String getDefaultNodeDescription() {
        final StringBuilder descr = new StringBuilder();
        descr.append(" ");
        final String selectedLabel = get_SelectedElementLabel();
        if (selectedLabel != null) {
            descr.append(selectedLabel);
            descr.append(" ");
        }
        switch(comparator.intValue()) {
            case 2:
                descr.append("<");
                break;
            case 6:
                descr.append("!=");
                break;
            case 1:
                descr.append(">");
                break;
            case 5:
                descr.append(">=");
                break;
            case 3:
                descr.append("==");
                break;
            case 4:
                descr.append("<=");
                break;
        }
        descr.append(" ");
        descr.append(compare);
        return descr.toString();
    }

    /**
     * @return Returns the compare.
     */
    public Double get_CompareValue() {
        return compare;
    }

    /**
     * @param value The compare to set.
     */
    public void set_CompareValue(final Double value) {
        compare = value;
    }

    /**
     * @return Returns the comparator.
     */
    public Integer get_Comparator() {
        return comparator;
    }

    /**
     * @param comparator The comparator to set.
     */
    public void set_Comparator(final Integer comparator) {
        this.comparator = comparator;
    }

    /**
     * Override to check data.
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {

        // IF THE DATA IS NOT NUMERIC FAIL THE CONDITION
        if (!extractData.isNumeric()) {
            // Non-numeric data ends with an error and a null result instead of a false comparison.
            setError("The selected element to compare must be numeric");
            return null;
        }

        // CHECK THE CONDITION
        final Double eventVal = extractData.getDataAsDouble();

        // CHECK THE CONDITION
        boolean passed = false;

        // Both values must be present, or the method falls through to false. Example: eventVal
        // 5.0, compare 3.0 and code 1 give 5.0 > 3.0, which is true; code 0 matches no case and
        // returns false.
        if ((compare != null) && (eventVal != null)) {
            switch(comparator.intValue()) {
                case 2:
                    passed =  eventVal.doubleValue() < compare.doubleValue();
                    break;
                case 6:
                    passed = eventVal.doubleValue() != compare.doubleValue();
                    break;
                case 1:
                    passed = eventVal.doubleValue() > compare.doubleValue();
                    break;
                case 5:
                    passed = eventVal.doubleValue() >= compare.doubleValue();
                    break;
                case 3:
                    // Compares exactly with no tolerance, so an event value of 0.30000000000000004
                    // against 0.3 gives false.
                    passed = eventVal.doubleValue() == compare.doubleValue();
                    break;
                case 4:
                    passed = eventVal.doubleValue() <= compare.doubleValue();
                    break;
            }
            return passed;
        }

        // DEFAULT TO FAILED
        return false;
    }

}
