/*
 * Starts learning on a node: it is enabled when the inherited check passes and IsRunning is false,
 * and perform sends the Learn command.
 */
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
	public final boolean isEnabled(AnalysisObjectRef node_ref)
	{
		if (!super.isEnabled(node_ref)) return false;
		
		Boolean is_running;
		
		try
		{
			Object[] attr_values = 
							node_ref.getAttributes(
										new String[] {
											"IsRunning"
													 });
			
			// A null or non-Boolean IsRunning fails inside the try and disables the action, as any
			// read error does.
			is_running = (Boolean)attr_values[0];
			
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
	public final void perform(AnalysisObjectRef node_ref)
		throws AnalysisInvocationException
	{
		node_ref.executeCommand("Learn");
	}
}
