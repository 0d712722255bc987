/*
 * Stop action for programs: it is enabled when the parent checks pass and the program is running
 * or in learn mode. perform sends Stop and then refreshes the ref.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class StopProgram extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_STOP;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef program_ref)
	{
		if (!super.isEnabled(program_ref)) return false;

		try
		{
			Object[] rvs = program_ref.getAttributes(new String[]
														{
												"IsRunning",
												"LearnMode"
														});

			Boolean is_running = (Boolean)rvs[0];

			// IsRunning is checked first and must be present. LearnMode is read only when the
			// program is not running, and a null LearnMode counts as false.
			if (is_running.booleanValue())
			{
				//Program is already running, we can stop it
				return true;
			}

			Boolean is_learn_mode = (Boolean)rvs[1];

			if ((is_learn_mode != null) && (is_learn_mode.booleanValue()))
			{
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public final void perform(AnalysisObjectRef learn_program_ref)
		throws AnalysisInvocationException
	{
		learn_program_ref.executeCommand("Stop");
		learn_program_ref.refresh();
	}
}
