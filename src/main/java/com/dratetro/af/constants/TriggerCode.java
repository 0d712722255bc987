/*
 * Trigger codes from zero upward plus NOT as minus one, with labels in one shared AFEnum
 * registered under the name TriggerType.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class TriggerCode {
	public static final int TRIGGER		= 0;
	public static final int STARTED		= 1;
	public static final int COMPLETED	= 2;
	public static final int FAILED		= 3;
	public static final int FLUSH		= 5;	// Clear any active items
	public static final int NOT			= -1;
	
	
	/**
	 * NOT has no entry and no code four is defined, so the enum holds five labels.
	 */
	private static AFEnum triggerCodeEnum = new AFEnum("TriggerType")
		.addEntry(TRIGGER, "Trigger")
		.addEntry(FAILED, "Failed")
		.addEntry(STARTED, "Started")
		.addEntry(COMPLETED, "Completed")
		.addEntry(FLUSH, "Flushed");
	
	public static AFEnum getEnum(){
		return triggerCodeEnum;
	}

}
