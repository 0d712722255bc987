/*
 * Copies a selected node through the manager's copy method, the same one CopyFileAction uses. It
 * applies to any node except the container server, the program included. isEnabled checks
 * applicability only and skips NodeRefAction's role check, so copying is offered whatever the
 * user's role.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class CopyNodeAction extends NodeRefAction
{
	//--------------------------------------------------------------------
	@Override
	public final boolean isApplicable(AnalysisObjectRef inRef)
	{
        if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
        if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final boolean isEnabled(AnalysisObjectRef inRef)
	{
		// Calling isApplicable directly instead of super.isEnabled is what drops the OPERATE or
		// ADMIN requirement.
		if( !isApplicable(inRef) ) { return(false); }  
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_COPY;
	}
	//--------------------------------------------------------------------
	@Override
	public final void perform(AnalysisObjectRef inRef)
	{
		getManager().copy(inRef);
	}
	//--------------------------------------------------------------------
}
