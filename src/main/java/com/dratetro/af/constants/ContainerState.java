package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines codes that reflect Container State
 */
public class ContainerState {

    /**
     * Container has not been initialized.
     */
	public static final int UNINITIALIZED = 0;

	/**
	 *    Container has been initialized.
	 */
	public static final int INITIALIZED = 1;

    /**
     * Container has been acknowledged.
     */
	public static final int ACKNOWLEDGED = 2;
	
    /**
     * Container has been configured.
     */
    public static final int CONFIGURED = 3;
	
    /**
     *  Container has been registered.
     */
	public static final int REGISTERED = 4;
	
    /**
     *  Container has been activated.
     */
	public static final int ACTIVATED = 5;
        
  
    
    /**
     * States count up from UNINITIALIZED=0 to ACTIVATED=5.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // Cached after the first call.
        if (enumDef == null) {
            enumDef = new AFEnum("ContainerState");
            enumDef.addEntry (UNINITIALIZED, "Unitialized");
            enumDef.addEntry (INITIALIZED, "Initialized");
            enumDef.addEntry (ACKNOWLEDGED, "Acknowledged");
            enumDef.addEntry (CONFIGURED, "Configured");
            enumDef.addEntry(REGISTERED, "Registered");
            enumDef.addEntry(ACTIVATED, "Activated");
        }

        return enumDef;
    }

}
