package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * UNDETERMINED and NONE share the value 0, so they cannot be told apart.
 */
public class UserRole {
	public static final int UNDETERMINED 		= 0;
	public static final int NONE				= 0;
	public static final int OBSERVE 			= 2;
	public static final int OPERATE 			= 3;
	public static final int ADMIN 				= 4;
	public static final int OWNER 				= 5;
	/**
	 * SYSTEM and PRIVILEGED_SYSTEM sit well above OWNER.
	 */
	public static final int SYSTEM 				= 11;	// Used when the code needs admin-like access but lives in a program that doesnt have a user
	public static final int PRIVILEGED_SYSTEM 	= 12;	// System with super-user access
	
	
	/**
	 * Labels cover only NONE, OBSERVE, OPERATE and ADMIN.
	 */
	private static AFEnum userRoleEnum = new AFEnum("UserRole")
		.addEntry(NONE, 	"none")
		.addEntry(OBSERVE, 	"Observe")
		.addEntry(OPERATE, 	"Operate")
		.addEntry(ADMIN, 	"Administrate");

	
	public static AFEnum getEnum(){
		return userRoleEnum;
	}
	
}
