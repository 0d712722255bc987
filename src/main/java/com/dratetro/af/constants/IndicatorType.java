/*
 * Indicator kind codes with labels in a static AFEnum; only LIGHT has a descriptive label, while
 * codes 2 and 3 are labelled Type 2 and Type 3.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of indicators
 * 
 *
 */
public class IndicatorType{

	public static final int LIGHT=1;
	public static final int TYPE2=2;
	public static final int TYPE3=3;
	
	private static AFEnum indicatorTypeEnum = new AFEnum("IndicatorType")
		.addEntry(LIGHT, "Indicator Light")
		.addEntry(TYPE2, "Type 2")
		.addEntry(TYPE3,"Type 3");
	
	public static AFEnum getEnum(){
		return indicatorTypeEnum;
	}
}
