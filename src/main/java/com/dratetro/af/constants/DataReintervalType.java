package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of time series data reinterval types. These determine how aggregate functions are
 * performed across intervals
 */
public class DataReintervalType{

	/** Indeterminate */
	public static final int UNDEFINED=0;
	/** Data points are averaged across intervals */
	public static final int AVERAGE=1;
	/** Data points are counted across intervals */
	public static final int COUNT=2;
	
	/**
	 * UNDEFINED (0) has no entry, so only Average (1) and Count (2) carry labels in this enum.
	 */
	private static AFEnum reintervalTypeEnum = new AFEnum("DataReintervalType")
	.addEntry(AVERAGE,"Average")
	.addEntry(COUNT, "Count");

	public static AFEnum getEnum(){
		return reintervalTypeEnum;
	}
}
