package com.dratetro.af.service;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DiskInfoService extends CommandService
{
	/**
	 * Defaults to code 2; _start accepts only codes 2 and 4.
	 */
	private int operatingSystem = 2;
	private String filesystem;
	private ArrayList filesystemNames = new ArrayList();
/**
 * Constructor for the DiskinfoService;
 */
public DiskInfoService()
{
	super();
	}
/**
 * Returns the operating system code
 * @return java.lang.Integer
 */
public Integer get_OperatingSystem() {return operatingSystem;}
/**
 * @param newOsType java.lang.Integer
 */
public void set_OperatingSystem(Integer newOsType) {operatingSystem = newOsType.intValue();}
/**
 * Returns the selected filesystem
 * @return java.lang.String
 */
public String get_Filesystem() {return filesystem;}
/**
 * @param newFilesystem java.lang.String
 */
public void set_Filesystem(String newFilesystem) {filesystem = newFilesystem;}
/**
 * Adds the filesystem names on this host to the data definition.
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Filesystem(AnalysisDataDef dataDef)
{
	if (filesystemNames.size() > 0)
	{
		String[] fsArray = (String[])filesystemNames.toArray(new String[filesystemNames.size()]);
		dataDef.setAllPickValues(fsArray);
		}
	return dataDef;
	}
/**
 * Starts the node if the operating system is supported.
 */
public void _start()
{
	// For any other code the error is set and super._start is never called, so the node does not
	// start.
	switch (operatingSystem)
	{
		case 2:
		case 4:super._start(); return;
		default:
			setError("Unable to start node, operating system not yet supported for the DiskInfoService");
			}
	}
/**
 * Runs df, dropping its header line; each reply line is
 * passed to handleCommandReply.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	StringBuffer commandToRun = new StringBuffer("df ");
	// Drops the first reply line, which is the df header.
	set_DropLines(1L);
	set_Command(commandToRun.toString());
	super.processEvent(evt);
	}
/**
 * Parses one line of df output and publishes the percent used and
 * the free megabytes of the selected filesystem.
 * @param toParse java.lang.Object[]
 * @param parseThis java.lang.String
 */
public void handleCommandReply(Object[] toParse, String parseThis)
{
	StringTokenizer tokenizer = new StringTokenizer(parseThis);
	String fsName = null;
	// A blank line has no tokens and is reported as an error.
	if (tokenizer.countTokens() > 0) fsName = tokenizer.nextToken();
	if (fsName == null)
	{
		setError("Failed reading disk data in line=" + parseThis);
		return;
		}
	// While learning, each filesystem name seen is added once. These names become the pick values
	// in def_Filesystem.
	if (isLearning() && !filesystemNames.contains(fsName)) filesystemNames.add(fsName);
	// With no filesystem selected, every line with enough fields publishes an event.
	if ((filesystem != null) && !filesystem.equals(fsName)) return;
	String[] diskData = new String[tokenizer.countTokens()];
	for (int i = 0; i < diskData.length; i++)
	{
		diskData[i] = tokenizer.nextToken();
		}
	// At least four fields must follow the name. The first three are read as blocks, used and
	// free; a non-numeric field makes Long.parseLong throw NumberFormatException.
	if (diskData.length > 3)
	{
		long blocks = Long.parseLong(diskData[0]);
		long used = Long.parseLong(diskData[1]);
		long free = Long.parseLong(diskData[2]);
		// Division is in double, so zero blocks gives Infinity or NaN rather than an exception.
		// Example: used 250 of 1000 blocks gives 25.0.
		double percentUsed = (double)(used * (long)100) / (long)blocks;
		// Divides by 1000, not 1024. Example: free 52000 gives 52.
		int mbFree = (int)(free/(long)1000);
		AnalysisCompoundData data = new AnalysisCompoundData("Disk");
		data.addAnalysisData("PercentUsed", Double.valueOf(percentUsed));
		data.addAnalysisData("MBytesFree", Integer.valueOf(mbFree));
		AnalysisEvent evt = new AnalysisEvent(this, data);
		publish(evt);
		}
	}
}
