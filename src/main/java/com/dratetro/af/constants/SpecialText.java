package com.dratetro.af.constants;

/**
 * These markers hold spaces and asterisks, so any match must use the exact string.
 */
public class SpecialText {
	
	public static final String CLEAR 		= "* CLEAR *";
	public static final String ADDALL		= "* ADD ALL *";
	public static final String CDB_MARKER	= "!";  			// Used to indicate inside CDB

}
