package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Class to define alert codes
 *
 */
public class AlertCategory {

	/**
	 * General category
	 */
	public static final int GENERAL = 0;
    
	/**
	 * Security category
	 */
	public static final int SECURITY = 1;
	
	/**
	 * Resources category
	 */
	public static final int RESOURCES = 2;
	
	/**
	 * Application category
	 */
	public static final int APPLICATION = 3;
	
	/**
	 * Network category
	 */
	public static final int NETWORK = 4;
	
	/**
	 * Container category
	 */
    public static final int CONTAINER = -101;

    /**
     * Built once on first use and reused.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // CONTAINER is negative (-101), unlike the other categories, which run from 0 to 4.
        if (enumDef == null) {
            enumDef = new AFEnum("AlertCategory");
            enumDef.addEntry (GENERAL, "General");
            enumDef.addEntry (SECURITY, "Security");
            enumDef.addEntry (RESOURCES, "Resources");
            enumDef.addEntry (APPLICATION, "Application");
            enumDef.addEntry (NETWORK, "Network");
            enumDef.addEntry (CONTAINER, "Container");
        }
        
        return enumDef;
    }

}
