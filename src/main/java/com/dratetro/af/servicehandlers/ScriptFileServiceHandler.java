/*
 * Reads the script file name, script type and wait time from the service node and runs the file
 * through the remote container, reporting completion, a reply or a failure back to the service.
 * Type 0 calls executeScriptFile and completes at once; type 1 calls executeOsScript with a
 * timeout and reads the status, reply lines and error lines from the object reference it returns.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.service.RemoteableContainerService;
import com.dratetro.af.service.ScriptService;

/**
 * Service handler that executes a script file through the remote container object, either as
 * a framework script (type 0) or as an OS script (type 1), depending on the script type.
 */
public final class ScriptFileServiceHandler extends RemoteObjectHandler {
	

	public ScriptFileServiceHandler(RemoteableContainerService p_Service, AnalysisObjectRef p_TargetObjRef, AnalysisEvent p_InitialEvent) {
		super(p_Service, p_TargetObjRef, p_InitialEvent);
	}
	
	@Override
	protected final void processEventInThread(AnalysisEvent p_InitialEvent) {
		ScriptService theSvc = (ScriptService) getNode();
		String scriptFile = theSvc.get_ScriptFileName();
		Integer scriptType = theSvc.get_ScriptType();
		Integer execTimeout = theSvc.get_WaitTime();
		
		try {

			AnalysisObjectRef containerRef = getObjectRef();
			// The script type is unboxed here, so a null type throws and is reported through the
			// catch as failure code 3.
			switch (scriptType) {
			case 0:
				if (scriptFile != null) {
					containerRef.executeFunction("executeScriptFile", new String[] { scriptFile });
					theSvc.serviceCompleted(p_InitialEvent);					
				} else {
					setErrorOnNode("Script, script file not defined");
					theSvc.serviceFailed(p_InitialEvent, 23);	
				}
				break;
			case 1:
				if (scriptFile != null) {
					Long waitMillisecs = 0l;
					if (execTimeout != null) {
						// The wait time is in seconds and becomes milliseconds as a long: 30 gives
						// 30000, and no wait time leaves 0.
						waitMillisecs = execTimeout * 1000l;
					}
					AnalysisObjectRef chkRef = null;
					Object results = containerRef.executeFunction("executeOsScript", 
							new Object[] { scriptFile, waitMillisecs });
					chkRef = (AnalysisObjectRef) results;
					String[] attrNames = { "ReturnStatus", "ReplyLines", "ErrorLines" };
					// The values come back in the order of attrNames, so index 1 holds the reply
					// lines.
					Object[] attrValues = chkRef.getAttributeValues(attrNames);
					// Did receive some reply lines ?
					if (attrValues[1] != null) {
						String[] replylines = (String[]) attrValues[1];
						StringBuilder retBldr = new StringBuilder();
						for (String line : replylines) {
							retBldr.append(line).append("\n");
						}
						AnalysisData replyData = new AnalysisData("ReplyLines", retBldr.toString());
						AnalysisEvent returnEvent = new AnalysisEvent(theSvc, replyData);
						// The reply lines are sent joined with a newline after each one, and the
						// return skips serviceCompleted so the service gets a response instead.
						theSvc.serviceResponse(p_InitialEvent, returnEvent);
						return;
					}
					theSvc.serviceCompleted(p_InitialEvent);
				}
				else {
					setErrorOnNode("Script file not defined");
					theSvc.serviceFailed(p_InitialEvent, 24);					
				}
				break;
			}
		} catch (Exception e) {
			setErrorOnNode("Unable to execute script e>" + e);
			theSvc.serviceFailed(p_InitialEvent, 3);	
		}
	}

}
