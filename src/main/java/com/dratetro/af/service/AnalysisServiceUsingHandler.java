/*
 * Base for nodes whose events are run by a ServiceHandler_A. setHandler stores the handler, and
 * handlerStarted and handlerStopped set a flag, so getActiveHandler returns the handler only while
 * one is running.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisService;
import com.dratetro.af.servicehandlers.ServiceHandler_A;

/**
 * A base class for AnalysisService nodes that use a handler.
 */
public class AnalysisServiceUsingHandler extends AnalysisService {
    
    private ServiceHandler_A handler;
    private boolean handling;

    public void setHandler(ServiceHandler_A handler) {
        this.handler = handler;
    }

    public ServiceHandler_A getActiveHandler() {
        return handling ? handler : null;
    }

    public void handlerStarted() {
        handling = true;
    }

    public void handlerStopped() {
        handling = false;
    }

    public boolean isBeingHandledNow() {
        return handling;
    }
}
