package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines HTTP output types
 *
 */
public class HTTPOutputType{
		
	/** Payload emitted only as part of a trigger event no event output is generated to the dataport */
	public static final int TRIGGER=1;
	/** Payload is emitted as a String to the dataport */
	public static final int TEXT=2;
	/** Payload is emitted as Binary to the dataport */
	public static final int FILE=3;
	
	/**
	 * TEXT and FILE are labeled as events. TRIGGER, which sends nothing to the dataport, is
	 * labeled just "Trigger".
	 */
	private static AFEnum httpOutputTypeEnum = new AFEnum("HTTPOutputType")
		.addEntry(TRIGGER, "Trigger")
		.addEntry(TEXT, "Text Event")
		.addEntry(FILE, "File Event");
	
	public static AFEnum getEnum(){
		return httpOutputTypeEnum;
	}
}
