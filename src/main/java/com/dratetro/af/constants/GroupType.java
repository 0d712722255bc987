package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/** 
 * Defines types of groups.
 * <ul>
 * <li>Region Group - collectioin of home groups supporting a work defined by time zone</li>
 * <li>Datacenter group - a collection of host containers </li>
 * <li>Home Group - a group of local or mobile containers</li>
 * <li>Mobile Group - miscellaneous mobile devices</li>
 * </ul>
 *  */
public class GroupType{
	
	/**
	 * Numbering starts at HOMEGROUP (1). It does not follow the order of the list in the class
	 * comment.
	 */
	public static final int HOMEGROUP=1;
	public static final int REGION=2;
	public static final int DATACENTER=3;
	public static final int MOBILEGROUP=4;
	
	/**
	 * Entries are added in a different order from their ids; lookups go by the constant ids.
	 */
	private static AFEnum groupTypeEnum = new AFEnum("GroupType")
		.addEntry(REGION,"Regional Group")
		.addEntry(DATACENTER, "Data Center")
		.addEntry(MOBILEGROUP,"Mobile Group")
		.addEntry(HOMEGROUP,"Home Group");
	
	public static AFEnum getEnum(){
		return groupTypeEnum;
	}
	
}
