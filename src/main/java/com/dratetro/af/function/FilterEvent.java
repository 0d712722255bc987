/*
 * Passes an event through only when it matches the configured container, path and label; a null or
 * blank setting matches anything. The setters keep the settings consistent: a new container clears
 * path and label, and a new path clears label. The def_ methods fill pick lists from
 * AFEventDataInfo, each narrowed by the level above it, so choices are offered only once their
 * parent is set.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEventDataInfo;

public class FilterEvent extends AnalysisFunction
{
	//  ******************  Properties  *********************

	@Override
	public Integer get_IconCode ()  {  return 284;  }

	private String container;
	public String get_Container ()  {  return (container);  }
	public void set_Container (String selected)
	{
		// Clearing only when a set value is replaced by a different one keeps path and label when
		// the container is first set or set again to the same value.
		if (container != null  &&  ! container.equals (selected))
		{
			path = null;
	   		label = null;
		}
   		container = selected;
	}
	public AnalysisDataDef def_Container (AnalysisDataDef adef)
	{
		final String[] allContainers = AFEventDataInfo.getAllContainers ();
		if (allContainers.length > 0)
			adef.setAllPickValues (allContainers);
		return (adef);
	}
   	
   	private String path;
   	public String get_Path ()  {  return (path);  }
   	public void set_Path (String selected) 
   	{  
   		if (path != null && ! path.equals (selected))
   	   		label = null;
   		path = selected;
   	}
   	public AnalysisDataDef def_Path (AnalysisDataDef adef)
   	{
   		if (container != null)
   		{
   			final String[] pathsInContainer = AFEventDataInfo.getPathsForContainer (container);
   			if (pathsInContainer.length > 0)
   				adef.setAllPickValues (pathsInContainer);
   		}
   		return (adef);
   	}

   	private String label;
   	public String get_Label ()  {  return (label);  }
   	public void set_Label (String selected)  {  label = selected;  }
   	public AnalysisDataDef def_Label (AnalysisDataDef adef)
   	{
   		if (container != null  &&  path != null)
   		{
   			final String[] labelsForPath = AFEventDataInfo.getLabelsForPath (container, path);
   			if (labelsForPath.length > 0)
   				adef.setAllPickValues (labelsForPath);
   		}
   		return (adef);
   	}
   
   //  ********************  Public Methods  ******************
   
   @Override
   public synchronized void processEvent (AnalysisEvent evt)
   {
	   // The checks run in the order container, path, label, and the first mismatch returns with
	   // nothing published.
	   if (container != null  &&  container.length() > 0)
	   {
		   if (! container.equals (evt.getOriginatingContainer ()))
			   return;
	   }

	   if (path != null  &&  path.length() > 0)
	   {
		   if (! path.equals (evt.getPath()))
			   return;
	   }

	   if (label != null  &&  label.length() > 0)
	   {
		   if (! label.equals (evt.getLabel ()))
			   return;
	   }

	   publish (evt);
   }
}
