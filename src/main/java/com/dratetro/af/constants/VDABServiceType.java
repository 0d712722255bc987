/*
 * Codes for service kinds, one to six, with labels prefixed VDAB_ in one shared AFEnum returned by
 * getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class VDABServiceType {
	public static final int INITIALIZE 		= 1;
	public static final int REGISTER 		= 2;
	public static final int ACTIVATE 		= 3;
	public static final int NAMESERVE		= 4;
	public static final int MODULESERVE		= 5;
	public static final int DEMOGROUP		= 6;	// Not a serving service, just a registration type for demo group client info
	
	/**
	 * Five entries are registered; DEMOGROUP has no entry, matching its note that it is only a
	 * registration type.
	 */
	private static AFEnum vdabServiceTypeEnum = new AFEnum("VDABServiceType")
		.addEntry(INITIALIZE, 	"VDAB_Initialize")
		.addEntry(ACTIVATE, 	"VDAB_Activate")
		.addEntry(NAMESERVE, 	"VDAB_NameServer")
		.addEntry(MODULESERVE,	"VDAB_ModuleServer")
		.addEntry(REGISTER, 	"VDAB_Registration");
	
	public static AFEnum getEnum(){
		return vdabServiceTypeEnum;
	}	
}
