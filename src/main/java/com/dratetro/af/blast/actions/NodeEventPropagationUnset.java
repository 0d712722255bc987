/*
 * Sets event propagation on an ordinary node. It applies to AnalysisNode refs that are not
 * programs, container servers or AnalysisTarget types. It is enabled only while
 * EventPropogationLevel is zero, and perform copies the PropagateTo and RelevantFor form values
 * onto the node.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class NodeEventPropagationUnset extends NodeRefAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_PROPOGATEEVENTS;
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
			// A missing or non-Integer value fails here, and the catch disables the action.
			int node_propogation_level = ((Integer) rv[0]).intValue();
			
			// Only level 0 enables the action; a node already at level 2, for example, is not
			// offered it.
			if (node_propogation_level != 0)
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
			return false;
		}
	}
	/**
	 * RelevantFor is read as an Integer and widened to Long for EventPersistTime, so 30 becomes
	 * 30L. A missing RelevantFor throws on unboxing, and perform passes that exception to its
	 * caller.
	 */
	@Override
	public final void perform(AnalysisObjectRef event_node_ref)
		throws AnalysisInvocationException
	{
		// The PropagationAndPersistance form gives how far events go (PropagateTo) and how many
		// seconds they are kept (RelevantFor); ResetEventPropagation sets both back to zero.
		event_node_ref.executeFunction("setAttributes",
				new Object[]
				{
					new String[] {"EventPropogationLevel",
								"EventPersistTime"},
					new Object[] {getManager().getFormValue("PropagateTo"),
								Long.valueOf(((Integer)getManager().getFormValue("RelevantFor")).longValue())}
				});
	}
}
