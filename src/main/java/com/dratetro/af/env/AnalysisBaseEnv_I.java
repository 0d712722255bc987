package com.dratetro.af.env;

import com.dratetro.af.datatypes.LogMessage;

/**
 * The interface for methods required to be implemented by either server or
 * client analysis environments. The environment also needs to send messages
 * that can either be handled locally or through a remote service.
 */
public interface AnalysisBaseEnv_I {

    /**
     * Handle the message in an appropriate way. Could display it on a GUI or
     * log it to a file.
     */
    void logMessage(LogMessage logMessage);

}
