/*
 * Desktop action for DESKTOP_MANAGEACCOUNT that selects the account object in the UI manager,
 * offered only to registered clients that hold capability 5.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class BlastUiRefreshAction extends DesktopAction {

    @Override
    public final int getActionCode() { return BlastActionCode.DESKTOP_MANAGEACCOUNT; }

    @Override
    public final boolean isEnabled(AnalysisObjectRef ref)
    {
        // The local desktop type test runs first, then the client singleton's capability 5 and
        // registration flags; all three must hold.
        if (!isApplicable(ref)) return false;
        if (!AnalysisContainerClient.getInstance().hasCapability(5)) return false;
        if (!AnalysisContainerClient.getInstance().isRegistered()) return false;
        return true;
    }

    @Override
	public final void perform(AnalysisObjectRef dsktop) {
        // The account reference comes from the manager, so the selection moves to it whichever
        // desktop reference was passed.
        getManager().selectObject(getManager().getAccountRef());
    }

}
