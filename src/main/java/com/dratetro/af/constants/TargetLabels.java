/*
 * Reserved target name strings, each starting with a dollar sign, for root, parent, alternate
 * parent, world, the two persistors and the event cache.
 */
package com.dratetro.af.constants;

public class TargetLabels {
		public static final String ROOT 			= "$ROOT";
		public static final String PARENT			= "$PARENT";
		public static final String ALT_PARENT		= "$ALT_PARENT";
		public static final String WORLD 			= "$WORLD";			 	// Used to indicate distribution to the entire world
		public static final String PROGRAM_REP 		= "$PROGRAM_PERSISTOR";
		public static final String EVENT_REP 		= "$EVENT_PERSISTOR";
		public static final String EVENT_CACHE 		= "$EVENT_CACHE";
}
