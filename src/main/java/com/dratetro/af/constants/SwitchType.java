/*
 * Switch behaviour codes for momentary, single state and multiple state, labelled in one shared
 * AFEnum; SINGLESTATE carries the label Stateful.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class SwitchType {
	public static final int MOMENTARY 		= 1;
	public static final int SINGLESTATE 	= 2;
	public static final int MULTIPLESTATE 	= 3;
	
	private static AFEnum switchTypeEnum = new AFEnum("SwitchType")
		.addEntry(MOMENTARY, 	"Momentary")
		.addEntry(SINGLESTATE, 	"Stateful")
		.addEntry(MULTIPLESTATE,"Multiple State");
	
	public static AFEnum getEnum(){
		return switchTypeEnum;
	}
}
