/*
 * Integer codes for package kinds, with ALL as zero, and their display labels in one shared AFEnum
 * returned by getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class PackageType {
	public static final int ALL			= 0;
	public static final int DATABASE	= 1;
	public static final int NODE		= 2;
	public static final int FLOW		= 3;
	public static final int APP			= 4;
	
	/**
	 * Entries are added in numeric order, zero through four.
	 */
	private static AFEnum packageTypeEnum = new AFEnum("PackageType")
		.addEntry(ALL, "All")
		.addEntry(DATABASE, "Database")
		.addEntry(NODE, "Node")
		.addEntry(FLOW, "Flow")
		.addEntry(APP, "Application");

	public static AFEnum getEnum(){
		return packageTypeEnum;
	}
	
}
