package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.servicehandlers.VDABCommandHandler;

/**
 * Service to run a list of commands on providers to control and obtain status from the providers
 *
 */
public class VDABCommandService extends RemoteableContainerService
{
    private String scriptCommands;  // the full list of VDAB commands/scripts
    private Long maxWait; // maximum wait

    @Override
    public Integer get_IconCode()
    {
        return 33;
    }
    
    public String get_ScriptCommands()
    {
        return scriptCommands;
    }

    public void set_ScriptCommands(String val)
    {
        scriptCommands = val;
    }

    public Long get_MaxWait()
    {
        return maxWait;
    }

    public void set_MaxWait(Long maxWait)
    {
        this.maxWait = maxWait;
    }

    /**
     * Processes a new trigger event.
     */
    @Override
    public void _trigger()
    {
        // A trigger takes the same path as an incoming event, so every assigned reference gets a
        // command handler.
        processEvent(new AnalysisTrigger(this, 1));
    }

    /**
     * Starts a command handler for each assigned object reference.
     */
    @Override
    public synchronized void processEvent(AnalysisEvent event)
    {
        // Make a service-handler for each assigned instance and start it processing.
        for (AnalysisObjectRef ref : getObjectRefs())
        {
            // Handlers are not kept here; since processEvent is synchronized, a trigger and an
            // event never start their handlers at the same time.
            new VDABCommandHandler(this, ref, event);
        }
    }

}
