/*
 * Clears event propagation on an ordinary node. It applies to AnalysisNode refs that are not
 * programs, container servers or AnalysisTarget types. It is enabled only when
 * EventPropogationLevel is non-zero, and perform writes 0 and 0L to the level and persist-time
 * attributes.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ResetEventPropagation extends NodeRefAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_STOPPROPAGATION;
	}
	
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		boolean is_ok_node = false;
		
		if (ref.isOfType(AnalysisNode.class))
		{
			is_ok_node = !ref.isType(AnalysisProgram.class);
			if (is_ok_node)
			{
				is_ok_node = !ref.isType(AnalysisContainerServer.class);
				
				if (is_ok_node)
				{
					is_ok_node = !ref.isOfType(AnalysisTarget.class);
				}
			}
		}

		return is_ok_node;
	}
	
	@Override
	public final boolean isEnabled(AnalysisObjectRef event_node_ref)
	{
		if (!super.isEnabled(event_node_ref)) return false;
		
		try
		{
			Object rv[] = event_node_ref.getAttributeValues(
							new String[] { "EventPropogationLevel" });
			int node_propogation_level = ((Integer) rv[0]).intValue();
			
			// This is the reverse of the unset action's test: level 0 disables the action, and any
			// other value, for example 3, enables it.
			if (node_propogation_level == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			// A missing or non-Integer level is treated as nothing to reset.
			return false;
		}
	}
	
	@Override
	public final void perform(AnalysisObjectRef event_node_ref)
		throws AnalysisInvocationException
	{
		// Both attributes are written in one setAttributes call, with names and values paired by
		// position.
		event_node_ref.executeFunction("setAttributes",
				new Object[]
				{
					new String[] {"EventPropogationLevel",
								"EventPersistTime"},
					new Object[] {Integer.valueOf(0),
								Long.valueOf(0L)}
				});
	}
}
