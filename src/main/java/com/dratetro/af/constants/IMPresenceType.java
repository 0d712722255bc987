/*
 * Instant-messaging presence codes, with labels stored in a static AFEnum that getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Enum for different types of IM presence
 *
 */
public class IMPresenceType{
	
	/**
	 * UNDEFINED (0) is not added to the enum, so only codes 1 to 5 carry a label.
	 */
	public static final int UNDEFINED=0;
	public static final int AVAILABLE=1;
	public static final int CHAT=2;
	public static final int AWAY=3;
	public static final int XA=4;
	public static final int DND=5;
	
	private static AFEnum presenceTypeEnum = new AFEnum("IMPresenceType")
		.addEntry(AVAILABLE, "Available")
		.addEntry(CHAT, "Chatting")
		.addEntry(AWAY, "Away")
		.addEntry(XA, "ExtendedAway")
		.addEntry(DND, "Do Not Disturb");

	public static AFEnum getEnum(){
		return presenceTypeEnum;
	}
}
