/*
 * Desktop action for DESKTOP_CLEAR whose perform asks the UI manager to refresh the desktop and
 * ignores the passed reference.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class BlastUiAction extends DesktopAction {

    @Override
	public final int getActionCode() { return BlastActionCode.DESKTOP_CLEAR; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref) {
        // Only the DesktopAction type test applies, so any desktop reference enables it.
        if (!isApplicable(ref)) return false;
        return true;
    }

    @Override
    public final void perform(AnalysisObjectRef dsktop) {
        getManager().refreshDesktop();
    }

}
