/*
 * Each event given to processEvent starts a new ScriptHandler with this node and the event. Lines
 * reported through the CommandReplyListener methods, whether reply or error, are written to the
 * trace log, and the finish status is not used.
 */
package com.dratetro.af;

import com.dratetro.af.exe.ExecuteCommand.CommandReplyListener;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.servicehandlers.ScriptHandler;

/**
 * Runs the OS script named by ScriptName, from the container's script directory, for each event.
 */
public class AnalysisScript extends AnalysisServiceUsingHandler implements CommandReplyListener {

	private String scriptName;

	public String get_ScriptName() {
		return scriptName;
	}

	public void set_ScriptName(String name) {
		scriptName = name;
	}

	/**
	 * Synchronized, so two events for this node never construct their handlers at the same time.
	 */
	public synchronized void processEvent(AnalysisEvent event) {
		new ScriptHandler(this, event);
	}

	/**
	 * A button trigger takes the same path as a received event, using a trigger made by this node.
	 */
	public void _trigger() {
		processEvent(new AnalysisTrigger(this, 1));
	}

	public void handleCommandReply(Object[] context, String line) {
		logTrace(line);
	}

	public void handleCommandError(Object[] context, String line) {
		logTrace(line);
	}

	public void handleCommandFinished(Object[] context, int returnStatus) {
	}

	/**
	 * The node name becomes the thread label.
	 */
	public String getThreadLabel() {
		return get_Name();
	}
}
