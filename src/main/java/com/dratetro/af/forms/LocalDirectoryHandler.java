package com.dratetro.af.forms;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.file.AFFileUtility;

/** 
    Offers the available directories as pick values for the LocalDirectory field.
*/

public final class LocalDirectoryHandler extends FormFieldHandler
{
	public LocalDirectoryHandler()
	{
		super("LocalDirectory");
	}
	
	public final AnalysisDataDef refineDataDef(DynamicForm obj, AnalysisDataDef originalDef)
	{
		// Starts at 1 and is kept only when reading LocalDirectoryPath throws; a null attribute
		// value replaces it.
		Integer d = 1;
		try{
			d = (Integer) obj.getAttribute("LocalDirectoryPath");
		}catch (AnalysisInvocationException e){}
		
		// The field's current value is passed along with the path type.
		String[] aa = AFFileUtility.getAllDirectories(d, (String) originalDef.getAttrValue());
		if (aa.length > 0){
			originalDef.setAllPickValues(aa);
		}
		
		return originalDef;
	}
	
	public final void onValueChanged()
	{
	}
}
