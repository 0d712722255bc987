/*
 * Container-log action, enabled for an applicable ref only while the manager has a selected
 * container and its mode is outside an excluded set.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class BlastUIRunningAction extends ObjectRef_ACTION
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_VIEWCONTAINERLOG;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!isApplicable(ref)) return false;

		AnalysisObjectRef current_container_ref;
		current_container_ref = getManager()
											.getSelectedContainerRef();

		if (current_container_ref != null)
		{
			// The mode must differ from 1, 6 and 2: mode 3 enables the action, mode 6 disables it.
			if ((getManager().getMode()
															!= 1)
								&& (getManager().getMode()
												!=  6
								&& (getManager().getMode()
												!=  2)))
			{
				return true;
			}

			return false;
		}

		return false;
	}
}
