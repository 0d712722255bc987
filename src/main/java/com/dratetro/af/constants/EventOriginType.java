package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines {@link Event} event origin types
 *
 */
public class EventOriginType{

	/** Event is new and sent from the source */
	public static final int NEW=1;
	/** Event is derived from an incoming event - increments the event's reference count */
	public static final int DERIVED=2;
	/** Event is new and is an enhancement of an incoming event whose reference is then added to the event */
	public static final int ENHANCED=3;
	/** Event is a subtype of an event */
	public static final int SUB=4;

	/**
	 * Every constant from NEW (1) to SUB (4) has an entry. Ids come from the constants, so
	 * renumbering keeps the labels matched.
	 */
	private static AFEnum eventOriginTypeEnum = new AFEnum("EventOriginType")
		.addEntry(NEW, "New Event")
		.addEntry(DERIVED, "Derived Event")
		.addEntry(ENHANCED,"Enhanced Event")
		.addEntry(SUB,"Sub Event");
		
	public static AFEnum getEnum(){
		return eventOriginTypeEnum;
	}
	
}
