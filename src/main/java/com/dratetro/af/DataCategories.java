/*
 * Each category constant is mapped to its display name in one AFEnum, which is built when the
 * class loads and shared by every caller of getDataCategories.
 */
package com.dratetro.af;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Categories of an attribute definition (AnalysisDataDef): Hidden is stored as Technical and
 * marked hidden.
 */
public class DataCategories {
	public static final int REQUIRED	= 1;
	public static final int STANDARD	= 2;
	public static final int ADVANCED	= 3;
	public static final int TECHNICAL	= 4;
	public static final int SYSTEM		= 5;
	/**
	 * HIDDEN is 10, outside the run of 1 to 5 that the other categories use.
	 */
	public static final int HIDDEN		= 10;

	private static AFEnum dataCategoriesEnum = new AFEnum("DataCategories")
		.addEntry(REQUIRED, "Required")
		.addEntry(STANDARD, "Standard")
		.addEntry(ADVANCED, "Advanced")
		.addEntry(TECHNICAL, "Technical")
		.addEntry(SYSTEM, "System")
		.addEntry(HIDDEN, "Hidden");

	public static AFEnum getDataCategories() {
		return dataCategoriesEnum;
	}
}
