/*
 * Account-based blast action with the fixed action code 92; its applicability comes from
 * AFAccountAction.
 */
package com.dratetro.af.blast.actions;

public final class ContainerServerBlastAction extends AccountBaseAction
{
	@Override
	public final int getActionCode()
	{
		return 92;
	}
}
