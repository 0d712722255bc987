package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of flows 
 */
public class FlowType{
	
	/** Standard flow */
	public static final int STANDARD=1;
	/** Subflow */
	public static final int SUBFLOW=2;
	/** Triggered from an event */
	public static final int TRIGGERED=3;
	/** Intervention flow */
	public static final int INTERVENTION=4;
	/** Analysis flow */
	public static final int ANALYSIS=5;
	
	/**
	 * Entries are added out of numeric order, with TRIGGERED before SUBFLOW. Ids come from the
	 * constants, so the labels still match.
	 */
	private static AFEnum flowTypeEnum = new AFEnum("FlowType")
		.addEntry(STANDARD,"Standard")
		.addEntry(TRIGGERED,"Triggered")
		.addEntry(SUBFLOW,"Subflow")
		.addEntry(INTERVENTION,"Intervention")
		.addEntry(ANALYSIS,"Analysis");
	
	public static AFEnum getEnum(){
		return flowTypeEnum;
	}
}
