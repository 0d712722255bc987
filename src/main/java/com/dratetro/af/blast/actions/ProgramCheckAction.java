/*
 * Program-delete action that narrows the parent's enabling: after the program and
 * isModeThreeOrFour checks pass, isModeFour must also hold.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;

public final class ProgramCheckAction extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_DELETE;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!super.isEnabled(ref)) return false;

		if (!isModeFour()) return false;

		return true;
	}
}
