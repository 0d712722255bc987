/*
 * Codes for the kinds of input a node accepts, labelled in a static AFEnum that getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines type of data which a node can receive
 * 
 *
 */
public class InputEventType{

	public static final int TRIGGER=1;
	public static final int BOOLEAN=2;
	public static final int STRING=3;
	public static final int NUMERIC=4;
	/**
	 * ANY uses 11, leaving 5 to 10 unassigned, and it is labelled Any.
	 */
	public static final int ANY=11;
	
	private static AFEnum inputEventTypeEnum = new AFEnum("InputEventType")
	.addEntry(TRIGGER,"Trigger")
	.addEntry(BOOLEAN,"Boolean")
	.addEntry(STRING,"String")
	.addEntry(NUMERIC,"Number")
	.addEntry(ANY,"Any");
	
	public static AFEnum getEnum(){
		return inputEventTypeEnum;
	}
}
