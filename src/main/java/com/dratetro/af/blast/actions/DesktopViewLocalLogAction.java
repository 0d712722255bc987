/*
 * Decides when the DESKTOP_VIEWLOCALLOG action is offered: for any ref that is not an AFAccount,
 * and only when a client instance exists and is registered. It overrides DesktopAction's
 * applicability with that AFAccount exclusion.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.account.AFAccount;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DesktopViewLocalLogAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( inRef.isType(AFAccount.class) ) { return(false); }
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }

        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        // A null client disables the action before isRegistered would be called on it.
        if( clientDSO == null ) { return(false); }
        
        AnalysisContainerClient containerDSO = AnalysisContainerClient.getInstance();
        if( !containerDSO.isRegistered() ) { return(false); }

        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_VIEWLOCALLOG;
    }
    //--------------------------------------------------------------------
}
