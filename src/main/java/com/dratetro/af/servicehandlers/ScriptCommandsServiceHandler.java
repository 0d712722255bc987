/*
 * Runs the configured script command text through the remote container object's executeScript
 * function and reports the outcome on the service node, with completion on success and failure
 * code 3 on a missing text or any exception.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.service.AFScriptCommandService_DEP;
import com.dratetro.af.service.RemoteableContainerService;

public final class ScriptCommandsServiceHandler extends RemoteObjectHandler {
	

	public ScriptCommandsServiceHandler(RemoteableContainerService p_Service, AnalysisObjectRef p_TargetObjRef, AnalysisEvent p_InitialEvent) {
		super(p_Service, p_TargetObjRef, p_InitialEvent);
	}
	
	@Override
	protected final void processEventInThread(AnalysisEvent p_InitialEvent) {
		AFScriptCommandService_DEP theSvc = (AFScriptCommandService_DEP) getNode();
		String scriptCommands = theSvc.get_ScriptCommands();
		
		try {
			if (scriptCommands != null) {
				AnalysisObjectRef containerRef = getObjectRef();
				// The whole command text goes to the remote call as a single argument, and an
				// exception from the call or from serviceCompleted is handled by the catch below.
				containerRef.executeFunction("executeScript", new String[] { scriptCommands });
				theSvc.serviceCompleted(p_InitialEvent);
			}
			else {
				// A missing command text fails with the same code 3 used for execution errors, but
				// sets no error message on the node.
				theSvc.serviceFailed(p_InitialEvent, 3);
			}
		} catch (Exception e) {
			setErrorOnNode("Unable to execute script commands e>" + e);
			theSvc.serviceFailed(p_InitialEvent, 3);	
		}
	}

}
