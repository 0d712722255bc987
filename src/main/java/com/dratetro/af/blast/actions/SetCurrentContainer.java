/*
 * Opens a container, intervention or program by making it the manager's selected object. It is
 * enabled when the inherited check passes and the ref is not the manager's current ref.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;

public final class SetCurrentContainer extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		return ref.isType(AnalysisContainer.class)
					|| ref.isType(RemoteContainer.class)
					|| ref.isType(AnalysisIntervention.class)
					|| ref.isType(AnalysisProgram.class);
	}

	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_OPEN;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef container_ref)
	{
		if (!super.isEnabled(container_ref)) return false;

		AnalysisObjectRef current_container_ref = getManager()
													.getCurrentRef();

		// The comparison is by reference identity, so only the same ref object counts as already
		// current; a null current ref never matches a non-null argument.
		if (current_container_ref == container_ref)
		{
			return false;
		}

		return true;
	}

	@Override
	public final void perform(AnalysisObjectRef container_ref)
	{
		getManager().selectObject(container_ref);
	}
}
