/*
 * Runs the analysis framework in server mode. The constructor creates a server container bound to
 * this environment, then resets, configures and initializes the shared server instance and loads
 * data definition defaults, in that order. Events go straight to the container, reinitialize
 * repeats that sequence, and shutdown and reload only log a warning.
 */
package com.dratetro.af.env;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisPath;
import com.dratetro.af.datatypes.LogMessage;

/**
 * The server-mode environment. Passes events on to the server container.
 */
public class AnalysisEnv_Java implements AnalysisEnv_I {

    private AnalysisContainerServer container;

    /**
     * Constructor. Creates the server container and initializes it.
     */
    public AnalysisEnv_Java() {
        // initialize() hands this field to the config loader, so it must be assigned first.
        container = new AnalysisContainerServer(this);
        initialize();
    }

    /**
     * Load configurations and get them running.
     */
    private void initialize() {
        AnalysisContainerServer.getInstance().reset();

        EnvLoadUtility.loadContainerConfig(container);

        AnalysisContainerServer.getInstance()._init();

        EnvLoadUtility.loadDataDefDefaults();
    }

    /** {@inheritDoc} */
    @Override
    public final void logMessage(LogMessage logMessage) {
        System.out.println(logMessage);
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void handleEvent(AnalysisPath[] paths,
           AnalysisEvent event) {
        // Synchronized like handleReinitialize, so an event cannot reach the container while this
        // object is rerunning initialization.
        container.handleEvent(paths, event);
    }

    /** {@inheritDoc} */
    @Override
    public void handleShutdown() {
        AnalysisObject.logWarning("AnalyisEnv_Java.handleShutdown()",
                "SHUTDOWN CALLED");
    }

    /** {@inheritDoc} */
    @Override
    public void handleReload() {
        AnalysisObject.logWarning("AnalyisEnv_Java.handleReload()",
                "RELOAD CALLED");
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void handleReinitialize() {
        AnalysisObject.logWarning("AnalyisEnv_Java.handleReinitialize()",
                "REINITIALIZE CALLED");
        // Reuses the existing container object; no new container is created.
        initialize();
    }

}
