/*
 * Codes for delimited and fixed record layouts, labelled in one shared AFEnum that getEnum
 * returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class RecordType {
	public static final int DELIMITED = 2;
	public static final int FIXED = 1;
	
	private static AFEnum recordTypeEnum = new AFEnum("RecordType")
		.addEntry(DELIMITED, "Delimited")
		.addEntry(FIXED, "Fixed");
	
	public static AFEnum getEnum(){
		return recordTypeEnum;
	}
}
