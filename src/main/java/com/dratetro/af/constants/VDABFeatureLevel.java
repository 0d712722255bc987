/*
 * Feature level codes, with standard through enterprise as one to three and prototype as five,
 * labelled in one shared AFEnum returned by getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class VDABFeatureLevel{
	public static final int STANDARD 	= 1;
	public static final int WATERSHED 	= 2;
	public static final int ENTERPRISE 	= 3;
	public static final int PROTOTYPE	= 5;
	
	private static AFEnum vdabFeatureLevelEnum = new AFEnum("VDABFeatureLevel")
		.addEntry(STANDARD, "Standard")
		.addEntry(WATERSHED, "Watershed")
		.addEntry(ENTERPRISE, "Enterprise")
		.addEntry(PROTOTYPE, "Prototype");
	
	public static AFEnum getEnum(){
		return vdabFeatureLevelEnum;
	}
}
