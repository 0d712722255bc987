/*
 * Sends the configured command text to the remote executeScript function, first filling in values
 * from a data event, and answers the service with whatever the call returns.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.service.RemoteableContainerService;
import com.dratetro.af.service.VDABCommandService;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;

/**
 * Service handler for sending command line commands to a VDAB script device,
 * substituting event data into the commands before they are executed.
 */
public final class VDABCommandHandler extends RemoteObjectHandler {
	

	public VDABCommandHandler(RemoteableContainerService p_Service, AnalysisObjectRef p_TargetObjRef, AnalysisEvent p_InitialEvent) {
		super(p_Service, p_TargetObjRef, p_InitialEvent);
	}
	
	@Override
	protected final void processEventInThread(AnalysisEvent fromEvent) {
		VDABCommandService theSvc = (VDABCommandService) getNode();
		String scriptCommands = theSvc.get_ScriptCommands();
		Long maxWait = theSvc.get_MaxWait();
		
		// Build replacement map from event
		if (!fromEvent.isTriggerEvent()) {
			// Substitution happens only for non-trigger events whose data yields at least one
			// label-value pair; otherwise the configured text is sent unchanged.
			HashMap<String,Object> replaceMap = AnalysisDataUtility.buildLabelValueMap(fromEvent.getAnalysisData());
			if (replaceMap.size() > 0) {
				scriptCommands = StringUtility.buildFromTemplateWithEnv(scriptCommands, replaceMap);	
				if (theSvc.isTraceLogging()) {
					theSvc.logTrace("Substituted event data into command=" + scriptCommands);
				}		
			}
		}
		
		Object result = null;
		try {
			if (scriptCommands != null) {
				// The maximum wait is passed as a second argument only when it is set, so the
				// remote call receives either one or two arguments.
				if (maxWait != null) {
					result = getObjectRef().executeFunction("executeScript", new Object[] { scriptCommands, maxWait });
				} else {
					result = getObjectRef().executeFunction("executeScript", new Object[] { scriptCommands });
				}
				// A null result completes the service; any other result is wrapped as data
				// labelled return and sent back in a response event.
				if (result == null) {
					theSvc.serviceCompleted(fromEvent);
					return;
				}
				AnalysisData returnFromCall = new AnalysisData("return", result);
				AnalysisEvent returnEvent = new AnalysisEvent(theSvc, returnFromCall);
				theSvc.serviceResponse(fromEvent, returnEvent);
			} else {
				theSvc.serviceFailed(fromEvent, 3);
			}
		} catch (Exception e) {
			setErrorOnNode("Unable to execute script commands e>" + e);
			theSvc.serviceFailed(fromEvent, 3);	
		}
	}

}
