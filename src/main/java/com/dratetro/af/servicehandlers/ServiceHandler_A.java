package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.TriggerCode;
import com.dratetro.af.service.AnalysisServiceUsingHandler;

/**
 ServiceHandler_A

   This abstract class is the base class for all of the
   implementation classes that handle the details of implementing
   AnalysisServiceUsingHandler subclasses. It is subclassed to implement
   the functionality unique to each of the different types of services.
   
 */

public abstract class ServiceHandler_A
												implements		Runnable
{
	private	AnalysisServiceUsingHandler	service;
	private AnalysisEvent	origEvent;
	private Thread				thread;
	
	public ServiceHandler_A(AnalysisServiceUsingHandler inis, AnalysisEvent inevent) 
	{
		service = inis;
		origEvent = inevent;
		// The start trigger is published on the caller's thread, before the handler thread exists.
		if(inis.get_TriggerStartAndEnd())
		{
			/* Publish the start trigger for the service */
			AnalysisTrigger	strigger = new AnalysisTrigger(inis,TriggerCode.STARTED,0);
			inis.publish(strigger);
		}
		// The thread name is "SVC-" plus the service name. For example, a service named Nightly
		// runs on "SVC-Nightly".
		thread = new Thread(this,new StringBuilder("SVC-").append(service.get_Name()).toString());
		if(inis.isTraceLogging()) inis.logTrace(new StringBuilder("STARTED service type=").append(getClass().getSimpleName()).toString());
		// The count is raised before start, so it is already counted when run decrements it.
		service.incrementProcessingCount();
		thread.start();
	}

	public void run() 
	{
		/* Services create their handlers in synchronized calls: wait for the creating call, so the subclass has finished constructing */
		synchronized(service) {}
		// The handler is registered only after the wait above, once construction has finished.
		service.setHandler(this);
		service.handlerStarted();
		processEventInThread(origEvent);
		// This pairs with incrementProcessingCount in the constructor.
		service.decrementProcessingCount();
		service.handlerStopped();
	}

	
	public AnalysisNode getNode()
	{
		return service;
	}
	
	public AnalysisEvent getOrigEvent()
	{
		return origEvent;
	}
	
	public Thread getThread()
	{
		return thread;
	}

	public void setErrorOnNode(String msg) 
	{
		service.setError(msg);
	}
	
	public void setWarningOnNode(String msg) 
	{
		service.setWarning(msg);
	}
	
	/**
	 * This method is to be defined in the subclass and 
	 * is the entry point into the actual work of the service
	 * @param origEvent event causing execution
	 */
	protected abstract void processEventInThread(AnalysisEvent origEvent);
}
