/*
 * Message type codes with labels in a static AFEnum that getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Enums and constants for types of messages
 *
 */
public class MessageType{

	/**
	 * Codes 0 to 3 equal LogLevel's TRACE to ERROR, and ALERT adds 4 as the next value above
	 * ERROR.
	 */
	public static final int ALERT=4;
	public static final int ERROR=3;
	public static final int WARNING=2;
	public static final int INFO=1;
	public static final int TRACE=0;

	private static AFEnum messageTypeEnum = new AFEnum("MessageType")
	.	addEntry(ALERT,"Alert")
	.	addEntry(ERROR,"Error")
	.	addEntry(WARNING,"Warning")
	.	addEntry(INFO,"Info")
	.	addEntry(TRACE,"Trace");

	public static AFEnum getEnum(){
		return messageTypeEnum;
	}
	
}
