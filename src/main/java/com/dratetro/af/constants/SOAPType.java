/*
 * Codes for SOAP versions 1.1 and 1.2, with display labels kept in one shared AFEnum that getEnum
 * returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class SOAPType {
	public static final int VERSION11 = 1;
	public static final int VERSION12 = 2;
	
	
	private static AFEnum soapTypeEnum = new AFEnum("SOAPType")
		.addEntry(VERSION11, "Soap V1.1")
		.addEntry(VERSION12, "Soap V1.2");
	
	public static AFEnum getEnum(){
		return soapTypeEnum;
	}
}
