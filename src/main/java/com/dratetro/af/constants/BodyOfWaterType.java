/*
 * Codes 0 to 5 for a kind of body of water, with a label table that getEnum builds once.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class BodyOfWaterType {
	
	/**
	 * No body of water specified
	 */
	public static final int NONE = 0;

	/**
	 * Steam, River, Creek
	 */
	public static final int STREAM = 1;
	
	/**
	 * Pond
	 */
	public static final int POND = 2;
	
	/**
	 * Lake 
	 */
	public static final int LAKE = 3;
	
	/**
	 * SEA
	 */
	public static final int SEA = 4;
	
	/**
	 * Ocean
	 */
	public static final int OCEAN = 5;
	 
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            // NONE (0) gets no entry, so only codes 1 to 5 have labels.
            enumDef = new AFEnum("BodyOfWaterType");
            enumDef.addEntry (STREAM, "Stream");
            enumDef.addEntry (POND, "Pond"); 
            enumDef.addEntry (LAKE, "Lake");
            enumDef.addEntry (SEA, "Sea");
            enumDef.addEntry (OCEAN, "Ocean");
        }
        
        return enumDef;
    }
	

}
