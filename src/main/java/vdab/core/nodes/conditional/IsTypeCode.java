package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.Comparator;
import com.dratetro.af.constants.OutputEventType;
import com.dratetro.af.datatypes.AFEnum;

import vdab.api.node.Conditional_A;

/***************************************************************
 * This is a special conditional that check the data to see
 *    if it is of a specific type code.
 *
 ***************************************************************/
public class IsTypeCode extends Conditional_A {

    private String type;
    private Integer code;

    static {
        Comparator.getEnum();
        OutputEventType.getEnum();
    }

    /**
     * @return Returns the type.
     */
    public String get_Type() {
        return type;
    }

    /**
     * @param typeName The type to set.
     */
    public void set_Type(final String typeName) {
        this.type = typeName;
    }

    public AnalysisDataDef def_Type(final AnalysisDataDef def) {
        // The Type choices are the names of all registered enums.
        def.setAllPickValues(AFEnum.getRegisteredNames());
        return def;
    }

   /**
     * @return Returns the code.
     */
    public Integer get_Code() {
        return code;
    }

    /**
     * @param value The code to set.
     */
    public void set_Code(final Integer value) {
        code = value;
    }

    public AnalysisDataDef def_Code(final AnalysisDataDef def) {
        // The Code choices follow the enum currently named by type, so Type should be set before
        // Code.
        def.setEnum(AFEnum.getByName(type));
        return def;
    }

    /**
     * Override to check data based on the type and the code specified.
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {

        // Without a code, an error is set and null is returned.
        if (code == null) {
            setError("Code must be set");
            return null;
        }
        final int codeInt = code.intValue();

        // This condition has a special meaning if the original object was a normal VDAB Code.	
       	if (extractData.isTypeCode()) {
       	    // Values already held as a type code are compared by number, and type is not
       	    // consulted.
       	    return Boolean.valueOf(extractData.getDataAsInteger().intValue() == codeInt);
       	}
       	
        // So we can confirm that the object was a string type value versus a numeric code format.
       	if (extractData.isString()) {
       	    // String values are compared, case-sensitively, with the label the named enum gives to
       	    // code.
       	    return Boolean.valueOf(extractData.getDataAsString().equals(AFEnum.getByName(type).getLabel(codeInt)));
       	}

        // We can not confirm that the object has an associated code to check.
        setError("Input data does not contain a VDAB Code");
        // Any other kind of data sets an error and returns null.
        return null;
    }

}
