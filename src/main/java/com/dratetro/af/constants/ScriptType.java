/*
 * Codes for the two script kinds, zero and one, labelled in one shared AFEnum; the AFS code
 * carries the label VDAB.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class ScriptType {
	
	public static final int AFS = 0;
	public static final int OS 	= 1;
	
	
	private static AFEnum scriptTypeEnum = new AFEnum("ScriptType")
		.addEntry(AFS, "VDAB")
		.addEntry(OS, "Operating System");
	
	
	public static AFEnum getEnum(){
		return scriptTypeEnum;
	}
}
