/*
 * Payload format codes and their labels, built once into a static AFEnum and shared through
 * getEnum().
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of data payloads
 */
public class DataPayloadType{

	public static final int SERIALIZED=1;
	public static final int XML=2;
	public static final int JSON=3;
	public static final int CSV=4;
	
	/**
	 * Entries are added in the order 1, 3, 2, 4 but keyed by the constants, so each label stays
	 * tied to its code.
	 */
	private static AFEnum payloadTypeEnum = new AFEnum("DataPayloadType")
	.addEntry(SERIALIZED,"Serialized")
	.addEntry(JSON,"JSON")
	.addEntry(XML,"XML")
	.addEntry(CSV,"CSV");

	public static AFEnum getEnum(){
		return payloadTypeEnum;
	}
}
