/*
 * Parses the selected datum of each non-trigger event as JSON, using the datum's label for the
 * root, and publishes the result as a new event. Missing or non-string data is ignored, and a
 * parse failure is reported through setError instead of being thrown.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import vdab.core.dataencode.JsonUtility;

public class FromJSON extends AnalysisFunction
{
	public FromJSON ()
	{
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		if (event.isTriggerEvent ())
			return;

		final AnalysisData data = getSelectedData (event.getAnalysisData());
		if (data != null)
		{
			if (data.isString ())
			{
				final String statusString = data.getDataAsString ();
				try
				{
					final AnalysisData result = JsonUtility.convertJsonToAnalysisData (data.getLabel (), statusString);
					final AnalysisEvent newEvent = new AnalysisEvent (this, result);
					publish (newEvent);
				}
				catch (Exception x)
				{
					setError ("Failed parsing JSON string e>" + x);
				}
			}
		}
	}
}
