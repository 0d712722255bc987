/*
 * Codes for the three standard flow groups, each mapped to a short lowercase label in one shared
 * AFEnum returned by getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class StandardFlowGroups {
	public static final int LOCAL = 1;
	public static final int VDAB = 2;
	public static final int SYSTEM = 3;
	
	
	private static AFEnum standardFlowGroupEnum = new AFEnum("StandardFlowGroup")
		.addEntry(LOCAL, "local")
		.addEntry(VDAB, "vdab")
		.addEntry(SYSTEM, "sys");
	
	public static AFEnum getEnum(){
		return standardFlowGroupEnum;
	}
}
