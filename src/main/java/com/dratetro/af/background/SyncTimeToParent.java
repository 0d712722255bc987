package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;

/** Task to sync the time to the parent container so all the events time standard.
 * 
 */

public class SyncTimeToParent extends BackgroundTask {
	
	
	
	public SyncTimeToParent( String name, long interval ) {
		// The interval argument is ignored; 1000*60*60*48 ms is 48 hours.
		super( name, 1000 * 60 * 60 * 48 );
	}

	
	
	

	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {
		return server.func_syncTimeToParent();
	}
	


		
	
}
