/*
 * Averages the numeric values collected for each path and returns them in one compound named
 * Average. sendToInspector feeds every simple numeric item of an event into collection. rollup
 * sums each path's list and divides by its size; e.g. 3, 5 and 10 give 6.0. Empty lists are
 * skipped, and null comes back when nothing was produced.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Average extends RollupFunction_A
{
	@Override
	public final AnalysisData[] sendToInspector (AnalysisEvent event)
	{
		return (event.getAnalysisData().getAllSimpleNumerics());
	}

	@Override
	public final AnalysisData[] rollup (HashMap datasByPath)
	{
		final AnalysisCompoundData	results = new AnalysisCompoundData ("Average");
		for (final String path : (Set <String>)datasByPath.keySet ())
		{
			final ArrayList valuesForPath = (ArrayList) datasByPath.get (path);
			if (valuesForPath.size () > 0)
			{
				double sum = 0;
				for (final AnalysisData ad : (ArrayList <AnalysisData>)valuesForPath)
				{
					sum += ad.getDataAsDouble ();
				}
				results.addAnalysisDataOnPath (path, Double.valueOf (sum / (double)valuesForPath.size ()));
			}
		}	
		if (results.getChildData ().length > 0)
			return (new AnalysisData [] { results } );
		return (null);
	} 
}
