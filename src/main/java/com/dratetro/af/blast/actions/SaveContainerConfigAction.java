/*
 * Saves a container server's configuration by calling saveContainerConfig, offered only while
 * HasBeenEdited is true.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class SaveContainerConfigAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_SAVECONFIG; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // A null or non-Boolean edit flag throws inside the try and is logged, which leaves
            // the action disabled.
            Boolean edited = (Boolean) ref.getAttribute("HasBeenEdited");
            if (!edited) return false;
            return true;
        }
        catch (Exception e)
        {
            AnalysisObject.logError("Container_SAVECONFIG.isEnabled()", "Unable to read edit status e>" + e);
            return false;
        }
    }

    @Override
	public final void perform(AnalysisObjectRef ref) throws AnalysisInvocationException
    {
        // Nothing is reset locally; isEnabled rereads HasBeenEdited from the reference on every
        // call.
        ref.executeFunction("saveContainerConfig");
    }


}
