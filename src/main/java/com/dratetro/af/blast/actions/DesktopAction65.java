/*
 * Desktop action for DESKTOP_ADDGROUP, applicable to desktop references and enabled only when the
 * client singleton reports capability 2.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;

public final class DesktopAction65 extends ObjectRef_ACTION
{
    @Override
	public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_ADDGROUP;
    }

    @Override
    public final boolean isApplicable(AnalysisObjectRef og)
    {
        return og.isType(AnalysisDesktop.class);
    }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        // The inherited enablement check runs first, so capability 2 is queried only after that
        // check passes.
        if (!super.isEnabled(ref)) return false;
        return AnalysisContainerClient.getInstance().hasCapability(2);
    }

    @Override
	public final void perform(AnalysisObjectRef dsktop)
    {
    }

}
