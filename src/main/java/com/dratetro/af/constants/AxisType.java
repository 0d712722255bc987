/*
 * Three axis series codes, 1 to 3, with an AFEnum that getEnum builds on its first call and then
 * reuses.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class AxisType {
	
	public static final int TIMESERIES = 1;
	
	public static final int VALUESERIES = 2;
	
	public static final int GROUPSERIES = 3;
	
	
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            enumDef = new AFEnum("AxisType");
            // Entries are added as 1, 3, 2 rather than in numeric order.
            enumDef.addEntry (TIMESERIES, "Time Series");
            enumDef.addEntry (GROUPSERIES, "Grouping Series");
            enumDef.addEntry (VALUESERIES, "Value Series");
        }
        
        return enumDef;
    }
	

}
