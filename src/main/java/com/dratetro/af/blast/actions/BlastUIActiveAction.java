/*
 * Cache-monitor action whose enabling ignores the reference and depends only on manager state:
 * shortcuts must be shown and isModeThreeOrFour must hold.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class BlastUIActiveAction extends ObjectRef_ACTION
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_MONITORCACHE;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef unused)
	{
		boolean shortcuts_shown = getManager()
												.getShortcutsShown();
		if (!shortcuts_shown) return false;

		if (!isModeThreeOrFour()) return false;

		return true;
	}
}
