package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** Task that runs through the remote object references for this container and refreshes them in the background.
 * 
 */

public class RefreshRemoteObjectCache extends BackgroundTask {
	
	
	/**
	 * Keyed by gateway name; each value is a HashMap whose values are the object references for
	 * that gateway.
	 */
	private static HashMap remoteRefCache = RemoteObjectManager.getRefsByGroup();
	
	
	
	public RefreshRemoteObjectCache( String name, long interval ) {
		super( name, interval );
	}

	

	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {

		ArrayList snapshot = new ArrayList();
		// Copied to arrays so refreshing works on a snapshot rather than the live map.
		synchronized ( remoteRefCache ) {
			for ( String gatewayName : (Set<String>) remoteRefCache.keySet() ) {
				HashMap refsForGateway = (HashMap) remoteRefCache.get(gatewayName);
				snapshot.add( refsForGateway.values().toArray( new AnalysisObjectRef[ refsForGateway.size() ] ) );
			}
		}
		for ( AnalysisObjectRef[] objRefsForGateway : (ArrayList<AnalysisObjectRef[]>) snapshot ) {
			if ( objRefsForGateway != null ) {
				if ( objRefsForGateway.length > 0 ) {
					// All references for one gateway are refreshed in one call, and empty gateways
					// are skipped.
					AnalysisObjectRef.refreshAllForGateway( objRefsForGateway );
				}
			}
		}
		

		return true;
	}
	
	


		
	
}
