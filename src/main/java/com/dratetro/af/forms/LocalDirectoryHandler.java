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
		// Starts at 1 and is kept until a LocalDirectoryPath is chosen.
		Integer pathType = 1;
		try{
			Integer chosen = (Integer) obj.getAttribute("LocalDirectoryPath");
			if (chosen != null) pathType = chosen;
		}catch (AnalysisInvocationException e){}
		
		// The field's current value is passed along with the path type.
		String[] directories = AFFileUtility.getAllDirectories(pathType, (String) originalDef.getAttrValue());
		if (directories.length > 0){
			originalDef.setAllPickValues(directories);
		}
		
		return originalDef;
	}
	
	public final void onValueChanged()
	{
	}
}
