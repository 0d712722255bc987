/*
 * Base for program actions: applicable to AnalysisProgram refs and enabled when isModeThreeOrFour
 * also holds. Subclasses build on this check through super.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.remote.AnalysisObjectRef;

public class ProgramAction extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef obj_ref)
	{
		return obj_ref.isType(AnalysisProgram.class);
	}

	@Override
	public boolean isEnabled(AnalysisObjectRef program_ref)
	{
		if (!program_ref.isType(AnalysisProgram.class)) return false;
	
		if (!isModeThreeOrFour()) return false;

		return true;
	}
}
