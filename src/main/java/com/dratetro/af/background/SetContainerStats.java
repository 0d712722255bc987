package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;

/** Task to periodically set the container statistics
 * 
 */

public class SetContainerStats extends BackgroundTask {
	
	
	
	public SetContainerStats( String name, long interval ) {
		// The interval argument is ignored; stats are collected and saved at most every 60000 ms.
		super( name, 60000 );
	}

	
	
	
	
	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {
		server.collectContainerStats();
		
		server.saveContainerStats();
		return true;
	}
	

	
	
	
	
}
