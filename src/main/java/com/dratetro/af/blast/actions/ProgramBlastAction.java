/*
 * Account-based blast action with the fixed action code 93.
 */
package com.dratetro.af.blast.actions;

public final class ProgramBlastAction extends AccountBaseAction
{
	@Override
	public final int getActionCode()
	{
		return 93;
	}
}
