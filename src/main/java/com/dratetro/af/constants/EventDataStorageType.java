/*
 * Two storage-type codes, STRING and OBJECT, with labels registered in a static AFEnum that
 * getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines {@link EtlEvent} data storage types
 *
 */
public class EventDataStorageType{

	public static final int STRING=1;
	public static final int OBJECT=2;
			
	private static AFEnum eventDataStorageTypeEnum = new AFEnum("EventDataStorageType")
		.addEntry(STRING, "String")
		.addEntry(OBJECT, "Object");
	
	public static AFEnum getEnum(){
		return eventDataStorageTypeEnum;
	}
	
}
