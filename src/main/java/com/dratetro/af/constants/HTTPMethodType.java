/*
 * Integer codes for the GET and POST methods, each labelled with its method name in a static
 * AFEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines HTTP Methods (GET, POST, etc.)
 *
 */
public class HTTPMethodType{

	public static final int GET=1;
	public static final int POST=2;
	
	private static AFEnum httpMethodTypeEnum = new AFEnum("HTTPMethodType")
		.addEntry(GET, "GET")
		.addEntry(POST, "POST");
	
	public static AFEnum getEnum(){
		return httpMethodTypeEnum;
	}
}
