package com.dratetro.af.env;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisPath;

/**
 * The interface for methods required to be implemented by a server
 * analysis environment.
 */
public interface AnalysisEnv_I extends AnalysisBaseEnv_I {

    /**
     * Handle the event. How the event is processed is environment specific.
     */
    void handleEvent(AnalysisPath[] paths, AnalysisEvent event);

    /**
     * Handle a SHUTDOWN event from the remote controller. The actions taken are
     * environment specific. It may be ignored.
     */
    void handleShutdown();

    /**
     * Handle a RELOAD event from the remote controller. The actions taken are
     * environment specific. It may be ignored.
     */
    void handleReload();

    /**
     * Handle a REINITIALIZE event from the remote controller. The actions
     * taken are environment specific. It may be ignored.
     */
    void handleReinitialize();

}
