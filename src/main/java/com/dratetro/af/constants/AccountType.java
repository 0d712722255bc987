package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes for the Account Type assigned to a user.
 *
 */
public class AccountType {
	
	/**
	 * Personal (individual) account
	 */
	public static final int PERSONAL = 1;
	
	/**
	 * Corporate account
	 */
	public static final int CORPORATE = 2;
	
    /**
     * Built on the first getEnum() call and cached for all later calls.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // The check has no lock, so two threads calling this at once may each build an enum.
        if (enumDef == null) {
            enumDef = new AFEnum("AccountType");
            enumDef.addEntry(PERSONAL, "Personal");
            enumDef.addEntry(CORPORATE, "Corporate");
        }

        return enumDef;
    }

}
