/*
 * Property-view action that applies to every reference and is enabled whenever it is applicable,
 * so it is enabled for every reference.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;

public final class AlwaysEnabledAction extends ObjectRef_ACTION
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_VIEWPROPS;
	}

	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		// The desktop branch and the fallback both return true, so no reference is rejected.
		if (ref.isType(AnalysisDesktop.class))
		{
			return true;
		}

		return true;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!isApplicable(ref))
		{
			return false;
		}

		return true;
	}
}
