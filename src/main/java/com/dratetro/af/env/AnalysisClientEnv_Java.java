package com.dratetro.af.env;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.datatypes.LogMessage;

/**
 * The environment for running the analysis framework in client mode.
 */
public class AnalysisClientEnv_Java implements AnalysisClientEnv_I {

    private AnalysisContainerClient container;

    /**
     * Creates the client container, loads its configuration and initializes
     * it.
     */
    public AnalysisClientEnv_Java() {
        // The instance is built before getInstance() is used, so the constructor is what makes
        // getInstance() return this container.
        container = new AnalysisContainerClient(this);
        AnalysisContainerClient.getInstance().reset();

        // The configuration is loaded after reset() and before _init(), so initialization sees the
        // freshly loaded settings.
        EnvLoadUtility.loadContainerConfig(container);

        AnalysisContainerClient.getInstance()._init();
    }

    /** {@inheritDoc} */
    @Override
    public final void logMessage(LogMessage logMessage) {
        System.out.println(logMessage);
    }

}
