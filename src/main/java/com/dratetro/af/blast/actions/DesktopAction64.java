/*
 * Desktop action for DESKTOP_ADDCONTAINER; because it extends ObjectRef_ACTION directly, it
 * repeats the desktop type test itself.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;

public final class DesktopAction64 extends ObjectRef_ACTION
{
    @Override
	public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_ADDCONTAINER;
    }

    @Override
    public final boolean isApplicable(AnalysisObjectRef og)
    {
        return og.isType(AnalysisDesktop.class);
    }

    @Override
    public final void perform(AnalysisObjectRef dsktop)
    {
    }

}
