/*
 * Clears an intervention's alert by calling its remote resetAlert, then moves the manager from
 * mode 10 to mode 3 and leaves any other mode as it is.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ResetInterventionAlertAction extends InterventionRefAction
{ 
	//--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.INTERVENTION_RESETALERT;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        // The reset runs first, so if it throws, the mode is not changed.
        inRef.executeFunction("resetAlert");
    	
        BlastUIManager uiManager = getManager();
        if( uiManager.getMode() == 10 ) {
        	uiManager.setMode(3);
        }
    }
    //--------------------------------------------------------------------
}
