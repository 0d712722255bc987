/*
 * Error-display action that applies to every reference and is enabled only when IsOK is present
 * and false; a null IsOK or a failed read leaves it disabled.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class NotOkStatus extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef ref)
	{
		return true;
	}

	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_DISPLAYERROR;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef ref)
	{
		try
		{
			Boolean is_ok = (Boolean)ref.getAttribute("IsOK");
			if ((is_ok != null) && (!is_ok.booleanValue()))
			{
				return true;
			}

			return false;
		}
		catch (AnalysisInvocationException e)
		{
			return false;
		}
	}
}
