/*
 * Like ContainerServerAction, but enabling accepts isModeThreeOrFour rather than isModeFour;
 * applicability is still the AnalysisContainerServer type test.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.remote.AnalysisObjectRef;

public class ContainerServerOnlyAction extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef container_server_ref)
	{
		return container_server_ref.isType(AnalysisContainerServer.class);
	}

	@Override
	public boolean isEnabled(AnalysisObjectRef container_server_ref)
	{
		if (!container_server_ref.isType(AnalysisContainerServer.class))
				return false;
		if (!isModeThreeOrFour()) return false;

		return true;
	}
}
