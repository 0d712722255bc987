/*
 * Run action for programs: it is enabled only when the program is neither in learn mode nor
 * running, and perform starts an analysis run through ReportUtility.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ReportUtility;

public final class LearnModeProgramAction extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_RUN;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef program_ref)
	{
		// Unlike the parent check, this one does not require isModeThreeOrFour; only the type is
		// tested.
		if (!program_ref.isType(AnalysisProgram.class)) return false;

		// Dont Allow during runtime

		try
		{
			Object[] rvs = program_ref.getAttributes(new String[]
													{
														"IsRunning",
														"LearnMode"
													});

			Boolean is_running = (Boolean)rvs[0]; 
			Boolean is_learn_program = (Boolean)rvs[1];
			
			// A missing LearnMode counts as false, while IsRunning must be present.
			if ((is_learn_program != null) && (is_learn_program.booleanValue()))
			{
				//Program already running in learn mode
				return false;
			}

			// A null IsRunning throws on unboxing and lands in the catch, which disables the
			// action.
			if (is_running.booleanValue())
			{
				//Program already running
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public final void perform(AnalysisObjectRef program_ref)
		throws AnalysisInvocationException
	{
		ReportUtility.startAnalysisRun(program_ref);
	}
}
