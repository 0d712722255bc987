/*
 * Seven comparison codes, 0 to 6, with a label table that getEnum builds on its first call and
 * reuses; UNDEFINED_CODE is labelled with a question mark.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class Comparator {
   
    public static final int UNDEFINED_CODE = 0;
    
    public static final int GREATER_CODE = 1;
    
    public static final int LESS_CODE = 2;
    
    public static final int EQUAL_CODE = 3;
    
    public static final int NOTGREATER_CODE = 4;
    
    public static final int NOTLESS_CODE = 5;
    
    public static final int NOTEQUAL_CODE = 6;
    
    
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            enumDef = new AFEnum("Comparator");
            enumDef.addEntry (UNDEFINED_CODE, "?");
            enumDef.addEntry (GREATER_CODE, "Greater");
            enumDef.addEntry (LESS_CODE, "Less");
            enumDef.addEntry (EQUAL_CODE, "Equal");
            // The NOT codes are labelled by what they are equal to: not greater means less than or
            // equal, and not less means greater than or equal.
            enumDef.addEntry (NOTGREATER_CODE, "Less than or Equal");
            enumDef.addEntry (NOTLESS_CODE, "Greater than or Equal ");
            enumDef.addEntry (NOTEQUAL_CODE, "Not Equal");
        }
        
        return enumDef;
    }

}
