/*
 * Starts or calls another process through the remote container, choosing the route by whether the
 * incoming event is a trigger and by the configured input type. Trigger events go to
 * triggerProcess and data events go to callProcess, each with the flow name, and a returned event
 * is sent back as the service response.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.constants.InputEventType;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.service.RemoteableContainerService;
import com.dratetro.af.service.SubflowService;

public final class SubflowHandler extends RemoteObjectHandler {
	

	public SubflowHandler(RemoteableContainerService p_Service, AnalysisObjectRef p_TargetObjRef, AnalysisEvent p_InitialEvent) {
		super(p_Service, p_TargetObjRef, p_InitialEvent);
	}
	
	@Override
	protected final void processEventInThread(AnalysisEvent p_InitialEvent) {

		SubflowService theSvc = (SubflowService) getNode();
		Integer inputType = theSvc.get_InputType();
		AnalysisObjectRef containerRef = getObjectRef();
		String processName = theSvc.get_FlowName();
		
		try {			
			AnalysisEvent resultEvent = null;
			// A trigger is accepted for the TRIGGER and ANY input types, while a data event is
			// accepted for every input type except TRIGGER.
			if (p_InitialEvent.isTriggerEvent()) {
				// Input types 1 and 11 accept triggers
				if ((inputType.intValue() == InputEventType.TRIGGER) || (inputType.intValue() == InputEventType.ANY)) {
					theSvc.logInfo("TRIGGERING a PROCESS=" + processName);
					resultEvent = (AnalysisEvent) containerRef.executeFunction("triggerProcess", 
							new Object[] { processName });
					// For a trigger a null result is normal and completes the service instead of
					// failing it.
					if (resultEvent == null) {
						/* A trigger returns no event */
						theSvc.serviceCompleted(p_InitialEvent);
						return;
					}
					theSvc.serviceResponse(p_InitialEvent, resultEvent);
				} else {
					theSvc.setWarning("TRIGGER process not supported: PROCESS=" + processName);
				}
			} else {
				// Input type 1 is trigger only
				if (inputType.intValue() == InputEventType.TRIGGER) {
					theSvc.setWarning("CALLING with event data not supported, configured to trigger only, PROCESS="
							+ processName);
				} else {
					theSvc.logInfo("CALLING a PROCESS=" + processName + " data=" + p_InitialEvent.getStringData());
					resultEvent = (AnalysisEvent) containerRef.executeFunction("callProcess", new Object[] { processName, p_InitialEvent });
					if (resultEvent == null) {
						/* No event back: the process was not found, not allowed or returned nothing */
						setErrorOnNode("No result from process name=" + processName);
						theSvc.serviceFailed(p_InitialEvent, 2);
						return;
					}
					theSvc.serviceResponse(p_InitialEvent, resultEvent);
				}
			}
		} catch (AnalysisInvocationException exc) {
			// Only AnalysisInvocationException is caught here; it fails the service with code 1,
			// while a null call result fails with code 2.
			setErrorOnNode("Unable to trigger process name=" + processName + " e>" + exc);
			theSvc.serviceFailed(p_InitialEvent, 1);
			return;
		}
	}

}
