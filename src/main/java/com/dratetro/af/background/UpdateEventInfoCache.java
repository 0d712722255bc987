package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.persistence.EventPersistor_A;

/** Task that runs through and updates the container event info cache
 * 
 */

public class UpdateEventInfoCache extends BackgroundTask {
	
	
	
	public UpdateEventInfoCache( String name, long interval ) {
		// Interval 0 makes isDue() true only on the first check, so this runs once.
		super( name, 0 );
	}

	
	
	
	/** Return true if the event info count is greater than zero
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {
		int cnt = 0;
		EventPersistor_A dbMgr = server.getEventPersistor();
		if ( dbMgr != null ) {
			cnt = dbMgr.getDataInfoCount();
		} else {
			return false;
		}
		
		// A cache holding no entries is reported as an unsuccessful run.
		if ( cnt > 0 ) {
			return true;
		}
		
		return false;
	}

	

		
	
}
