/*
 * Run mode codes one through four, from locked to production, each labelled in one static AFEnum
 * that getEnum returns to every caller rather than a copy.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class RunMode {
	public static final int LOCKED 			= 1;
	public static final int DEVELOPER 		= 2;
	public static final int MAINTENANCE		= 3;
	public static final int PRODUCTION		= 4;

	
	private static AFEnum runModeEnum = new AFEnum("RunMode")
		.addEntry(LOCKED, "Locked")
		.addEntry(DEVELOPER, "Developer")
		.addEntry(MAINTENANCE, "Maintenace")
		.addEntry(PRODUCTION, "Production");
	
	public static AFEnum getEnum(){
		return runModeEnum;
	}

}
