/*
 * Saves an edited program. It is enabled when the parent checks pass, the program is not in learn
 * mode and HasBeenEdited is true. perform runs saveProgramByRef on the program's target and passes
 * the program ref itself.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class SaveProgram extends ProgramAction
{
	@Override
	public final int getActionCode()
	{
		return BlastActionCode.PROGRAM_SAVE;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef program_ref)
	{
		if (!super.isEnabled(program_ref)) return false;

		boolean has_been_edited = false;

		try
		{
			Object[] rvs = program_ref.getAttributes(new String[]
													{
												"HasBeenEdited",
												"LearnMode"
													});
			Boolean has_been_edited_obj = (Boolean)rvs[0];

			Boolean is_learn_program_obj = (Boolean)rvs[1];
			
			// Learn mode is checked first, so an edited program in learn mode stays disabled.
			if ((is_learn_program_obj != null) && (is_learn_program_obj.booleanValue()))
			{
				//cant edit during learn mode
				return false;
			}

			// A null HasBeenEdited counts as unedited, so the action stays disabled instead of
			// failing.
			has_been_edited = (has_been_edited_obj != null)
								&& has_been_edited_obj.booleanValue();
		}
		catch (Exception e)
		{
			// Unlike most sibling checks, this one logs a read failure before disabling the
			// action.
			AnalysisObject.logError("Program_SAVE.isEnabled()",
							"Unable to read edit status e>" + e);
			return false;
		}

		if (!has_been_edited)
		{
			return false;
		}

		return true;
	}

	@Override
	public final void perform(AnalysisObjectRef program_ref)
		throws AnalysisInvocationException
	{
		// The program is saved by reference to its own flow path.
		program_ref.executeFunctionOnTarget("saveProgramByRef",
									new Object[]
									{
										program_ref
									});
	}
}
