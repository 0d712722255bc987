package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of nodes
 */
public class NodeMajorType{

	/** Indeterminate type */
	public static final int UNKNOWN=0;
	/** Input data type */
	public static final int SOURCE=1;
	/** Target data type */
	public static final int TARGET=2;
	/** Functional node */
	public static final int FUNCTION=3;
	/** Service type node */
	public static final int SERVICE=4;
	/** Conditional node */
	public static final int CONDITIONAL=5;	
	
	
	/**
	 * UNKNOWN (0) has no entry. CONDITIONAL (5) is added before FUNCTION (3), but ids come from
	 * the constants, so labels stay matched.
	 */
	private static AFEnum nodeMajorTypeEnum = new AFEnum("NodeMajorType")
		.addEntry(SOURCE,"Source")
		.addEntry(TARGET,"Target")
		.addEntry(CONDITIONAL,"Conditional")
		.addEntry(FUNCTION,"Function")
		.addEntry(SERVICE,"Service");
	
	public static AFEnum getEnum(){
		return nodeMajorTypeEnum;
	}
	
}
