/*
 * Counts the data items collected for each path and returns the counts in one compound named
 * COUNT. sendToInspector feeds every simple sub-item of an event into collection. A path with an
 * empty list still gets an entry of 0, so the result is null only when no path was collected at
 * all.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Count extends RollupFunction_A 
{

	@Override
	public final AnalysisData[] sendToInspector (AnalysisEvent event)
	{  
        return (event.getAnalysisData().getAllSimpleSubData());  
	}
	
	@Override
	public final AnalysisData[] rollup (HashMap accumulatedEventsByPath) 
	{
		final AnalysisCompoundData results = new AnalysisCompoundData ("COUNT");
		
		final Iterator iter = accumulatedEventsByPath.keySet().iterator ();
		while (iter.hasNext()) 
		{
			final String path = (String) iter.next();
			final ArrayList datas = (ArrayList) accumulatedEventsByPath.get (path);
			int count = 0;
			
	     	if (datas.size() > 0) 
	     		count = datas.size();
	     	results.addAnalysisDataOnPath (path, Integer.valueOf (count));
	    }
		
		if (results.getChildData().length > 0)
			return (new AnalysisData [] { results } );
		else
			return (null);
	}

}
