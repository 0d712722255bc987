package com.dratetro.af.forms;

import com.dratetro.af.AnalysisDataDef;

import java.util.HashMap;

/**
   Form field handlers are registered by field name when created.
   Handlers are triggered at two junctures:  first, to refine a data
   definition at the time it is requested and second, when a value
   is set in the field.
 */

public abstract class FormFieldHandler
{
	// handlers are keyed directly by the name of the form field they serve
	
	private static HashMap handlers = new HashMap();
	
	public static FormFieldHandler getHandler(String name)
	{
		// Returns null when no handler is registered for the name.
		return (FormFieldHandler)handlers.get(name);
	}
	
	public FormFieldHandler(String name)
	{
		// Constructing a handler registers it; a later handler with the same name replaces the
		// earlier one.
		handlers.put(name, this);
	}
	
	public abstract AnalysisDataDef refineDataDef(DynamicForm obj, AnalysisDataDef originalDef);
	public abstract void onValueChanged();
}
