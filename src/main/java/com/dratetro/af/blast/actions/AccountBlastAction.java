/*
 * AFAccount-only action with the fixed action code 91; it extends AFAccountAction directly.
 */
package com.dratetro.af.blast.actions;

public final class AccountBlastAction extends AFAccountAction
{
	@Override
	public final int getActionCode()
	{
		return 91;
	}
}
