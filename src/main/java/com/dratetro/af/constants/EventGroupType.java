/*
 * Codes for sending events either grouped or one at a time, with labels in a static AFEnum that
 * getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of event grouping 
 */
public class EventGroupType{

	public static final int GROUPALL=1;
	public static final int INDIVIDUAL=2;
	
	private static AFEnum eventGroupTypeEnum = new AFEnum("EventGroupType")
		.addEntry(GROUPALL, "Send Grouped")
		.addEntry(INDIVIDUAL, "Send Individual");
		
	public static AFEnum getEnum(){
		return eventGroupTypeEnum;
	}
	
}
