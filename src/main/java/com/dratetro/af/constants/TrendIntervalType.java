package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Numbering starts at 1.
 */
public class TrendIntervalType {
	public static final int HOUR 				= 1;
	public static final int DAY 				= 2;
	public static final int HOUROFDAY 			= 3;	// Hour out of 24 in day, treat each one as a different data set
	public static final int DAYOFWEEK 			= 4;	// Day out of 7 in the week
	/**
	 * This gives 24 × 7 = 168 hour slots in a week.
	 */
	public static final int HOUROFDAYOFWEEK 	= 5;  	// Hour out of week
	/**
	 * This allows up to 31 day slots, one for each day of a month.
	 */
	public static final int DAYOFMONTH          = 6;  	// Day of month
	
	/**
	 * Labels follow the same order as the numbers.
	 */
	private static AFEnum trendIntervalTypeEnum = new AFEnum("TrendIntervalType")
		.addEntry(HOUR,			"Hour")
		.addEntry(DAY, 			"Day")
		.addEntry(HOUROFDAY, 	"Hour of Day")
		.addEntry(DAYOFWEEK, 	"Day of Week")
		.addEntry(HOUROFDAYOFWEEK, "Hour of Day of Week")
		.addEntry(DAYOFMONTH,  "Day of Month");
			
	
	/**
	 * Returns the shared static instance.
	 */
	public static AFEnum getEnum(){
		return trendIntervalTypeEnum;
	}

}
