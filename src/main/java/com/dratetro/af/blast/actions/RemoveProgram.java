/*
 * Unloads a program from the manager's selected container by passing the program ref to that
 * container's removeProgramByRef. It then steps the manager's mode from 4 down to 3 and leaves any
 * other mode unchanged.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class RemoveProgram extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_UNLOAD;
	}

	@Override
	public final void perform(AnalysisObjectRef program_ref)
		throws AnalysisInvocationException
	{
		AnalysisObjectRef container_ref = getManager()
											.getSelectedContainerRef();

		container_ref.executeFunction("removeProgramByRef",
									new Object[]
									{
										program_ref
									});

		if (getManager().getMode()
											== 4)
		{
			getManager()
										.setMode(
												3);
		}
	}
}
