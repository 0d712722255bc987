/*
 * Rolls up numeric values collected per path into one compound result named ACCUM. sendToInspector
 * hands every simple numeric item of an event to collection, and rollup later receives those items
 * grouped by path. Each path's values are summed, and the sum is divided by the count when
 * averaging is requested. Empty paths add nothing, and null is returned when no path produced a
 * value.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Accumulate_DEP extends RollupFunction_A
{
	@Override
	public Integer get_IconCode ()  {  return 279; }

	public Accumulate_DEP ()
	{
	}
	
	@Override
	public final AnalysisData[] sendToInspector (AnalysisEvent event)
	{
		return (event.getAnalysisData().getAllSimpleNumerics());
	}

	@Override
	public final AnalysisData[] rollup (HashMap accumulatedEventsByPath)
	{
		final AnalysisCompoundData	results = new AnalysisCompoundData ("ACCUM");
		for (final String path : (Set <String>) accumulatedEventsByPath.keySet ())
		{
			final ArrayList valuesForPath = (ArrayList) accumulatedEventsByPath.get (path);
			if (valuesForPath.size () > 0)
			{
				double sum = 0;
				for (final AnalysisData ad : (ArrayList <AnalysisData>)valuesForPath)
				{
					sum += ad.getDataAsDouble ();
				}
				// Only the first item's flag decides for the whole path; e.g. values 2, 4 and 6
				// give 4.0 when it is set and 12.0 when it is not.
				if (((AnalysisData) valuesForPath.get (0)).getRollupByAverage ())
					results.addAnalysisDataOnPath (path, Double.valueOf (sum / (double)valuesForPath.size ()));
				else
					results.addAnalysisDataOnPath (path, Double.valueOf (sum));
			}
		}	
		if (results.getChildData ().length > 0)
			return (new AnalysisData [] { results } );
		return (null);
	} 
}
