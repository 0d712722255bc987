/*
 * Emits, for each simple numeric item of an event, its difference from the last value seen at the
 * same path. previousByPath keeps that last item per path across events, so the first event for a
 * path only records it. Results go into a compound named Change, which is published only when at
 * least one difference was found; e.g. 7 and then 10 at one path gives 3.0.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.HashMap;

public class Change extends AnalysisFunction 
{

	private HashMap previousByPath;
	
	public Change ()
	{
		previousByPath = new HashMap ();
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{	
		final AnalysisData data = event.getAnalysisData ();
		
		final AnalysisCompoundData results = new AnalysisCompoundData ("Change");
		
		final AnalysisData[] asns = data.getAllSimpleNumerics ();
		for (final AnalysisData eventValue : asns)
		{
			final String path = eventValue.getFullPath ();
			final AnalysisData oldData = (AnalysisData) previousByPath.get (path);
			if (oldData != null)
			{
				final double oldValue = oldData.getDataAsDouble ();
				final double newValue = eventValue.getDataAsDouble ();
				results.addAnalysisDataOnPath (path, Double.valueOf (newValue-oldValue));
			}
			previousByPath.put (path, eventValue);
		}
		
		data.setTimestamp (data.getTimestamp ());
		AnalysisCompoundData returnValue = null;
		if (results.getChildData().length > 0)
			returnValue = results;
		
		if (returnValue != null)
		{
			final AnalysisEvent e = new AnalysisEvent (event.getTimestamp().longValue(), this, returnValue);
			publish (e);
		}
	}
}
