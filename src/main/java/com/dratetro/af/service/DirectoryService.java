package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.servicehandlers.DirectoryHandler;
import com.dratetro.af.util.ControlDataBuffer;

public class DirectoryService extends AnalysisServiceUsingHandler
{
	private String filter = null;
	private String directory = null;
	/**
	 * Static initialization runs before any instance exists, so this reads 0 even though the
	 * static field is declared below.
	 */
	private Integer filePathType = defaultFilePathType;
	private Boolean changedOnly = Boolean.TRUE;
	/**
	 * Stays 0 until setLastScanTime is called.
	 */
	private long lastScanTime = 0;
	private ControlDataBuffer filesSent = new ControlDataBuffer("FilesSent");
	private static Integer defaultFilePathType;
	private static Boolean defaultChangedOnly;
	static
	{
		//initializes the FilePathType enum
		FilePathType.getEnum();
		defaultChangedOnly = new Boolean(false);
		defaultFilePathType = new Integer(FilePathType.ABSOLUTE);
	}
/**
 * Returns the image code for the DirectoryService.
 * @return java.lang.Integer
 */
public Integer get_IconCode() {return 230;}
/**
 * Get the filter for selecting files
 * @return java.lang.String
 */
public String get_Filter() {return filter;}
/**
 * Set the filter for including files
 * @param newFilter java.lang.String
 */
public void set_Filter(String newFilter) {filter = newFilter;}
/**
 * @return java.lang.String
 */
public String get_Directory() {return directory;}
/**
 * Format the pick values in the Directory DataDef with
 * a list of all directories
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Directory(AnalysisDataDef dataDef)
{
	// Pick values list the directories for the current path type, with the current directory
	// passed in.
	String[] dirNames = AFFileUtility.getAllDirectories(filePathType,directory);
	dataDef.setAllPickValues(dirNames);
	return dataDef;
	}
/**
 * Sets the name of the directory to show file listing for.
 * @param newDirectory java.lang.String
 */
public void set_Directory(String newDirectory) {directory = newDirectory;}
/**
 * @return java.lang.Integer
 */
public Integer get_FilePathType() {return filePathType;}
/**
 * @param newFilePathType java.lang.Integer
 */
public void set_FilePathType(Integer newFilePathType) {filePathType = newFilePathType;}
/**
 * Get the ChangedOnly value
 * @return java.lang.Boolean
  */
public Boolean get_ChangedOnly() {return changedOnly;}
/**
 * Set the value of ChangedOnly
 * @param newChangedOnly java.lang.Boolean
  */
public void set_ChangedOnly(Boolean newChangedOnly) {changedOnly = newChangedOnly;}
/**
 * @return long
 */
public final long getLastScanTime() {return lastScanTime;}
/**
 * @param newLastScanTime long
 */
public final void setLastScanTime(long newLastScanTime) {lastScanTime = newLastScanTime;}
/**
 * Marks a file as sent
 * @param filename java.lang.String
 * @return true if the file was already marked as sent
 */
public final boolean markFileSent(String filename) 
{
	// Returns the state before the call. The first call for a name returns false and records it.
	// Later calls return true until _start clears the buffer.
	boolean isSet = filesSent.isSet(filename);
	if (!isSet) filesSent.set(filename);
	return isSet;
	}
/**
 * Clears the list of files already sent before starting.
 */
public void _start()
{
	// Clearing before super._start means files recorded in an earlier run are treated as unsent
	// again.
	filesSent.clear();
	super._start();
	}
/**
 * Hands the event to a new DirectoryHandler.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	// The handler gets this service and the event; no reference to it is kept here.
	DirectoryHandler dirHandler = new DirectoryHandler(this, evt);
	}
}
