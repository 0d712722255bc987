/*
 * Opens a browsable view of a container server's file system at its absolute root by wrapping a
 * RemoteDirectory in a new reference and selecting it; all enablement is inherited.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteDirectory;

public final class OpenDirectoryAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_OPENDIRECTORY; }

    @Override
	public final void perform(AnalysisObjectRef ref)
    {
        RemoteDirectory dir = new RemoteDirectory(ref);
        // The directory and path type are set before the wrapper is selected, so the selected view
        // starts at "/" treated as an absolute path.
        dir.set_Directory("/");
        dir.set_FilePathType(FilePathType.ABSOLUTE);
        getManager().selectObject(new AnalysisObjectRef(dir, null));
    }

}
