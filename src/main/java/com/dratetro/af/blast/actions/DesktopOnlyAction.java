/*
 * Edit action applicable to anything except AFAccount references. A desktop ref is always enabled;
 * any other applicable ref is enabled only when isModeThreeOrFour holds.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.account.AFAccount;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;

public final class DesktopOnlyAction extends ObjectRef_ACTION
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_EDIT;
	}

	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		if (ref.isType(AFAccount.class))
		{
			return false;
		}

		return true;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef desktop_ref)
	{
		// The desktop test runs first, so a desktop skips both the applicability check and the
		// mode check.
		if (desktop_ref.isType(AnalysisDesktop.class))
		{
			return true;
		}

		if (!isApplicable(desktop_ref))
		{
			return false;
		}

		if (!isModeThreeOrFour())
		{
			return false;
		}

		return true;
	}

	@Override
	public final void perform(AnalysisObjectRef desktop_ref)
	{
	}
}
