package com.dratetro.af;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Special types of an attribute definition (the low 4 bits of AnalysisDataDef's special type).
 */
public class SpecialTypes {
	/**
	 * Codes must fit in 4 bits, 0 to 15, to stay within the low bits of the special type.
	 */
	public static final int NONE		= 0;
	public static final int PASSWORD	= 3;
	public static final int COLOR		= 5;
	public static final int ALERTINFO	= 9;
	public static final int DATETIME	= 11;

	private static AFEnum specialTypesEnum = new AFEnum("SpecialTypes")
		.addEntry(NONE, "None")
		.addEntry(PASSWORD, "Password")
		.addEntry(COLOR, "Color")
		.addEntry(ALERTINFO, "AlertInfo")
		.addEntry(DATETIME, "Datetime");

	public static AFEnum getSpecialTypes() {
		return specialTypesEnum;
	}
}
