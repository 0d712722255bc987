package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Values are durations in seconds, so a count of units times the code gives seconds.
 */
public class TimeUnit {
	public static final int SECOND	= 1;
	public static final int MINUTE	= 60;
	public static final int HOUR	= 3600;
	/**
	 * 86400 seconds; for example 2 Days is 2 * DAY = 172800 seconds.
	 */
	public static final int DAY		= 3600*24;

	private static AFEnum timeUnitEnum = new AFEnum("TimeUnit")
		.addEntry(SECOND, "Seconds")
		.addEntry(MINUTE, "Minutes")
		.addEntry(HOUR, "Hours")
		.addEntry(DAY, "Days");

	public static AFEnum getEnum(){
		return timeUnitEnum;
	}
}
