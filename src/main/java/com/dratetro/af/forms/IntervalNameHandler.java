/*
 * Registers under the IntervalName field and fills that field's pick list with the names held by
 * the root container's interval persistor.
 */
package com.dratetro.af.forms;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.persistence.IntervalPersistor;

/** 
    Offers the stored interval names as pick values for the IntervalName field.
*/

public final class IntervalNameHandler extends FormFieldHandler
{
	public IntervalNameHandler()
	{
		super("IntervalName");
	}
	
	public final AnalysisDataDef refineDataDef(DynamicForm obj, AnalysisDataDef originalDef)
	{
		
		IntervalPersistor ipp = AnalysisContainerServer.getRoot().getIntervalPersistor();
		// With no persistor, or no stored intervals, the definition is returned as it came.
		if (ipp == null){return originalDef;}
		String[] in = ipp.listStoredIntervals();
		if (in != null && in.length > 0){
			originalDef.setAllPickValues(in);
		}
		
		return originalDef;
	}
	
	/**
	 * Setting a value here has no further effect.
	 */
	public final void onValueChanged()
	{
	}
}
