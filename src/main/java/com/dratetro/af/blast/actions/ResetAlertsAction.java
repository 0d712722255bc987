/*
 * Clears every alert on a container server through resetAllAlerts, offered only while IsAlerted is
 * true, then updates the manager's selection.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ResetAlertsAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_RESETALERT; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // A missing or non-Boolean IsAlerted value throws on unboxing or casting and ends in
            // the logged, disabled branch.
            Boolean alerted = (Boolean) ref.getAttribute("IsAlerted");
            if (!alerted) return false;
            return true;
        }
        catch (Exception e)
        {
            AnalysisObject.logError("Container_RESETALERT.isEnabled()", "Unable to read alerted value e>" + e);
            return false;
        }
    }

    @Override
	public final void perform(AnalysisObjectRef ref) throws AnalysisInvocationException
    {
        ref.executeFunction("resetAllAlerts");
        // An empty array is passed, so updateSelection runs with no references once the remote
        // reset has returned.
        getManager().updateSelection(new AnalysisObjectRef[0]);
    }


}
