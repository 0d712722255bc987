package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines data (variable type).
 */
public class DataType{
	/**
	 * 0 marks an unset type. Unlike several other enums here, it also gets its own "Undefined"
	 * entry below.
	 */
	public static final int UNDEFINED=0;
	
	/** String data type */
	public static final int STRING=1;
	/** Boolean data type */
	public static final int BOOLEAN=2;
	
	/** Integer data type */
	public static final int INTEGER=3;
	/** Long data type */
	public static final int LONG=4;
	/** Double data type */
	public static final int DOUBLE=5;
	/** XML text-based data type */
	public static final int XML=6;
	/** JSON text-based data type */
	public static final int JSON=7;
	/** CSV data type */
	public static final int CSV=8;
	
	private static AFEnum dataTypeEnum = new AFEnum("DataType")	
		.addEntry(UNDEFINED, "Undefined")
		.addEntry(STRING,"String")
		.addEntry(BOOLEAN, "Boolean")
		.addEntry(INTEGER,"Integer")
		.addEntry(LONG,"Long")
		.addEntry(DOUBLE,"Double")
		.addEntry(XML,"XML")
		.addEntry(JSON,"JSON")
		.addEntry(CSV,"CSV");

	public static AFEnum getEnum(){
		return dataTypeEnum;
	}
	
}
