/*
 * Pastes previously copied program XML into a container server by calling
 * loadProgramFromXMLReturnRef with that XML as the only argument.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class LoadProgramAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_PASTEPROGRAM; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        // Requires copied XML to be present and the manager's mode to equal 3; without XML there
        // would be nothing to send.
        if (getManager().getCopiedXml() == null) return false;
        if (getManager().getMode() != 3) return false;
        return true;
    }

    @Override
	public final void perform(AnalysisObjectRef ref) throws AnalysisInvocationException
    {
        Object[] parms = {
            getManager().getCopiedXml()
        };
        // Any result of executeFunction is not used here.
        ref.executeFunction("loadProgramFromXMLReturnRef", parms);
    }


}
