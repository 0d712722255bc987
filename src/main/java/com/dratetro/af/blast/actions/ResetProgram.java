/*
 * Reset action for programs: perform sends the Reset command and then calls refresh on the ref.
 * Enabling is inherited from ProgramAction.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class ResetProgram extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_RESET;
	}

	@Override
	public final void perform(AnalysisObjectRef program_ref)
		throws AnalysisInvocationException
	{
		program_ref.executeCommand("Reset");
		program_ref.refresh();
	}
}
