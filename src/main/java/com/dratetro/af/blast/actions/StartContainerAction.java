/*
 * Decides when starting a container is offered from the desktop. The ref must be applicable and
 * pass DesktopAction's own isEnabled, the client must report isAvailable(2) and be registered, and
 * the manager must not be debugging.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class StartContainerAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_STARTCONTAINER;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
        // Unlike StopContainerAction, this action also requires DesktopAction's isEnabled to pass.
        if( !super.isEnabled(inRef) ) { return(false); }
  
        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        if( !clientDSO.isAvailable(2) ) { return(false); }
        
        AnalysisContainerClient containerDSO = AnalysisContainerClient.getInstance();
        if( !containerDSO.isRegistered() ) { return(false); }
        
        BlastUIManager uiManager = getManager();
        // With debugging off, start is enabled; StopContainerAction uses the opposite test, so for
        // any one debugging state at most one of the two is enabled.
        if( !uiManager.isDebugging() ) { return(true); }
        
        return(false);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    {
    }
    //--------------------------------------------------------------------
}
