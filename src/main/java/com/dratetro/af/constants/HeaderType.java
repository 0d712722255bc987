/*
 * Header codes fall in two ranges, negative test-role codes and positive version numbers, and both
 * are labelled together in one static AFEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class HeaderType{
	
	/**
	 * The test roles are negative, so they never collide with version codes 1 to 3 in the shared
	 * enum.
	 */
	public static final int TESTROLE_UNDETERMINED=-5;
	public static final int TESTROLE_OBSERVE=-3;
	public static final int TESTROLE_OPERATE=-2;
	public static final int TESTROLE_ADMIN=-1;
	
	
	public static final int VERSION1=1;
	public static final int VERSION2=2;
	public static final int VERSION3=3;
	/**
	 * LATESTVERSION (10) has no entry in the enum, unlike VERSION1 to VERSION3.
	 */
	public static final int LATESTVERSION=10;
	

	private static AFEnum headerTypeEnum = new AFEnum("HeaderType")
		.addEntry(TESTROLE_UNDETERMINED, "TestUndetermined")
		.addEntry(TESTROLE_OBSERVE, "TestObserve")
		.addEntry(TESTROLE_OPERATE, "TestOperate")
		.addEntry(TESTROLE_ADMIN, "TestAdmin")
		.addEntry(VERSION1, "1")
		.addEntry(VERSION2, "2")
		.addEntry(VERSION3, "3");
	

	public static AFEnum getEnum(){
		return headerTypeEnum;
	}
}
