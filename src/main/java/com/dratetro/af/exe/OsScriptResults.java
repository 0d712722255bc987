package com.dratetro.af.exe;

import com.dratetro.af.AnalysisObject;

/**
 * The outcome of an OS script run by the container, held as an expiring object so a caller,
 * local or remote, can read ReturnStatus, ReplyLines and ErrorLines through its ref.
 */
public class OsScriptResults extends AnalysisObject {

	private ExecuteCommand command;
	/**
	 * Collects the reply and error lines while the command runs.
	 */
	private CommandReplyBuffer reply = new CommandReplyBuffer("OsScript");

	/**
	 * Runs the command and waits for it up to the time given; 0 waits until it finishes.
	 */
	public OsScriptResults(String commandLine, long waitMillis) throws InterruptedException {
		command = new ExecuteCommand(commandLine, 0, 0, null, reply);
		// The wait comes before registering, so readers can reach the results only after the wait
		// ends.
		command.waitForCommand(waitMillis);
		registerExpiring();
	}

	public Integer get_ReturnStatus() {
		return command.getReturnStatus();
	}

	public String[] get_ReplyLines() {
		return reply.getReplyLines();
	}

	public String[] get_ErrorLines() {
		return reply.getErrorLines();
	}
}
