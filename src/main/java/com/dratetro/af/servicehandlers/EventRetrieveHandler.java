/*
 * Fetches events held by the container server each time an event retrieve service fires. The
 * service's path, label, container and time bounds are copied into a search filter. The filter
 * then goes to either a plain or a rolled-up retrieval, chosen by the reinterval setting. A
 * non-empty result becomes the service response, and with return-only-once set, the newest
 * timestamp is stored back on the service. Any exception puts an error on the node and fails the
 * service with code 1.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.EventRetrieveService;
import com.dratetro.af.web.fragments.ReportUtility;

/**
 * EventRetrieveHandler This handler retrieves events stored in the
 * container server.
 */

public final class EventRetrieveHandler extends ServiceHandler_A
{

	/**
	 * Constructor
	 * 
	 * @param inservice	Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public EventRetrieveHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	/**
	 * @param theEvent Event that triggered execution
	 */
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		EventRetrieveService	theSvc;
		AnalysisEvent[] 							eventList;
		
		theSvc = (EventRetrieveService)getNode();
		String thePath = theSvc.get_Path();
		String theLabel = theSvc.get_Label();
		String theContainer = theSvc.get_Container();
		Boolean returnOnce = theSvc.get_ReturnOnlyOnce();
		Boolean allowDupTimestamps = theSvc.get_AllowDuplicateTS();
		Integer maxEvents = theSvc.get_MaxEvents();
		Long startTime = theSvc.get_StartTime();
		Long endTime = theSvc.get_EndTime();
		AFEventSearchInfo	filterObj = new AFEventSearchInfo();
		// Empty strings count as unset, so the filter is given no path value at all; the same rule
		// holds for label and container.
		if((thePath != null) && (thePath.length() > 0))
		{
			filterObj.setPath(thePath);
		}
		if((theLabel != null) && (theLabel.length() > 0))
		{
			filterObj.setLabel(theLabel);
		}
		if((theContainer != null) && (theContainer.length() > 0))
		{
			filterObj.setContainer(theContainer);
		}
		// Null times leave that side of the search window open; a start time sets the oldest bound
		// and an end time sets the youngest.
		if(startTime != null)
		{
			filterObj.setOldest(startTime.longValue());
		}
		if(endTime != null)
		{
			filterObj.setYoungest(endTime.longValue());
		}
		
		try
		{
			// The rolled-up branch also passes the service's interval in milliseconds, so events
			// are grouped by that interval.
			if(!theSvc.get_ReintervalData())
			{
				/* Non-Rolled up Report */
				eventList = AnalysisContainerServer.getInstance().func_retrieveEvents(filterObj,maxEvents,allowDupTimestamps);
			}
			else
			{
				/* Rolled up Report */
				eventList = AnalysisContainerServer.getInstance().func_retrieveRolledUpEvents(filterObj,maxEvents,theSvc.getIntervalMillis(),allowDupTimestamps);
			}
			if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("Events Retrieved: NUMBER=").append(eventList.length).toString());
			// An empty result neither responds nor fails the service; the handler just returns.
			if(eventList.length > 0) 
			{
				theSvc.serviceResponse(theEvent,eventList);
				if(returnOnce) 
				{
					// The timestamp is recorded only after a response is sent, so an empty or
					// failed retrieval leaves the last event time unchanged.
					long	latestMSECS = ReportUtility.maxTimestamp(eventList);
					theSvc.setLastEventTime(latestMSECS);
				}
			}
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("Unable to retrieve events from container, SINFO=").append(filterObj).append("  e>").append(e).toString());
			theSvc.serviceFailed(theEvent,1);
			return;
		}
	}
}
