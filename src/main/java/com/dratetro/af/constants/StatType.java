/*
 * Codes for the statistic to compute, either average, peak, or one or two standard deviations,
 * labelled in one shared AFEnum that getEnum returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class StatType {
	public static final int AVERAGE	= 1;
	public static final int PEAK	= 2;
	public static final int ONESTD	= 3;
	public static final int TWOSTD	= 4;
	
	private static AFEnum statTypeEnum = new AFEnum("StatType")
		.addEntry(AVERAGE, "Average")
		.addEntry(PEAK, "Peak")
		.addEntry(ONESTD, "One(1) STD")
		.addEntry(TWOSTD, "Two(2) STD");

	public static AFEnum getEnum() {
		return statTypeEnum;
	}
	
	
}
