/*
 * Log level codes with labels in a static AFEnum; values rise with severity from TRACE 0 to ERROR
 * 3, so a check such as level >= WARNING keeps warnings and errors.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class LogLevel{
	
	public static final int ERROR=3;
	public static final int WARNING=2;
	public static final int INFO=1;
	public static final int TRACE=0;
	
	private static AFEnum logLevelEnum = new AFEnum("LogLevel")
	.addEntry(ERROR,"Error")
	.addEntry(WARNING,"Warning")
	.addEntry(INFO,"Info")
	.addEntry(TRACE,"Trace");

	public static AFEnum getEnum(){
		return logLevelEnum;
	}

}
