/*
 * The display name of each day code comes from one AFEnum, built at class load.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes follow Calendar.DAY_OF_WEEK: 1 is Sunday.
 */
public class DayOfWeek {
	/**
	 * There are seven entries, codes 1 to 7; 0 and 8 have no name.
	 */
	private static AFEnum dayOfWeekEnum = new AFEnum("DayOfWeek")
		.addEntry(1, "Sunday")
		.addEntry(2, "Monday")
		.addEntry(3, "Tuesday")
		.addEntry(4, "Wednesday")
		.addEntry(5, "Thursday")
		.addEntry(6, "Friday")
		.addEntry(7, "Saturday");

	public static AFEnum getEnum(){
		return dayOfWeekEnum;
	}
}
