/*
 * Two codes, HIGHER as 1 and LOWER as 2. getEnum builds their label table on its first call and
 * then returns the same table.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class CompareDirectionType {
    
    public static final int HIGHER = 1;
    
    public static final int LOWER = 2;
    
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            enumDef = new AFEnum("CompareDirectionType");
            enumDef.addEntry (HIGHER, "Higher");
            enumDef.addEntry (LOWER, "Lower");
        }
        
        return enumDef;
    }

}
