package com.dratetro.af.background;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;

/** Thread to execute a command on a node after a delay.
 * 
 *
 */
public final class TimedNodeCommand implements Runnable {

	private AnalysisNode node;

	private Thread thread;

	private String command;

	private long delayMillis = 1000;

	public TimedNodeCommand( AnalysisNode node, String command, long msecsTillWrite ) {
		this.node = node;
		this.command = command;
		this.delayMillis = msecsTillWrite;

		String nodeName = node.getName();
		
		
		thread = new Thread( this, "TimedNodeCommand-Node=" + nodeName );
		
		thread.start();
	}

	
	
	/** Start command flush
	 */
	public final void run() {
		try {
			Thread.sleep(delayMillis);
			
			// Sleep only throws if the interrupt comes while sleeping; this catches one that
			// arrives just after.
			if ( ! thread.isInterrupted() ) {
			 node.timedFlusherDone(node.getName());
			 node.executeCommand( command );
			}
		
			
		} catch (InterruptedException e) {
			// Interrupted before the delay ran out, so the command is not executed
		} catch (Exception e) {
			//  Exceptions need to be reported
			AnalysisObject.logError( "TimedNodeCommand.run()", "Exception when executing node command e>" + e );
			 
		}
	}

	
	
}
