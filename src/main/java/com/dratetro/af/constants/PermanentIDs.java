/*
 * Fixed integer IDs from zero to two for the container and the two persistors.
 */
package com.dratetro.af.constants;

public class PermanentIDs {
	public static final int CONTAINER					= 0;
	public static final int EVENT_PERSISTOR				= 1;
	public static final int PROGRAM_PERSISTOR			= 2;
}
