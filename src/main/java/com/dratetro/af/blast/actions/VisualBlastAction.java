/*
 * Account-based blast action with the fixed action code 95.
 */
package com.dratetro.af.blast.actions;

public final class VisualBlastAction extends AccountBaseAction
{
	@Override
	public final int getActionCode()
	{
		return 95;
	}
}
