/*
 * Command-line tool that runs one command on a remote container. main needs a location and a
 * command and checks that the location's format is verified. It then calls the container's
 * "executeScript" function with the command and a 10000 value, logging elapsed time and any reply.
 * Failures are logged and give null instead of being thrown.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFContainerLocation;

public class AFCommandUtility {
// Format: <location>  <command>
// The command will time out in 10 seconds

	private static String executeCommand(RemoteContainer container_, String cmd_) {
		container_.set_Timeout(10);
		long startTime = System.currentTimeMillis();
		try {
			// The reply is cast to String; a non-string reply throws, which the catch logs as a
			// failure.
			String ret = (String) container_.executeFunction("executeScript", new Object[] { cmd_, Long.valueOf(10000) });
			long endTime = System.currentTimeMillis();
			AnalysisObject.logInfo("AFCommandUtility()", "Executed command: CONTAINER=" + container_ + " COMMAND=" + cmd_ + " EXETIME=" + (endTime - startTime));
			if (ret != null)
				AnalysisObject.logInfo("AFCommandUtility()", "   --> RETURNED=" + ret);
			return (ret);
		} catch (Exception e) {
			AnalysisObject.logError("AFCommandUtility()", "Unable to execute command: CONTAINER=" + container_ + " COMMAND=" + cmd_);
			return (null);
		}
	}

	public static void main(String[] args) {
		if ( args.length < 2 ) {
			AnalysisObject.logError("AFCommandUtility()", "Invalid command format need <location> <command>");
			return;
		}
		AFContainerLocation loc = new AFContainerLocation(args[0], false);
		if (!loc.isFormatVerified()) {
			AnalysisObject.logError("AFCommandUtility()", "Invalid container location LOCATION=" + args[0]);
			return;
		}
		RemoteContainer container = new RemoteContainer(loc);
		// The reply is only logged; main prints nothing itself.
		executeCommand(container, args[1]);
	}
}
