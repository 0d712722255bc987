/*
 * Integer result codes for operations, each paired with a display label in one static AFEnum;
 * getEnum hands every caller that same instance rather than a copy.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class OpRetErrors {
	public static final int SUCCESS			= 0;
	public static final int FAILED			= 1;
	public static final int NOTALLOWED		= 2;
	public static final int UNLICENSED		= 3;
	
	// ----------------------------------------------------------
	
	private static AFEnum opRetTypeEnum = new AFEnum("OpRetType")
		.addEntry(SUCCESS,		"Success")
		.addEntry(FAILED,		"Failed")
		.addEntry(UNLICENSED,	"Unlicensed")
		.addEntry(NOTALLOWED,	"Not Allowed");
	
	public static AFEnum getEnum(){
		return opRetTypeEnum;
	}
}
