package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes for the severity of an Alert.
 *
 */

public class AlertSeverity {
	
	/**
	 * Critical severity
	 */
	public static final int CRITICAL = 4;
	
	/**
	 * MAJOR severity
	 */
	public static final int MAJOR = 3;
	
	/**
	 * MINOR severity
	 */
	public static final int MINOR = 2;
	
	/**
	 * Informational severity
	 */
	public static final int INFO = 1;
	
	/**
	 * Built once on first use and reused.
	 */
	private static AFEnum enumDef;
	
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // A higher code means a more severe alert, from INFO=1 to CRITICAL=4.
        if (enumDef == null) {
            enumDef = new AFEnum("AlertSeverity");
            enumDef.addEntry (CRITICAL, "Critical");
            enumDef.addEntry (MAJOR, "Major");
            enumDef.addEntry (MINOR, "Minor");
            enumDef.addEntry (INFO, "Informational");
        }
        
        return enumDef;
    }

}
