/*
 * Extracts the selected element of an event's data into a new event of its own. doProcess clones
 * the selected datum, selects again inside the clone and detaches that copy from its parent, so
 * the incoming event's data is left intact. The copy takes the new data label when one is set, and
 * a clone failure is reported with no output.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;

public class GetElement extends AnalysisFunction
{
	public GetElement ()
	{
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		final ArrayList results = doProcess (event);
		publish (results);
	}
	
	@Override
	public ArrayList doProcess (AnalysisEvent event)
	{
		final ArrayList results = new ArrayList ();
		
		AnalysisData eventData = getSelectedData (event.getAnalysisData ());
		if (eventData == null)
			return (results);
		try
		{
			eventData = (AnalysisData) eventData.clone ();
		}
		catch (final Exception e)
		{
	    	setError ("Could not clone event data e>" + e);
	    	return (results);
		}
		final AnalysisData newData = getSelectedData (eventData);
		
		if (newData != null)
		{
			newData.removeFromParent ();
			if (get_NewDataLabel () != null) 
				newData.setLabel (get_NewDataLabel ());
			final AnalysisEvent newEvent = new AnalysisEvent (this, event, newData);
			results.add (newEvent);
		}
		return (results);
	}
}
