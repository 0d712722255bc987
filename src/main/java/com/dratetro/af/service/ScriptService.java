/*
 * Runs a named script in each container chosen by the inherited container type, starting one
 * ScriptFileServiceHandler per container reference. The script type decides whether the pick list
 * of script names comes from the AF or the OS script listing of the first container. Incoming
 * events and _trigger both go through processEvent, so a manual trigger runs the script the same
 * way an event does.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.ScriptType;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.servicehandlers.ScriptFileServiceHandler;

import java.util.ArrayList;

/**
 * Executes a script stored with the remote (attribute) container. The script
 * can be in any language, but the underlying OS must support execution.
 */
public class ScriptService extends RemoteableContainerService {

	static {
		ScriptType.getEnum();
	}
	private Integer scriptType = DEFAULT_SCRIPT_TYPE;
	private String scriptFileName;
	/**
	 * This field is static, so it is set when the class loads and already holds 1 when each
	 * instance initialises scriptType, even though it is declared later.
	 */
	private static Integer DEFAULT_SCRIPT_TYPE = 1;
	private Integer waitTime;
	public Integer get_IconCode() {
		return 0x21;
	}
	public Integer get_ScriptType() {
		return scriptType;
	}
	public void set_ScriptType(Integer n) {
		Integer oldtype = scriptType;
		scriptType = n;
	}

	public String get_ScriptFileName() {
		return scriptFileName;
	}

	public void set_ScriptFileName(String n) {
		scriptFileName = n;
	}

	public Integer get_WaitTime() {
		return waitTime;
	}
	public void set_WaitTime(Integer e) {
		waitTime = e;
	}

	/**
	 * Retrieve names of remote scripts depending on the type; AF or OS and put
	 * them in the pick list.
	 */
	public AnalysisDataDef def_ScriptFileName(AnalysisDataDef e) {
		// Names are read from the first container reference only, even when the container type
		// gives several.
		AnalysisObjectRef objref = getObjectRefs()[0];
		try {
			AOTypeInfo[] scripts = new AOTypeInfo[0];
			// Type 0 asks for AF scripts and type 1 for OS scripts; any other type leaves the
			// array empty, giving an empty pick list.
			switch (scriptType) {
			case 0:
				scripts = (AOTypeInfo[]) objref
						.executeFunction("getAvailableAFScriptInfo");
				break;
			case 1:
				scripts = (AOTypeInfo[]) objref
						.executeFunction("getAvailableOSScriptInfo");
				break;
			}
			ArrayList scriptnames = new ArrayList();
			for (AOTypeInfo tinf : scripts)
				scriptnames.add(tinf.getName());
			e.setAllPickValues((String[]) scriptnames
					.toArray(new String[scriptnames.size()]));
		} catch (AnalysisInvocationException e1) {
			// A failed remote call leaves the pick values unchanged and only records an error.
			setError("Unable to get remote script names e>" + e1);
		}
		return e;
	}

	public String getDefaultNodeLabel() {
		if (scriptFileName != null) {
			int extidx;
			// A dot at index 2 or later strips the extension: "run.sh" gives "run", while "a.sh"
			// and ".profile" keep their full names.
			if ((extidx = scriptFileName.indexOf(".")) > 1)
				return scriptFileName.substring(0, extidx);
			else
				return scriptFileName;
		} else
			return "?script";
	}

	public synchronized void processEvent(AnalysisEvent event) {
		AnalysisObjectRef[] refs = getObjectRefs();
		// There is one handler per reference, so with local and child containers the script runs
		// in each of them.
		for (AnalysisObjectRef ref : refs) {
			ScriptFileServiceHandler scrrunner = new ScriptFileServiceHandler(this, ref, event);
		}
	}

	/**
	 * Runs the script without an incoming event
	 */
	public void _trigger() {
		processEvent(new AnalysisTrigger(this, 0x1));
	}
}
