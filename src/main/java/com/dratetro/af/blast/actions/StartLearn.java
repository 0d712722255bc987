package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class StartLearn extends NodeRefAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_RUNLEARN;
	}
	
	@Override
	public final boolean isEnabled(AnalysisObjectRef container_ref)
	{
		if (!super.isEnabled(container_ref)) return false;
		
		Boolean is_running;
		
		try
		{
			Object[] attr_values = 
							container_ref.getAttributes(
										new String[] {
											"IsRunning"
													 });
			
			is_running = (Boolean)attr_values[0];
			
			// A null IsRunning value throws and is caught, so the action stays disabled when the
			// state is unknown.
			if (is_running.booleanValue())
			{
				//Container already running, don't start again
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public final void perform(AnalysisObjectRef container_ref)
		throws AnalysisInvocationException
	{
		container_ref.executeCommand("Learn");
	}
}
