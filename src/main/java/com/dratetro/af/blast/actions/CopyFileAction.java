/*
 * Copies a remote file ref by handing it to the manager's copy method. Applicability comes from
 * FileRefAction, so the action is offered only for RemoteFile refs, and CopyNodeAction uses the
 * same copy method.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class CopyFileAction extends FileRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.FILE_COPYFILE;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    {
        getManager().copy(inRef);
    }
    //--------------------------------------------------------------------
}
