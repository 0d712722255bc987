/*
 * Holds each event until its timestamp is older than the wait time, then publishes it. _flush
 * releases every pending event stamped before now minus waitTime, and it starts a timed flusher
 * when none is running. When a flusher finishes, another is started while events remain. waitTime
 * must be set before the first event arrives.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;

public class Delay extends AnalysisFunction 
{
	//  *****************  Properties  *********************
	
	@Override
	public Integer get_IconCode ()  {  return 321;  }
	
	private Long waitTime;
	public Long get_WaitTime ()  {  return (waitTime);  }
	public void set_WaitTime (Long t)  {  waitTime = t;  }	
	
	//  *****************  Instance Variables  *********************
	
	private ArrayList pendingEvents;

	//  *****************  Constructors  *******************
	
	public Delay ()
	{
		pendingEvents = new ArrayList ();
	}
	
	//  ****************  Public Methods  *******************
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		pendingEvents.add (event);
		_flush ();
	}

	@Override
	public synchronized void _flush ()
	{
		final long now = System.currentTimeMillis ();
		final long cutoff = now - waitTime.longValue ();
		
		// The loop works on a copy so events can be removed from the list inside it. For example,
		// with a 5000 ms wait at now 20000, an event stamped 14000 is released and one stamped
		// 16000 stays.
		final AnalysisEvent[] pending = (AnalysisEvent[]) pendingEvents.toArray (new AnalysisEvent [pendingEvents.size ()]);
		for (final AnalysisEvent e : pending)
		{
			final long t = e.getTimestamp ().longValue ();
			if (t < cutoff)
			{
				publish (e);
				pendingEvents.remove (e);
			}
		}
		
		if (! isFlusherRunning ())
			startTimedFlusher (waitTime.longValue ());
	}

	@Override
	public synchronized void timedFlusherDone (String threadName)
	{
		super.timedFlusherDone (threadName);
		// Events not yet due when the flusher ran are released by the next one
		if (pendingEvents.size () > 0)
			startTimedFlusher (waitTime.longValue ());
	}
}
