/*
 * Holds one local port number, 1775, and its text label in a shared AFEnum returned by getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class VDABLocalPorts {
	
	public static final int P1775 = 1775;
	
	private static AFEnum vdabLocalPortsEnum = new AFEnum("VDABLocalPorts")
		.addEntry(P1775, "1775");

	public static AFEnum getEnum(){
		return vdabLocalPortsEnum;
	}	

}
