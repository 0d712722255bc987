/*
 * Add-to-desktop action for references other than desktops, container setups and accounts. Visuals
 * and programs also need a non-null ReservedID to be enabled. perform hands the ref to the
 * manager's addToDesktop.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.account.AFAccount;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;
import com.dratetro.af.uiobjects.ContainerSetup;

public final class DetachFromBlastUI extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef object_ref)
	{
		if (object_ref.isType(AnalysisDesktop.class)
					|| object_ref.isType(ContainerSetup.class)
					|| object_ref.isType(AFAccount.class))
		{
			return false;
		}

		return true;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		if (!super.isEnabled(ref)) return false;

		// Only visual or program refs are checked for ReservedID; any other ref that passes the
		// inherited check is enabled.
		if ((ref.isOfType(AnalysisVisual.class))
						|| ref.isType(AnalysisProgram.class))
		{
			try
			{
				Object rv[] = ref.getAttributes(
						new String[] { "ReservedID" });

				Integer prev_id = (Integer)rv[0];

				return (prev_id != null);
			}
			catch (Exception e)
			{
				// A failed read, or a value that is not an Integer, disables the action.
				return false;
			}
		}

		return true;
	}

	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_ADDTODESKTOP;
	}

	@Override
	public final void perform(AnalysisObjectRef ref)
	{		
		getManager().addToDesktop(ref);
	}
}
