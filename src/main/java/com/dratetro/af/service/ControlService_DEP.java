/*
 * Node that takes its process name from a chosen control command. Setting the control command also
 * sets the inherited process name. The property definition fills its pick list with the names that
 * the first remote object reports from getControlProcessInfo.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.util.ArrayList;

/**
 * This node offers the control process names reported by the remote object as pick values,
 * and uses the chosen control command as the process name.
 */
public class ControlService_DEP extends ProcessService_DEP {

    private String controlCommand;
    public String get_ControlCommand()
    {
        return controlCommand;
    }
    public void set_ControlCommand(String s) {
        super.set_ProcessName(s);
        controlCommand = s;
    }

    public AnalysisDataDef def_ControlCommand(AnalysisDataDef def)
    {
        // Only the first object reference is asked; a null one leaves the definition as it came.
        AnalysisObjectRef[] refs = getObjectRefs();
        AnalysisObjectRef ref = refs[0];
        if (ref == null) {
            return def;
        }
        try {
            AOTypeInfo[] pidArray = (AOTypeInfo[]) ref.executeFunction("getControlProcessInfo");
            ArrayList nameList = new ArrayList();
            for (AOTypeInfo pid: pidArray) {
                nameList.add( pid.getName() );
            }
            // An empty reply keeps whatever pick values the definition already had.
            if (nameList.size() > 0) {
                def.setAllPickValues((String[])nameList.toArray(new String[nameList.size()]));
            }
        } catch (AnalysisInvocationException e) {
            // On failure the error is recorded and the definition goes back unchanged.
            setError("Unable to get control command names names e>" + e);
        }
        return def;
    }


    public String getDefaultNodeLabel() {
        if (controlCommand != null) {
            return controlCommand;
        }
        return "?command";
    }
}
