/*
 * Holds the name of a flow to call on remote instances, plus an input event type. It offers the
 * callable flow names reported by the first assigned remote reference as pick values. On each
 * event it starts one SubflowHandler per assigned object reference, passing itself so the handler
 * can read these settings.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.constants.InputEventType;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.servicehandlers.SubflowHandler;

import java.util.ArrayList;

/**
 * Analysis Service to call to a flow on a remote harness instance.
 */
public class SubflowService extends RemoteableContainerService
{

    private String flowName;
    private Integer inputType = InputEventType.ANY;

    /**
     * Calling getEnum here makes the InputEventType class initialize when this class is loaded.
     */
    static
    {
        InputEventType.getEnum();
    }

    @Override
    public Integer get_IconCode()
    {
        return 192;
    }

    public String get_FlowName()
    {
        return flowName;
    }

    public void set_FlowName(String val)
    {
        flowName = val;
    }

    /**
     * Leaves ddef unchanged when enhancement is not allowed, no references are assigned, or the
     * first reference is null. Otherwise it asks only that first reference for its callable flows
     * and uses their names as the pick list.
     */
    public AnalysisDataDef def_FlowName(AnalysisDataDef ddef)
    {
        if (!canEnhanceDataDef()) return ddef;

        AnalysisObjectRef[] refs = getObjectRefs();

        if (refs == null || refs.length <= 0) return ddef;

        AnalysisObjectRef ref = getObjectRefs()[0];
        if (ref == null) return ddef;

        try
        {
            AOTypeInfo[] pgmInfo = (AOTypeInfo[]) ref.executeFunction("getCallableFlowInfo");

            ArrayList inputDataList = new ArrayList();

            for (AOTypeInfo info : pgmInfo)
            {
                inputDataList.add(info.getName());
            }

            // An empty result keeps whatever pick values ddef already had.
            if (inputDataList.size() > 0)
            {
                String[] allInputDataArray = (String[]) inputDataList.toArray(new String[inputDataList.size()]);
                ddef.setAllPickValues(allInputDataArray);
            }
        }
        catch (AnalysisInvocationException e)
        {
            // A failed remote call is recorded as the service error, and ddef is still returned
            // without new pick values.
            setError("Unable to get remote process names e>" + e);
        }

        return ddef;
    }

    /**
     * Alias of the flow name.
     */
    public String get_ProcessName()
    {
        return flowName;
    }

    /**
     * Alias of the flow name.
     */
    public void set_ProcessName(String val)
    {
        flowName = val;
    }

    public Integer get_InputType()
    {
        return inputType;
    }

    public void set_InputType(Integer _inputEventType)
    {
        inputType = _inputEventType;
    }

    /**
     * With no flow name set, the node shows the placeholder "?process"; otherwise it shows the
     * program name parsed from the flow name.
     */
    @Override
    public String getDefaultNodeLabel()
    {
        if (flowName != null)
        {
            return AnalysisProgram.parseProgramName(flowName);
        }
        else
        {
            return "?process";
        }
    }

    @Override
    public synchronized void processEvent(AnalysisEvent onevent)
    {
        // Make a service-handler for each assigned instance and start it processing.
        for (AnalysisObjectRef ref : getObjectRefs())
        {
            // Each handler gets the same event, so N references mean N concurrent subflow calls
            // for one event.
            new SubflowHandler(this, ref, onevent);
        }
    }

}
