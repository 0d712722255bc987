/*
 * Removes an inspector from an ordinary node. It applies to AnalysisNode refs other than container
 * servers, programs and AnalysisTarget types. It is enabled only in manager mode 4 while
 * HasInspector is true, and perform calls the remote removeInspector function.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class RemoveInspector extends NodeRefAction
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		boolean is_ok_node = false;
		
		// Each exclusion runs only if the previous test passed, so the first failing test leaves
		// the result false.
		if (ref.isOfType(AnalysisNode.class))
		{
			is_ok_node = !ref.isType(AnalysisContainerServer.class);
			
			if (is_ok_node)
			{
				is_ok_node = !ref.isType(AnalysisProgram.class);
				
				if (is_ok_node)
				{
					is_ok_node = !ref.isOfType(AnalysisTarget.class);
				}
			}
		}

		return is_ok_node;
	}
	
	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!super.isEnabled(ref)) return false;
		
		if (getManager().getMode() != 4)
		{
			return false;
		}
		
		Boolean has_inspector_property;
		
		try
		{
			Object[] rvs = ref			
				.getAttributes(
					new String[] { "HasInspector" });
	
			has_inspector_property = (Boolean)rvs[0];
			
			// A null HasInspector throws on unboxing and, like any other read error, is caught and
			// disables the action.
			if (!has_inspector_property.booleanValue())
			{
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
	public final int getActionCode()
	{
		return BlastActionCode.NODE_REMOVEINSPECTOR;
	}
	
	@Override
	public final void perform(AnalysisObjectRef ref)
		throws AnalysisInvocationException
	{	    
		if (ref != null)
		{
			ref.executeFunction("removeInspector");
		}
	}
}
