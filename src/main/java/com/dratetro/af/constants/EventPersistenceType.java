/*
 * Codes for event persistence targets (flat file, SQL database, HDFS), labelled in a static AFEnum
 * that getEnum() exposes.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class EventPersistenceType{

	public static final int FILE=1;
	public static final int SQLDB=2;
	public static final int HDFS=3;
	
	
	private static AFEnum eventPersistenceTypeEnum = new AFEnum("EventPersistenceType")
		.addEntry(FILE,"Flat File")
		.addEntry(SQLDB,"SQL Database")
		.addEntry(HDFS,"Hadoop HDFS");
		
	public static AFEnum getEnum(){
		return eventPersistenceTypeEnum;
	}
	
}
