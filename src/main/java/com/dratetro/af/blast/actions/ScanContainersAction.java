package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ScanContainersAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_SCANCONTAINERS;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
  
        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        // Both the availability check and the registration check must pass before a scan is
        // offered.
        if( !clientDSO.isAvailable(2) ) { return(false); }
        
        AnalysisContainerClient containerDSO = AnalysisContainerClient.getInstance();
        // getInstance is called a second time here and returns the client already fetched above.
        if( !containerDSO.isRegistered() ) { return(false); }
        
        return(true);
    }
    //--------------------------------------------------------------------
}
