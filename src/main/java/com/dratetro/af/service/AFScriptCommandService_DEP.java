package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.servicehandlers.ScriptCommandsServiceHandler;

/**
 * Node that starts a ScriptCommandsServiceHandler for each remote object reference whenever an
 * event arrives.
 */
public class AFScriptCommandService_DEP extends RemoteableContainerService {

    private String scriptCommands;

    public Integer get_IconCode() {
        return 33;
    }

    public String get_ScriptCommands() {
        return scriptCommands;
    }

    public void set_ScriptCommands(String scriptCommands) {
        this.scriptCommands = scriptCommands;
    }

    public synchronized void processEvent(AnalysisEvent ev) {
        // One handler per remote object
        for (AnalysisObjectRef s : getObjectRefs()) {
            new ScriptCommandsServiceHandler(this, s, ev);
        }
    }

    /**
     * Manual trigger; runs the same path as an incoming event, using an AnalysisTrigger.
     */
    public void _trigger() {
        processEvent(new AnalysisTrigger(this, 1));
    }

}
