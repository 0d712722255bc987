/*
 * For each non-trigger event whose selected data is present, publishes the event's timestamp as a
 * Long item labelled Timestamp; the selected data's own value is not used.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

public class GetEventTime extends AnalysisFunction
{
	public GetEventTime ()
	{
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		final AnalysisData eventData = new AnalysisData ("Timestamp", Long.valueOf (event.getTimestamp ().longValue ()));
		
		if (event.isTriggerEvent ())
			return;
		
		final AnalysisData selectedData = getSelectedData (event.getAnalysisData ());
		if (selectedData != null)
		{
			final AnalysisEvent newEvent = new AnalysisEvent (this, eventData);
			publish (newEvent);
		}
	}
}
