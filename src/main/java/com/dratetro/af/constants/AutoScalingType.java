/*
 * Codes 0 to 3, labelled None, Maximum, Minimum and All. getEnum builds the AFEnum on its first
 * call and returns the same object afterwards.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class AutoScalingType {

	public static final int NONE = 0;
	
	public static final int MAXONLY = 1;
	
	public static final int MINONLY = 2;
	
	public static final int ALL = 3;
	
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            enumDef = new AFEnum("AutoScalingType");
            enumDef.addEntry (NONE, "None");
            enumDef.addEntry (MAXONLY, "Maximum");
            enumDef.addEntry (MINONLY, "Minimum");
            enumDef.addEntry (ALL, "All");
        }
        
        return enumDef;
    }

}
