/*
 * Base for actions on analysis nodes. Applicability admits nodes other than the program and the
 * container server, and enabling adds the OPERATE or ADMIN role requirement. isEnabled calls
 * isApplicable virtually, so a subclass that widens applicability still gets the role check when
 * it calls super.isEnabled.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.remote.AnalysisObjectRef;

public class NodeRefAction extends ObjectRef_ACTION
{
	//----------------------------------------------------------------------
	@Override
	public boolean isApplicable(AnalysisObjectRef inRef)
	{
		// Applies to nodes other than the program and the container server.
		
		if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
		if( inRef.isType(AnalysisProgram.class) ) { return(false); }
		if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
		
		return(true);
	}
	//----------------------------------------------------------------------
    @Override
    public boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
        
        // The role is checked only after the type test passes, so a ref of the wrong type is
        // rejected without asking the manager.
        if( !isModeThreeOrFour() ) { return(false); }
  
        return(true);
    }
    //--------------------------------------------------------------------
}
