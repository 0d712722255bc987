/*
 * Container-server-only action that supplies the CONTAINER_LOADPROGRAM code and inherits every
 * other behaviour.
 */
package com.dratetro.af.blast.actions;

public final class BlastAction41 extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_LOADPROGRAM; }
}
