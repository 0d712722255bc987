/*
 * Turns off event counting on an ordinary node. It applies to AnalysisNode refs that are neither
 * container servers nor programs. It is enabled only in manager mode 4 while CountEvents is true,
 * and perform writes false back through the remote setAttributes function.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DisableEventCounting extends NodeRefAction
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		boolean is_ok_node = false;
		
		if (ref.isOfType(AnalysisNode.class))
		{
			is_ok_node = !ref.isType(AnalysisContainerServer.class);
			
			if (is_ok_node)
			{
				is_ok_node = !ref.isType(AnalysisProgram.class);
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
		
		Boolean count_events;
		
		try
		{
			Object[] rvs = ref			
				.getAttributes(
					new String[] { "CountEvents" });
	
			// A null CountEvents throws on unboxing inside the try and, like any other read
			// failure, disables the action.
			count_events = (Boolean)rvs[0];
			
			if (!count_events.booleanValue())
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
		return BlastActionCode.NODE_REMOVECOUNTER;
	}
	
	@Override
	public final void perform(AnalysisObjectRef ref)
		throws AnalysisInvocationException
	{
		if (ref != null)
		{
		// setAttributes takes two parallel arrays of names and values, and
		// Boolean.valueOf("false") yields Boolean.FALSE.
		ref. executeFunction("setAttributes",
				new Object[]
				{
					new String[] { "CountEvents" },
					new Object[] { Boolean.valueOf("false") }
				});
		}
	}
}
