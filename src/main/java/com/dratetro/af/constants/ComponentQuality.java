package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines the quality level of a named Component.
 *
 */
public class ComponentQuality {

    /**
     * Quality not defined
     */
    public static final int UNDEFINED = 0; 
 
	/**
	 * Prototype version of a Node
	 */
	public static final int PROTO = 1;
	
	/**
	 * Alpha version of a Node 
	 */
	public static final int ALPHA = 2;
	
	/**
	 * Beta version of a Node
	 */
	public static final int BETA = 3;
	
	/**
	 * Released Node
	 */
	public static final int GA = 4;
	
	/**
	 * Deprecated Node
	 */
	public static final int DEP = 5;
    
    /**
     * Internal Node
     */
    public static final int INTERNAL = 6;
	
	
    /**
     * Built once on first call and cached.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    
    public static AFEnum getEnum() {
        // Codes up to GA=4 rise with maturity; DEP and INTERNAL sit outside that order.
        if (enumDef == null) {
            enumDef = new AFEnum("ComponentQuality");
            enumDef.addEntry (UNDEFINED, "Undefined");
            enumDef.addEntry (PROTO, "Prototype");
            enumDef.addEntry (ALPHA, "Alpha");
            enumDef.addEntry (BETA, "Beta");
            enumDef.addEntry(GA, "Released");
            enumDef.addEntry(DEP, "Deprecated");
            enumDef.addEntry(INTERNAL, "Internal");
        }

        return enumDef;
    }

}
