/*
 * Assigns a reserved ID to a visual or program that has none. Applicability limits the types.
 * Enabling needs the inherited check to pass and the ReservedID attribute to be null. perform asks
 * the remote object to run assignNextReservedID.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class AssignReservedID extends NodeRefAction
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		if (!ref.isOfType(AnalysisVisual.class) && !ref.isType(AnalysisProgram.class))
		{
			return false;
		}
	
		return true;
	}
	
	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!super.isEnabled(ref)) return false;
		
		Integer prev_id;
		
		try
		{
			Object[] rvs = ref.getAttributes(
					new String[] { "ReservedID" });
	
			// Any failure to read or cast the attribute is caught and disables the action instead
			// of propagating.
			prev_id = (Integer)rvs[0];
		}
		catch (Exception e)
		{
			return false;
		}
		
		// An existing ID disables the action, so it is offered only while no ID has been assigned.
		if (prev_id != null)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_RESERVEID;
	}
	
	@Override
	public final void perform(AnalysisObjectRef ref)
		throws AnalysisInvocationException
	{
		ref.executeFunction("assignNextReservedID");
	}
}
