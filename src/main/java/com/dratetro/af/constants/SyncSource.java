/*
 * Codes naming where synchronisation comes from, with NONE as zero, each labelled in one shared
 * AFEnum that getEnum returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class SyncSource {
	public static final int NONE	= 0;
	public static final int PARENT	= 1;
	public static final int VDAB	= 2;

	private static AFEnum syncSourceEnum = new AFEnum("SyncSource")
		.addEntry(NONE, "None")
		.addEntry(PARENT, "Parent")
		.addEntry(VDAB, "VDAB");
	
	public static AFEnum getEnum(){
		return syncSourceEnum;
	}
}
