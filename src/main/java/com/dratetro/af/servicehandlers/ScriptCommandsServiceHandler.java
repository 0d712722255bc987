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
		AFScriptCommandService_DEP asvcc = (AFScriptCommandService_DEP) getNode();
		String scriptCommands = asvcc.get_ScriptCommands();
		
		try {
			if (scriptCommands != null) {
				AnalysisObjectRef containerRef = getObjectRef();
				containerRef.executeFunction("executeScript", new String[] { scriptCommands });
				asvcc.serviceCompleted(p_InitialEvent);
			}
			else {
				asvcc.serviceFailed(p_InitialEvent, 3);
			}
		} catch (Exception e) {
			setErrorOnNode("Unable to execute script commands e>" + e);
			asvcc.serviceFailed(p_InitialEvent, 3);	
		}
	}

}
