/*
 * Parses the selected string datum of each non-trigger event as XML and publishes the resulting
 * data as a new event. Missing or non-string data is ignored, and parse failures are reported
 * through setError. Unlike FromJSON, the datum's label is not passed to the parser.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import vdab.core.dataencode.XmlUtility;

public class FromXML extends AnalysisFunction
{
	public FromXML ()
	{
	}
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		if (event.isTriggerEvent ())
			return;
		
		final AnalysisData data = getSelectedData (event.getAnalysisData());
		if (data == null)
			return;
		if (data.isString ())
		{
			final String statusString = data.getDataAsString ();
			try
			{
				final AnalysisData result = XmlUtility.convertXmlToAnalysisData (statusString);
				final AnalysisEvent newEvent = new AnalysisEvent (this, result);
				publish (newEvent);
			}
			catch (Exception x)
			{
				setError ("Failed parsing xml string e>" + x);
			}
		}
	}
}
