/*
 * Applies settings from definition metadata to one AnalysisDataDef. Both constructors mark the
 * builder initialized at once, so ObjectBuilder passes each setAttribute straight through instead
 * of collecting tag/value pairs. DefaultValue is written to the definition directly, and other
 * names go to the inherited setAttribute. Each set_ method translates one setting, mapping names
 * through lookup tables or enums and dropping those it cannot resolve.
 */
package com.dratetro.af.builder;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.DataCategories;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.datatypes.AFEnum;

public class AnalysisDataDefBuilder extends ObjectBuilder {

    /**
     * Used only in set_Category's error message; the one-argument constructor leaves it null, so
     * that message then shows CLASS=null.
     */
    private Class attrClass;
    private AnalysisDataDef def;
    private StringBuilder warnings = new StringBuilder();


    /**
     AnalysisDataDefBuilder - constructor
     @param  attrClass Class that this attr belongs to
     @param def AnalysisDataDef
     */
    public AnalysisDataDefBuilder(Class attrClass, AnalysisDataDef def) {
        this.attrClass = attrClass;
        this.def = def;
        markInitialized();
    }

    /**
     AnalysisDataDefBuilder - constructor
     @param def AnalysisDataDef
     */
    public AnalysisDataDefBuilder(AnalysisDataDef def) {
        this.def = def;
        markInitialized();
    }


    /**
     Returns the data definition being built
     */

    @Override
	public final Object getOrderedViewableDataDefs() {
        // Returns def itself, so setters called later still change the object the caller holds.
        return def;
    }


    /**
     Sets the default value directly on the definition, passes all other attributes to the parent
     @param name Name of attribute to set
     @param value Value to set
     @throws AnalysisInvocationException AnalysisInvocationException if there is a problem
     */
    @Override
	public void setAttribute(String name, Object value)
            throws AnalysisInvocationException {
        // DefaultValue is intercepted here and never reaches the inherited attribute handling.
        if (name.equals("DefaultValue")) {
            def.setDefaultValue(value);
            return;
        }
        super.setAttribute(name, value);
    }

    public void set_Category(String category) {
        Integer code;
        // A name not in DataCategories gives null and is only logged; the definition's category
        // stays unchanged.
        if ((code = DataCategories.getDataCategories().getCode(category)) != null) {
            // Category 10 is stored as category 4 and marked hidden
            if (code == DataCategories.HIDDEN) {
                def.setCategory(DataCategories.TECHNICAL);
                def.setHidden();
            } else {
                def.setCategory(code);
            }
        } else {
            logError("AnalysisDataDefBuilder.set_Category",
                    "Unable to find code for category=" + category + " ATTR=" + def.getAttrName() + " CLASS="
                    + attrClass);
        }
    }

    public void set_MaxChars(Integer maxChars) {
        def.setMaxChars(maxChars);
    }

    public void set_EditOrder(Integer editOrder) {
        def.setEditOrder(editOrder);
    }

    public void set_RefreshOnChange(Boolean refreshOnChange) {
        // The Boolean setters only ever turn a flag on: false leaves the definition unchanged, and
        // null fails on unboxing.
        if (refreshOnChange) {
            def.setRefreshOnChange();
        }
    }

    public void set_EditWhileRunning(Boolean value) {
        if (value) {
            def.setEditWhileRunning();
        }
    }

    public void set_HashOutput(Boolean value) {
        if (value) {
            def.setHashout(true);
        }
    }

    public void set_Readonly(Boolean readOnly) {
        if (readOnly) {
            def.setReadonly();
        }
    }

    public void set_Hidden(Boolean hidden) {
        if (hidden) {
            def.setHidden();
        }
    }

    public void set_SpecialType(String specialType) {
        Integer code;
        // Unknown special type names are ignored silently, unlike unknown categories, which are
        // logged.
        if ((code = SpecialTypes.getSpecialTypes().getCode(specialType)) != null) {
            def.setSpecialType(code);
        }
    }

    public void set_Enum(String enumName) {
        AFEnum enm;
        // Enum names that AFEnum.getByName cannot resolve are ignored; set_PickFromEnum copies an
        // enum's labels as pick values only when the name resolves.
        if ((enm = AFEnum.getByName(enumName)) != null) {
            def.setEnum(enm); 
        }
    }
    
    public void set_PickFromEnum(String enumName) {
        AFEnum enm;
        if ((enm = AFEnum.getByName(enumName)) != null) {
            def.setAllPickValues(enm.getAllLabels()); 
        }
    }

    public void set_PickFromFunction(String functionName) {
        def.setPickFromFunction(functionName);
    }

    public void set_PickFrom(String picks) {
        String[] picksArray = null;
        // split(",") never returns null, does not trim, and drops trailing empty strings. So
        // "Low,Medium,High" gives three picks, "a, b" gives "a" and " b", and a string of only
        // commas gives a zero-length array, which is skipped.
        if ((picksArray = picks.split(",")) != null && picksArray.length > 0) {
            def.setAllPickValues(picksArray);
        }
    }

    public void set_Group(String name) {
        def.setGroup(name);
    }

    public void set_Label(String label) {
        def.setAttrLabel(label);
    }

    public void set_Desc(String desc) {
        def.setAttrDesc(desc);
    }

}
