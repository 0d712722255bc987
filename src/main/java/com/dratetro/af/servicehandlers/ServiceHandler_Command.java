package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.exe.ExecuteCommand;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.CommandService;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;

/**
 * ServiceHandler_Command
 * 
 * This handler processes command services, which execute a native application
 * based on the command configured on the service. 
 */

public class ServiceHandler_Command extends ServiceHandler_A
{

	private String								command;
	private long									maxLines;
	private long									dropLines;

	
	/**
	 * Constructor
	 * 
	 * @param inservice	Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public ServiceHandler_Command(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	
	/**
	 *  This is the actual execution method of the service that is invoked
	 * in a new thread.
	 * 
	 * @param theEvent Event that is processed and triggers this service
	 */
	protected void processEventInThread(AnalysisEvent theEvent)
	{
		CommandService	theSvc;

		theSvc = (CommandService)getNode();
		// The command is re-read from the service on each run, so substitutions from an earlier
		// event do not carry over.
		command = theSvc.get_Command();
		// A bare trigger runs the configured command unchanged. Other events have their labelled
		// values substituted into it.
		if(!theEvent.isTriggerEvent())
		{
			/* Process the event through our command string template */
			HashMap<String,String> vmap = AnalysisDataUtility.buildLabelValueMap(theEvent.getAnalysisData());
			// With no labelled values, the template is left as configured.
			if(vmap.size() > 0)
			{
				command = StringUtility.buildFromTemplateWithEnv(command,vmap);
				if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("Substituted event data into command=").append(command).toString());
			}
		}
		
		/* Set up the output file for the command response */
		CommandService.getOutputFile();

		maxLines = theSvc.get_MaxLines();
		dropLines = theSvc.get_DropLines();
		
	    /* Run the command, wait for it and check the status it returns */
		try
		{
	    		long startTime = System.currentTimeMillis();
	    		// The arguments run in order: command, lines to drop, then the maximum number of
	    		// lines.
	    		ExecuteCommand theCmd = new ExecuteCommand(command,dropLines,maxLines,null,theSvc);
	    		if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("   processing CMD=").append(command).toString());
	    		theCmd.waitForCommand();
	    		int exestat = theCmd.getReturnStatus();
	    		long endTime = System.currentTimeMillis();
	    		if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("    command processing time MSECS=").append(endTime-startTime).append(" STATUS=").append(exestat).toString());
	    		// Both 0 and -5 count as success. Any other status becomes the failure code.
	    		if((exestat == -5) || (exestat == 0))
	    		{
	    			theSvc.serviceCompleted(theEvent);
	    		}
	    		else
				{
	    			theSvc.serviceFailed(theEvent,exestat);
	    		}	
		}
		catch(InterruptedException ex)
		{
			// An interruption while waiting fails the event with code 1000.
			theSvc.serviceFailed(theEvent,1000);
			return;
		}       
    }
		
}
