/*
 * Makes an action applicable only to references that pass isType for AFAccount, and rejects every
 * other reference.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.account.AFAccount;
import com.dratetro.af.remote.AnalysisObjectRef;

public class AFAccountAction extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef account_or_object_ref)
	{
		if (account_or_object_ref.isType(AFAccount.class))
		{
			return true;
		}

		return false;
	}
}
