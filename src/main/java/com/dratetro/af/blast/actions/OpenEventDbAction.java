/*
 * Opens a container server's event database by wrapping a RemoteEventDB around the server
 * reference and making it the manager's selection; the action is enabled only when
 * EventPersistorRef is set.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteEventDB;

public final class OpenEventDbAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_OPENDB; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // The single attribute is requested as an array, and a null first value means there is
            // no persistor; any exception disables the action silently, without the logging the
            // other actions use.
            Object[] vals = ref.getAttributeValues(new String[]{"EventPersistorRef"});
            if (vals[0] == null) return false;
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /*
    Instance the event database service.
    */
    @Override
	public final void perform(AnalysisObjectRef ref)
    {
        RemoteEventDB edb = new RemoteEventDB(ref);
        AnalysisObjectRef edbRef = new AnalysisObjectRef(edb, null);
        getManager().selectObject(edbRef);
    }


}
