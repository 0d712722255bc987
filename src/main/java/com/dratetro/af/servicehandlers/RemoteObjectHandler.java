package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.service.RemoteableContainerService;

/**
 *  This is the base implementation class for all RemoteObjectHandlers.
 *  This class is the common superclass implementation of all handlers
 *  that work on a node wrapped in an AnalysisObjectRef.
 */

public abstract class RemoteObjectHandler
													extends		ServiceHandler_A
{
	private AnalysisObjectRef	objectRef;
	
	/**
	 *  Constructor
	 * 
	 * @param inT				RemoteableContainerService that owns this Handler
	 * @param inObjectref	AnalysisObjectRef Object Ref that wraps the causal node
	 * @param inevent		AnalysisEvent that caused the service to fire
	 */
	public RemoteObjectHandler(RemoteableContainerService inT, AnalysisObjectRef inObjectref,AnalysisEvent inevent)
	{
		super(inT,inevent);
		// objectRef is assigned only after the base constructor has started the thread. The base
		// run waits on the service's monitor before calling processEventInThread.
		objectRef = inObjectref;
	}

	
	/**
	 * Return the object ref passed to this handler
	 * 
	 * @return the object ref of this handler
	 */
	protected final AnalysisObjectRef getObjectRef()
	{
		return objectRef;
	}

  
}
