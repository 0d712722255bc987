/*
 * Base action for AnalysisContainerServer references. Applicability is the type test alone.
 * Enabling repeats that test and also needs isModeFour, and subclasses may still override
 * isEnabled.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.remote.AnalysisObjectRef;

public class ContainerServerAction extends ObjectRef_ACTION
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
		if (!isModeFour()) return false;

		return true;
	}
}
