/*
 * Container-server-only action for CONTAINER_SETUPMODE that adds one condition to the inherited
 * enablement check.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;

public final class BlastAction55 extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_SETUPMODE; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        // The action is enabled only when the inherited container check passes and isModeFour()
        // also returns true; if either fails, the action is disabled.
        if (!isModeFour()) return false;
        return true;
    }
}
