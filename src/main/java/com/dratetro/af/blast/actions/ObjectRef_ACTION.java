/*
 * Root of the action hierarchy. Each action answers whether it applies to a ref, whether it is
 * currently enabled, which BlastActionCode identifies it, and what perform does. The defaults
 * apply to everything, enable whatever applies, return ACTION and do nothing on perform, and
 * subclasses override only the parts they narrow. The manager is set through setManager and read
 * through getManager, which the subclasses use for mode, role, form values and copied state.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.remote.AnalysisObjectRef;

public class ObjectRef_ACTION
{
	// The manager that registered this action; each session's manager has its own actions.
	private BlastUIManager manager=null;
	//----------------------------------------------------------------------
	public final void setManager(BlastUIManager uiManager)
	{
		// Passing null brings back the getInstance fallback in getManager.
		manager=uiManager;
	}
	//----------------------------------------------------------------------
	public final BlastUIManager getManager()
	{
		// An action made outside a manager uses the newest manager.
		if( manager == null ) { return(BlastUIManager.getInstance()); }
		return(manager);
	}
	//----------------------------------------------------------------------
	public boolean isApplicable(AnalysisObjectRef inRef)
	{
		return(true);
	}
	//----------------------------------------------------------------------
	public boolean isEnabled(AnalysisObjectRef inRef)
	{
        return(isApplicable(inRef));
	}
	//----------------------------------------------------------------------
	/**
	 * @return the unique identifier for the specific action.
	 */
	public int getActionCode()
	{
		return(BlastActionCode.ACTION);
	}
	//----------------------------------------------------------------------
	public final boolean isModeFour()
	{
		// Returns true only for the ADMIN role; OPERATE and every other role give false.
		switch( getManager().getRole() ) {
			case UserRole.ADMIN:
				return(true);
			default:
				return(false);
		}
	}
	//----------------------------------------------------------------------
	public final boolean isModeThreeOrFour()
	{
		// Any role other than OPERATE or ADMIN yields false.
		switch( getManager().getRole() ) {
			case UserRole.OPERATE:
			case UserRole.ADMIN:
				return(true);
			default:
				return(false);
		}
	}
	//----------------------------------------------------------------------
	public void perform(AnalysisObjectRef inRef)
	throws AnalysisInvocationException
	{
	}
	//----------------------------------------------------------------------
}
