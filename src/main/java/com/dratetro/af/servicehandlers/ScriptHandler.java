package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisScript;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.exe.ExecuteCommand;
import com.dratetro.af.service.AnalysisServiceUsingHandler;

import java.io.File;

/**
 * ScriptHandler
 * 
 * This handler runs the script file named by a script node, if that
 * file exists in the script directory.
 */

public final class ScriptHandler extends ServiceHandler_A
{

	/**
	 * Constructor
	 * 
	 * @param inservice	Script node that spawned this handler
	 * @param origEvent Event that caused the node to fire
	 */
	public ScriptHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	protected final void processEventInThread(AnalysisEvent theEvent)
	{	
		AnalysisScript	theSvc;
		/*
		 * Retrieve the script name from the node
		 */
		theSvc = (AnalysisScript)getNode();
		String theScriptName = theSvc.get_ScriptName();
		// The script is looked up by name in the script subdirectory.
		AFFile scriptFile = new AFFile(ContainerDefaults.SCRIPT_SUBDIR,theScriptName,null);
		File theF = scriptFile.getFile();
		// A missing script file returns quietly, with no error, completion or failure.
		if(!theF.exists())
		{
			return;
		}		

	    /*
	     * Run the script and wait for it to finish.
     	 */
		try
		{
			ExecuteCommand	cmdObj = new ExecuteCommand(scriptFile.getFilePath(),0,20,null,theSvc);
			// The return status is not read, so completion is reported whatever the script's exit
			// status is.
			cmdObj.waitForCommand();
			theSvc.serviceCompleted(theEvent);
		}
		catch(Exception ex)
		{
			setErrorOnNode(new StringBuilder("Error waiting for script execution e>").append(ex).toString());
			// Errors while running or waiting fail the event with code 24.
			theSvc.serviceFailed(theEvent,24);
			return;
		}
	}  
}
