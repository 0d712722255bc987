package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines Code for ChartType 
 *
 */
public class ChartType {

	
	/**
	 * Graph chart
	 */
	public static final int GRAPH = 3;
	
    /**
     * Plot chart
     */
    public static final int PLOT = 2;
    
    /**
     * Bar chart
     */
    public static final int BAR = 1;
    
    /**
     * Codes run from BAR=1 to GRAPH=3.
     */
    private static AFEnum enumDef;
    
    /**
     * Get the Enum definition for this group of codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        if (enumDef == null) {
            // The enum is named "ChartTypes", which differs from the class name.
            enumDef = new AFEnum("ChartTypes");
            enumDef.addEntry (GRAPH, "Graph");
            enumDef.addEntry (PLOT, "Plot");
            enumDef.addEntry (BAR, "Bar");
        }
        
        return enumDef;
    }


}
