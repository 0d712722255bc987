/*
 * Integer codes for operating systems plus the ANY and AUTODETECT selectors, with labels held in
 * one static AFEnum that getEnum returns to every caller.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class OperatingSystem {
	public static final int UNKNOWN 	= 0;
	public static final int WINDOWS		= 3;
	public static final int ANDROID		= 1;
	public static final int LINUX		= 2;
	public static final int RASPBIAN	= 4;
	public static final int ANY			= 51;
	public static final int AUTODETECT	= 100;
	
	/**
	 * UNKNOWN gets no label here, so six of the seven codes appear in the enum.
	 */
	private static AFEnum operatingSystemEnum = new AFEnum("OperatingSystem")
		.addEntry(AUTODETECT,	"AutoDetect")
		.addEntry(WINDOWS,		"Windows")
		.addEntry(LINUX,			"Linux")
		.addEntry(ANDROID,		"Android")
		.addEntry(RASPBIAN,		"Raspbian")
		.addEntry(ANY,			"Any");
	
	
	public static AFEnum getEnum(){
		return operatingSystemEnum;
	}
}
