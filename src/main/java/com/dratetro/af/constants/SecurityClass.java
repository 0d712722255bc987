/*
 * Security classes numbered one to five, rising from private to unrestricted, each labelled in one
 * shared AFEnum that getEnum returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class SecurityClass {
	public static final int PRIVATE 	= 1;
	public static final int RESTRICTED	= 2;
	public static final int STANDARD 	= 3;
	public static final int PUBLIC		= 4;
	public static final int UNRESTRICTED= 5;
	
	/**
	 * All five codes have an entry, added in ascending numeric order.
	 */
	private static AFEnum securityClassEnum = new AFEnum("SecurityClass")
		.addEntry(PRIVATE, 			"Private")
		.addEntry(RESTRICTED, 		"Restricted")
		.addEntry(STANDARD, 		"Standard")
		.addEntry(PUBLIC, 			"Public")
		.addEntry(UNRESTRICTED, 	"Unrestricted");
	
	public static AFEnum getEnum(){
		return securityClassEnum;
	}
	
}
