/*
 * Holds the integer codes that identify each action, grouped by the kind of object they act on,
 * plus a small AFEnum that gives names to five of them. Each action class returns one of these
 * constants from getActionCode, and ObjectRef_ACTION falls back to ACTION (0). All values are
 * distinct. The numbering has gaps, and NODE_RUNLEARN (156) is listed after 157 to 159. Changing a
 * value changes what every user of that constant sees, so a new code should take an unused number.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.datatypes.AFEnum;

public final class BlastActionCode
{
	// GENERIC ACTIONS
	//----------------------------------------------------------------------
	// The default action on any object.
	public static final int ACTION = 0;
	
	// OBJECT ACTIONS
	//----------------------------------------------------------------------
	// Display list of actions for object.
	public static final int OBJECT_MENU = 8; 
	/**
	 * Object-level codes run from 10 to 18, and DESKTOP_VIEWLOCALLOG takes 16 inside this range.
	 */
	public static final int OBJECT_OPEN = 10;
	public static final int OBJECT_EDIT = 11; 
	public static final int OBJECT_ADDTODESKTOP = 12;
	public static final int OBJECT_DISPLAYERROR = 13;
	public static final int OBJECT_VIEWCONTAINERLOG = 14;
	public static final int OBJECT_DISPLAYONCONTAINER = 15;
	public static final int DESKTOP_VIEWLOCALLOG = 16;
	public static final int OBJECT_VIEWPROPS = 17;
	public static final int OBJECT_MONITORCACHE = 18;
	
	/**
	 * Program codes occupy 21 to 27 in one unbroken run.
	 */
	public static final int PROGRAM_RUN = 21;
	public static final int PROGRAM_STOP = 22;
	public static final int PROGRAM_UNLOAD = 23; 
	public static final int PROGRAM_LOAD = 24;
	public static final int PROGRAM_SAVE = 25;
	public static final int PROGRAM_DELETE = 26;
	public static final int PROGRAM_RESET = 27;
	
	/**
	 * Container codes use 31, 32 and then 41 to 58 with gaps, and CONTAINER_ACTIVATE is kept apart
	 * at 81.
	 */
	public static final int CONTAINER_STARTINTERVAL = 31;
	public static final int CONTAINER_STOPINTERVAL = 32;
	public static final int CONTAINER_LOADPROGRAM = 41;
	public static final int CONTAINER_NEWPROGRAM = 42;
	public static final int CONTAINER_RUNSCRIPT = 43;
	public static final int CONTAINER_RESETALERT = 44;
	public static final int CONTAINER_TRIGGERPROCESS = 45;
	public static final int CONTAINER_PASTEPROGRAM = 46;
	public static final int CONTAINER_SAVECONFIG = 48;
	public static final int CONTAINER_VOICEINPUT = 53;
	public static final int CONTAINER_SETUPMODE = 55;
	public static final int CONTAINER_OPENDIRECTORY = 57;
	public static final int CONTAINER_OPENDB = 58;
	
	/**
	 * Desktop codes use 61 to 69, apart from DESKTOP_VIEWLOCALLOG, which is 16.
	 */
	public static final int DESKTOP_STARTCONTAINER = 61;
	public static final int DESKTOP_STOPCONTAINER = 62;
	public static final int DESKTOP_CLEAR = 63;
	public static final int DESKTOP_ADDCONTAINER = 64;
	public static final int DESKTOP_ADDGROUP = 65;
	public static final int DESKTOP_MANAGEACCOUNT = 66;
	public static final int DESKTOP_SETUPCONTAINER = 67;
	public static final int DESKTOP_SCANCONTAINERS = 68;
	public static final int DESKTOP_REGISTER = 69;
 
	public static final int SETUP_ACTIVATECONTAINER = 73;
 
	public static final int CONTAINER_ACTIVATE = 81; 
	
	/**
	 * Account codes occupy 91 to 95.
	 */
	public static final int ACCOUNT_PURCHASEKEYS = 91;
	public static final int ACCOUNT_CREATECLOUDSERVER = 92;
	public static final int ACCOUNT_EDITACCOUNT = 93;
	public static final int ACCOUNT_VIEWACCOUNTLOG = 94;
	public static final int ACCOUNT_RESETPASSWORD = 95;
	
	// Directory Actions
	public static final int DIRECTORY_PASTEFILE = 101;
	 
	// File Actions
	public static final int FILE_DELETEFILE = 111;
	public static final int FILE_COPYFILE = 112;
	public static final int FILE_LOCALSAVE = 113;
	
	// Node Actions 
	public static final int NODE_ADDCOUNTER = 141;
	public static final int NODE_REMOVECOUNTER = 142;
	public static final int NODE_ENABLETRACE = 143;
	public static final int NODE_DISABLETRACE = 144;
	
	/**
	 * Structural node edits use 151 to 154, while counters and tracing use 141 to 144 above.
	 */
	public static final int NODE_ADDNODE = 151;
	public static final int NODE_DELETE = 152;
	public static final int NODE_PASTENODE = 153;
	public static final int NODE_COPY = 154;
	 
	public static final int NODE_RESERVEID = 157;
	public static final int NODE_ADDINSPECTOR = 158;
	public static final int NODE_REMOVEINSPECTOR = 159;
 
	public static final int NODE_RUNLEARN = 156;
	
	public static final int NODE_PROPOGATEEVENTS = 161;
	public static final int NODE_STOPPROPAGATION = 162;
	
	public static final int INTERVENTION_RESETALERT = 191;
	
	// UI-Generic operations
	public static final int UI_CHANGEUIFOCUS = 201;
	/**
	 * UI codes run from 201 to 209 with no gaps.
	 */
	public static final int UI_DISPLAYCLIENTERROR = 202;
	public static final int UI_OPENED = 203;
	public static final int UI_CANCEL = 204;
	public static final int UI_REFRESH = 205;
	public static final int UI_CHANGEDETAIL = 206;
	
	public static final int UI_GOTOTOI = 207;
	public static final int UI_EDITINTERVAL = 208;
	public static final int UI_RESET = 209;
	
	//----------------------------------------------------------------------
	private static AFEnum actionCodeEnum = new AFEnum("ActionCode")
		.addEntry(OBJECT_EDIT,"editdoc")
		.addEntry(PROGRAM_RUN, "run")
		.addEntry(PROGRAM_STOP, "stop")
		.addEntry(PROGRAM_SAVE, "save") 
		.addEntry(CONTAINER_SAVECONFIG,"save");
	//----------------------------------------------------------------------
	public static AFEnum getEnum()
	{
		// The shared actionCodeEnum names only OBJECT_EDIT, PROGRAM_RUN, PROGRAM_STOP,
		// PROGRAM_SAVE and CONTAINER_SAVECONFIG, and the last two are both given the name save.
		// Every caller receives this same static instance.
		return(actionCodeEnum);
	}
	//----------------------------------------------------------------------
}
