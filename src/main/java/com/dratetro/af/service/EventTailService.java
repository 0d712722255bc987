package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.servicehandlers.EventRetrieveHandler;

/**
 * This is a subclass of the EventRetrieveService which retrieves
 * the events from the last event time up to the current time.
 */
public class EventTailService extends EventRetrieveService
{
	private boolean newEventsOnly = true;
/**
 * Set the value of New Events Only.
 * @param newNewEventsOnly java.lang.Boolean
 */
public void set_NewEventsOnly(Boolean newNewEventsOnly){newEventsOnly = newNewEventsOnly.booleanValue();}
public Boolean get_NewEventsOnly(){return Boolean.valueOf(newEventsOnly);}
/**
 * This starts the 'tail' and, if only new events are wanted, records
 * the time at this point as the 'lastEventTime', so you only get
 * events after this point.
 */
public void _start()
{
	// The parent start runs first, then the tail point is recorded.
	super._start();
	// If newEventsOnly is false, lastEventTime keeps its earlier value, which is Long.MIN_VALUE
	// until a time is set.
	if (newEventsOnly)setLastEventTime(System.currentTimeMillis());
	}
/**
 * Retrieves the events from the last event time up to now.
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	// Every event overwrites the configured start and end times, and any longs in the event are
	// ignored.
	// The search includes its start time, so it starts just past the last event returned.
	set_StartTime(getLastEventTime() + 1);
	set_EndTime(System.currentTimeMillis());
	new EventRetrieveHandler(this, evt);
	}
}
