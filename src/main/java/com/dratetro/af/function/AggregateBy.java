/*
 * Groups collected events by the string value of their selected datum and produces one compound
 * per distinct value, named AGG_by_ followed by that value. rollup first empties the grouping map
 * kept in fields. It then walks each path's list and files every event under its key. Finally it
 * copies each group into a new compound and returns null when no group was formed.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AggregateBy extends RollupFunction_A 
{	
	@Override
	public Integer get_IconCode ()  {  return 285; }

	@Override
	public final AnalysisData[] sendToInspector (AnalysisEvent event)
	{  
        return (event.getAnalysisData().getAllSimpleSubData());  
	}
	
	private long groupCounter    = 0;
	private HashMap groupsByKey  = new HashMap(); 
	
	@Override
	public final AnalysisData[] rollup (HashMap accumulatedEventsByPath) 
	{
		// The map lives across calls, so it is emptied first to keep groups from an earlier rollup
		// out of this one.
		groupCounter = 0;
		groupsByKey.clear ();
		
		final Iterator iter = accumulatedEventsByPath.keySet().iterator ();
		while (iter.hasNext()) 
		{
			final String path = (String) iter.next();
			final ArrayList datas = (ArrayList) accumulatedEventsByPath.get (path);

			if (datas.size () > 0)
			{
				for (final Iterator dataIter = datas.iterator (); dataIter.hasNext ();) 
				{
					final AnalysisData event = (AnalysisData) dataIter.next ();
					final AnalysisData aggData = getSelectedData (event);
					// The first event whose selected datum is missing or not simple ends the scan
					// of this path's list, so later events in that list are not grouped; other
					// paths are still scanned.
					if (aggData != null  &&  aggData.isSimple ()) 		// stop at missing or non simple data
					{
				        final String groupKey = aggData.getDataAsString ();	// use the string value for the key
				        if (groupCounter == 0) 
				        	groupCounter = 0;
				        
				        ArrayList groupList = (ArrayList) groupsByKey.get (groupKey);
				        if (groupList == null) 
				        {
				            groupList = new ArrayList ();
				            groupsByKey.put (groupKey, groupList);
				        }
				        groupList.add (event);
					}
					else
						break;
			    }
			}
		}
		
		final ArrayList resultsList = new ArrayList ();
		
		// HashMap iteration order is not defined, so the order of the returned groups is not
		// fixed.
		final Iterator groupKeyIter = groupsByKey.keySet ().iterator ();
		while (groupKeyIter.hasNext ()) 
		{
			final String groupKey = (String) groupKeyIter.next ();
			final AnalysisCompoundData groupDatas = new AnalysisCompoundData ("AGG_by_" + groupKey);
			final ArrayList groupList = (ArrayList) groupsByKey.get (groupKey);

		    for (final Iterator dataIter = groupList.iterator (); dataIter.hasNext ();) 
		    {
		        final AnalysisData data = (AnalysisData) dataIter.next ();
				groupDatas.addAnalysisData (data);
		    }			
			if (groupDatas.getChildData ().length > 0)
				resultsList.add (groupDatas);
		}
		if (resultsList.size() > 0)
			return ((AnalysisData[]) resultsList.toArray (new AnalysisData [resultsList.size ()]));
		else
			return (null);
	}
}
