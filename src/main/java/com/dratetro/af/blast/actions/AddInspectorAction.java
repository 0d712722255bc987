/*
 * Offers to attach an inspector to a selected node by calling the remote addInspector function
 * with no arguments. Applicability excludes the container server, the program and any ref for
 * which isOfType(AnalysisTarget) holds. Enabling also needs the inherited role check, manager mode
 * 4 and a false HasInspector attribute.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class AddInspectorAction extends NodeRefAction
{
	//--------------------------------------------------------------------
	@Override
	public final boolean isApplicable(AnalysisObjectRef inRef)
	{
		if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
		if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
		if( inRef.isType(AnalysisProgram.class) ) { return(false); }
		if( inRef.isOfType(AnalysisTarget.class) ) { return(false); }
		
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final boolean isEnabled(AnalysisObjectRef inRef)
	{
		if( !super.isEnabled(inRef) ) { return(false); }
        
        BlastUIManager blastDSO = getManager();
        if( blastDSO.getMode() != 4 ) { return(false); }
		
        try {
            // A missing, null or non-Boolean HasInspector value lands in the catch and disables
            // the action, so a node whose state cannot be read never offers it.
            Object[] attValues = inRef.getAttributes(new String[] { "HasInspector" });
            Boolean hasInspector = (Boolean)attValues[0];
            if( hasInspector.booleanValue() ) { return(false); }
            
        } catch( Exception exc ) {
            return(false);
        }
        
		return(true);
	}
	//--------------------------------------------------------------------
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.NODE_ADDINSPECTOR;
	}
	//--------------------------------------------------------------------
	@Override
	public final void perform(AnalysisObjectRef inRef)
	throws AnalysisInvocationException
	{
		// A null ref is ignored without an error.
		if( inRef == null ) { return; }
		inRef.executeFunction("addInspector");
	}
	//--------------------------------------------------------------------
}
