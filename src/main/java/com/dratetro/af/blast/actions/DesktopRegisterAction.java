/*
 * Offers registration only while the client is not yet registered, which is the reverse of the
 * other desktop actions here, all of which require registration. Its isEnabled uses
 * DesktopAction's applicability but not DesktopAction's isEnabled.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DesktopRegisterAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_REGISTER;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
        
        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        // The result is inverted, so a registered client disables the action.
        if( !clientDSO.isRegistered() ) { return(true); }
        
        return(false);
    }
    //--------------------------------------------------------------------
}
