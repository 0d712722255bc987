/*
 * Decides whether a caller's numeric role may run a named function by looking the name up in three
 * fixed name sets, which are built once when the class loads. Role 2 may use the observe set, role
 * 3 the observe and operate sets, role 4 any function, and role 11 only the system set; every
 * other role is refused.
 */
package vdab.core.security;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.util.ControlDataBuffer;

public class FunctionSecurity {
	
	/**
	 * A name may sit in several sets: getLogMessages is in both the observe and operate lists, and
	 * ping is in both the observe and system lists.
	 */
	private static ControlDataBuffer 
    	observeFunctions = 
    		new ControlDataBuffer("ObserveFunctions")
				.set("processContainerStatusRecords")
				.set("getAllContainerRefs")
				.set("registerChildContainer")
				.set("getDescendentVisualRefsOnStatus")
				.set("getLoadedProgramRefs")
				.set("getProgramRefHierarchy")
				.set("getAvailableFlowInfo")
				.set("getLogMessages")
				.set("getAllViewableAttributeDataDefs")
				.set("getAllDisplayedDescendentRefsOfType")
				.set("getAllDisplayedDescendentRefsOfTypes")
				.set("refreshDataDefs")
				.set("getAllRefsToDisplay")
				.set("getEventDataInfo")
				.set("getRetrieveConditions")
				.set("getIcon")
				.set("ping")
				.set("getAllFormDataDefs")
				.set("getAttributeDataDefs"),

        operateFunctions = 
        	new ControlDataBuffer("OperateFunctions")
				.set("addInspector")
				.set("getAddableNodeInfo")
				.set("getChildContainerRefs")
				.set("getAllFiles")
				.set("getAllDirectories")
				.set("getAllInspectorRefs")
				.set("setAttributes")
				.set("getAvailableScriptInfo")
				.set("getContainerLocation")
				.set("getLogMessages"),

        systemFunctions =
        	new ControlDataBuffer("SystemFunctions")
				.set("persistEvents")
				.set("registerChildContainer")
				.set("callProcess")
				.set("listFilesInDirectory")
				.set("getBinaryFileContent")
				.set("getServablePackages")
				.set("ping")
				.set("processContainerStatusRecords")

	;
	// Check capability to execute a function based on role
	public static boolean availableToRole(AnalysisObject ao, int role, String function) {
		// Starts refused, so a role with no case, such as 1 or 5, returns false.
		boolean available = false;
		switch(role) {
        case 2:
        	if(observeFunctions.isSet(function)) {
        		available = true;
        	}
        	break;
        case 3:
			if(observeFunctions.isSet(function)
					|| operateFunctions.isSet(function)) {
				available = true;
			}
        	break;
        case 4:
        	// Role 4 skips every lookup, so even a name in none of the sets is allowed.
        	available = true;
        	break;
        case 11:
        	// Role 11 does not fall back to the observe set, so getIcon is refused for role 11
        	// though allowed for role 2.
        	if(systemFunctions.isSet(function)) {
				available = true;
			}
        	break;
        }
		return available;
	}

}
