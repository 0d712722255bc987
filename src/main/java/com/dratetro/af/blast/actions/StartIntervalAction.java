/*
 * Stops a named open interval on a container server under the CONTAINER_STOPINTERVAL code, offered
 * only when the server has an interval database and open intervals; the name comes from the
 * manager's IntervalName form value.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class StartIntervalAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_STOPINTERVAL; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // Both flags are fetched in one getAttributeValues call; vals[0] is read as
            // HasIntervalDB and vals[1] as HasOpenIntervals.
            Object[] vals = ref.getAttributeValues(new String[]{
                "HasIntervalDB", "HasOpenIntervals"});
            // Nulls are rejected explicitly before unboxing, so only a failed call or a
            // non-Boolean value reaches the catch.
            if (vals[0] == null || vals[1] == null) return false;
            Boolean interval = (Boolean) vals[0];
            Boolean open = (Boolean) vals[1];
            // Both flags must be true; for example, HasIntervalDB true with HasOpenIntervals false
            // disables the action.
            if (!(interval && open)) return false;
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
        // Code 32 stops the open interval named in the StartInterval form.
        ref.executeFunction("stopInterval", new Object[] {
            getManager().getFormValue("IntervalName") });
    }
}
