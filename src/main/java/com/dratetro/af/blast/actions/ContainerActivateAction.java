/*
 * Activation action for container servers, enabled only while the server reports a ContainerState
 * of zero or below.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ContainerActivateAction extends ContainerServerAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_ACTIVATE; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        // It does its own type test instead of deferring to a parent check, and rejects anything
        // that is not an AnalysisContainerServer.
        if (!ref.isType(AnalysisContainerServer.class)) return false;
        try
        {
            // A missing attribute gives null, whose unboxing in the comparison throws; that, a
            // non-Integer value, or any exception from getAttribute reaches the catch, which logs
            // it and disables the action.
            Integer state = (Integer) ref.getAttribute("ContainerState");
            if (state > 0) return false;
            return true;
        }
        catch (Exception e)
        {
            AnalysisObject.logError("Container_ACTIVATE.isEnabled()", "Unable to read container state e>" + e);
            return false;
        }
    }

}
