package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes for the level of checking used to decide which Nodes are offered as available.  
 *
 */
public class AvailableNodeLevel {

    /**
     * Add every Node that supports the Data Type
     */
	public static final int BASICTYPE = 0;
    
    /**
     * Add every Node able to process the sampled types
     */
    public static final int AVAILABLETYPES = 1;
    
    /**
     * Add every Node that was tested and is able to process
     */
    public static final int TESTEVENTS = 2; 
    
    /**
     * The highest valid level; levels are ordered, and each one checks more than the one below it.
     */
    public static final int MAX_CODE = TESTEVENTS;
    
    private static AFEnum enumDef;
    
    /**
     * Get the Enum definition for this group of codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // Cached after the first call.
        if (enumDef == null) {
            enumDef = new AFEnum("AvailableNodeLevel");
            enumDef.addEntry (BASICTYPE, "Nodes meeting basic type requirements");
            enumDef.addEntry (AVAILABLETYPES, "Nodes able to process sampled types");
            enumDef.addEntry (TESTEVENTS, "Nodes testing and able to process");
        }

        return enumDef;
    }  

}
