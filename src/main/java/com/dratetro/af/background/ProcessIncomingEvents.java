package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;

/** Task to process incoming events for the CSER and store them as needed
 * 
 */

public class ProcessIncomingEvents extends BackgroundTask {
	
	
	
	public ProcessIncomingEvents( String name, long interval ) {
		// The interval argument is ignored; this task always runs at most every 9000 ms.
		super( name, 9000 );
	}

	
	
	

	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server )  {
		int cnt = server.processIncomingEvents();
		if ( cnt > 0 ) {
			setNote( "EVENTS=" + cnt );
		}

		return true;
	}
	
	

	@Override
	public final boolean canRun( AnalysisContainerServer server ) {
		// Skips the run, and the log entry, when no events are queued.
		if ( server.getIncomingEventQueueSize() > 0 ) return true;
		return false;
	}

		
	
}
