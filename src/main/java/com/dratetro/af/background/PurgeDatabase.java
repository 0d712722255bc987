package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.persistence.EventPersistor_A;

/** Task to purge the database
 * 
 */

public class PurgeDatabase extends BackgroundTask {
	
	
	
	public PurgeDatabase( String name, long interval ) {
		// The interval argument is ignored; the task runs at most every 120000 ms (two minutes).
		super( name, 120000 );
	}

	
	
	

	
	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {
		EventPersistor_A dbMgr = server.getEventPersistor();
		// Returns false, logged as a failed run, when the server has no event persistor.
		if ( dbMgr != null ) {
			dbMgr.close();
			return true;
		}
		return false;
	}
	


	
}
