package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes for control commands sent to a Container.
 */
public class ControlCommandType {
    /**
     * Request Container to Shutdown
     */
	public static final int SHUTDOWN = 1;
 
    /**
     * Enable Security
     */
	public static final int ENABLE_SECURITY = 2;
 
    /**
     * Disable Security
     */
	public static final int DISABLE_SECURITY = 3;
 
    /**
     * Reset current state of alerts
     */
	public static final int RESET_ALERT = 4;
	
    /**
     * Built once on first call and cached.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // Each code maps to the label added for it here.
        if (enumDef == null) {
            enumDef = new AFEnum("ControlCommandType");
            enumDef.addEntry (SHUTDOWN, "Shutdown");
            enumDef.addEntry(ENABLE_SECURITY, "Enable Security");
            enumDef.addEntry (DISABLE_SECURITY, "Disable Security");
            enumDef.addEntry (RESET_ALERT, "Reset Alert");
        }

        return enumDef;
    }

}
