/*
 * Client type codes for standard and watershed, labelled in one shared AFEnum that getEnum
 * returns; they reuse the values one and two that VDABFeatureLevel also uses.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class VDABClientType {
	public static final int STANDARD = 1;
	public static final int WATERSHED = 2;
	
	private static AFEnum vdabClientTypeEnum = new AFEnum("VDABClientType")
		.addEntry(STANDARD, "Standard")
		.addEntry(WATERSHED, "Watershed");
	
	public static AFEnum getEnum(){
		return vdabClientTypeEnum;
	}
}
