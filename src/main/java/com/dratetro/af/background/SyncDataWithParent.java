package com.dratetro.af.background;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.remote.ContainerStatusRecord;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.util.AnalysisDataUtility;

/** Background task to sync basic container information with the parent container so it knows what is here.
 * 
 */

public class SyncDataWithParent extends BackgroundTask {
	
	
	
	/**
	 * Attributes copied into each CReport event sent to the parent.
	 */
	private static final String[] syncAttrNames = new String[] { "ContainerPublicName", "RemoteIP", "Host", "Port" };

	private RemoteContainer parent;

	private AnalysisContainerServer server;
	
	
	
	/** Start the task
	 * 
	 * @param name
	 * @param interval
	 */
	public SyncDataWithParent( String name, long interval  ) {
		super( name, interval );
		server = AnalysisContainerServer.getRoot();
		
		//  Get the parent reference 
		parent = server.get_ParentContainer();

		// With no parent, registration and the startup flow sync are skipped; execute() checks
		// again each run.
		if ( parent != null ) {
			server.registerWithParent( parent );
			
			if ( server.get_SyncFlowsOnStart() ) {
				server.syncFlowsToParent();
				server.syncFlowsFromParent();
			}
		}
		
		
		

	}
	
	

	
	
	
	/** Return true if the task was completed successfully
	 * 
	 * @return
	 */
	@Override
	public final boolean execute( AnalysisContainerServer server ) {

		// Re-read each run so a parent configured later is picked up.
		parent = this.server.get_ParentContainer();
		
		if ( parent != null ) {
			ContainerStatusRecord[] statusData = this.server.getContainerStatusRecords();
			// Local status records are processed here too, under this container's public name,
			// before being sent up.
			this.server.func_processContainerStatusRecords( this.server.get_ContainerPublicName(), statusData );
			return pushStatusToParent( parent, statusData );
		}
		
		return false;
	}
	
	

	


	/** Push the new data out to the parent data structure
	 * @return 
	 * 
	 */
	private boolean pushStatusToParent( RemoteContainer parent, ContainerStatusRecord[] statusData ) {
		
		try {

			//  Send the status records to the parent
			
			if ( parent != null ) {
				Object res = parent.executeFunction( "processContainerStatusRecords", new Object[] { server.get_ContainerPublicName(), statusData } );
				
				if ( res instanceof LogMessage ) {
					LogMessage msg = (LogMessage) res;
					// A LogMessage of type 3 from the parent triggers re-registration with it.
					if ( msg.getType() == 3 ) {
						server.registerWithParent( parent );
					}
				}
				
				
				
				/** Process the CREPORT event into the parent as well 
				 * 
				 */
				AnalysisCompoundData reportCD = new AnalysisCompoundData("CReport");
				AnalysisDataUtility.addObjectAttributeData(reportCD, this.server, syncAttrNames );
				
				AnalysisEvent reportEvent = new AnalysisEvent( this.server, reportCD );
				// The CReport is processed locally and also forwarded to the parent below.
				this.server.processEvent(reportEvent);
				
				AnalysisEvent[] events = null;
				int eventLen = 0;
				
				//  First try and pull events from the container we are syncing with and report them
				events = parent.pollEvents( 300 );
				if ( events.length > 0 ) {
					eventLen = events.length;
					// The CReport goes first, followed by the pulled events, so one persistEvents
					// call carries both.
					AnalysisEvent[] eventsWithCReport = new AnalysisEvent[ 1 + eventLen ];
					eventsWithCReport[0] = reportEvent;
					System.arraycopy( events, 0, eventsWithCReport, 1, eventLen );
					res = parent.executeFunction("persistEvents", new Object[] { server.get_ContainerPublicName(), eventsWithCReport });
				}
				

				//  If no events were pulled above, send the CREPORT by itself
				if ( eventLen == 0 ) {
					events = new AnalysisEvent[] { reportEvent };
					parent.executeFunction("persistEvents", new Object[] { server.get_ContainerPublicName(), events });
				}
				


			}
			
			return true;
		} catch ( Exception e ) {
			// Any failure along the way is recorded on the parent reference and the run counts as
			// unsuccessful.
			parent.setError( "ParentSync.syncWithOneParent()", "Unable to sync with PARENT=" + parent.get_ContainerPublicName() + " e>" + e );
		}
		
		
		return false;
	}


	
	
	
	/** Over-ride this so that we only generate execution messages if we are looking at the parent.  If there is no parent we don't want to show messages
	 * 
	 */
	@Override
	public final void logResult( long startTime, boolean success ) {
		// Suppresses failure messages when no parent is configured.
		if ( parent == null && ! success ) return;
		super.logResult(startTime, success);
	}

	

		
	
}
