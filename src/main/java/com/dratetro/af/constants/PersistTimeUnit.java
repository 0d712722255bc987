/*
 * Persistence durations in seconds, built from 3600 seconds per hour, with labels in one shared
 * AFEnum that getEnum returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class PersistTimeUnit {
	public static final int NONE			= 0;
	public static final int MIN				= 60;
	public static final int HOUR			= 3600;
	public static final int DAY				= 3600*24;
	public static final int WEEK			= 3600*24*7;
	/**
	 * A month counts as 31 days: 3600*24*31 = 2678400 seconds.
	 */
	public static final int MONTH			= 3600*24*31;
	/**
	 * 365 days is 31536000 seconds, which still fits well inside an int.
	 */
	public static final int YEAR			= 3600*24*365;
	public static final int FOREVER			= 2012232704;
	
	private static AFEnum persistTimeUnitEnum = new AFEnum("PersistTimeUnit")
		.addEntry(FOREVER, "Forever")
		.addEntry(HOUR, "Hour")
		.addEntry(DAY, "Day")
		.addEntry(WEEK, "Week")
		.addEntry(MONTH, "Month")
		.addEntry(YEAR, "Year");
	
	
	public static AFEnum getEnum(){
		return persistTimeUnitEnum;
	}

}
