package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Numbering starts at 1, so 0 is never a valid output event type.
 */
public class OutputEventType {
	public static final int TRIGGER 		= 1;	// OE on container trigger
	public static final int BOOLEAN 		= 2;	// OE on container change
	public static final int FULLEVENT		= 3;	// OE on app complete, record sent event
	public static final int GROUPEDEVENTS	= 4;	// OE on app complete, one event for all output values
	
	/**
	 * Labels need not match constant names: FULLEVENT shows as "Complete Event".
	 */
	private static AFEnum outputEventTypeEnum = new AFEnum("OutputEventType")
		.addEntry(TRIGGER, "Trigger")
		.addEntry(BOOLEAN, "Boolean")
		.addEntry(FULLEVENT, "Complete Event")
		.addEntry(GROUPEDEVENTS, "Grouped Events");
	
	public static AFEnum getEnum(){
		return outputEventTypeEnum;
	}
}
