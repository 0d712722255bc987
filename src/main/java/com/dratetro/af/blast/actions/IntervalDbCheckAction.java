/*
 * Starts a named interval on a container server, offered only when the server reports an interval
 * database; perform reads the interval name from the manager's form values.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class IntervalDbCheckAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_STARTINTERVAL; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // A null attribute throws on unboxing and a non-Boolean value fails the cast; both
            // reach the catch, which logs the error and disables the action instead of propagating
            // it.
            Boolean interval = (Boolean) ref.getAttribute("HasIntervalDB");
            if (!interval) return false;
            return true;
        }
        catch (Exception e)
        {
            AnalysisObject.logError("Container_STARTINTERVAL.isEnabled()", "Unable to read interval DB info e>" + e);
            return false;
        }
    }
    @Override
	public final void perform(AnalysisObjectRef ref) throws AnalysisInvocationException
    {
        // The StartInterval form gives the name of the interval to start.
        ref.executeFunction("startInterval", new Object[] {
            getManager().getFormValue("IntervalName") });
    }
}
