package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * SET, GET, CMD and FUNC describe what this program does to an item, not what the item does.
 */
public class OpType {
	
	public static final int NOP		= 0;		// Operation is NULL
	public static final int SET		= 1;		// This program is setting item
	public static final int GET		= 2;		// This program is getting item
	public static final int CMD		= 3;		// This program is commanding item to do something and will look for trigger
	public static final int FUNC	= 4;		// This program is calling or forcing a function
	public static final int MGET	= 5;		// This program is getting multiple items 
	
	/**
	 * Entries are listed out of numeric order. Each label is tied to its own constant, not to its
	 * position.
	 */
	private static AFEnum opTypeEnum = new AFEnum("OpType")
		.addEntry(NOP, "NOP")
		.addEntry(SET, "SET")
		.addEntry(GET, "GET")
		.addEntry(MGET, "MGET")
		.addEntry(CMD, "CMD")
		.addEntry(FUNC, "FUNC");
	
	public static AFEnum getEnum(){
		return opTypeEnum;
	}
}
