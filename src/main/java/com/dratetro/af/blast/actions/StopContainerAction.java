/*
 * Decides when stopping a container is offered. The ref must be applicable, the client must report
 * isAvailable(2) and be registered, and the manager must be debugging. Unlike
 * StartContainerAction, it does not call DesktopAction's isEnabled.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class StopContainerAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_STOPCONTAINER;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
  
        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        if( !clientDSO.isAvailable(2) ) { return(false); }
        
        AnalysisContainerClient containerDSO = AnalysisContainerClient.getInstance();
        if( !containerDSO.isRegistered() ) { return(false); }
        
        BlastUIManager uiManager = getManager();
        // Only a debugging manager enables stop; with debugging off, the start action is the one
        // that can be enabled.
        if( uiManager.isDebugging() ) { return(true); }
        
        return(false);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    {
    	
    }
    //--------------------------------------------------------------------
}
