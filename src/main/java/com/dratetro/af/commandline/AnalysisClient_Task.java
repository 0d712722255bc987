package com.dratetro.af.commandline;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.env.AnalysisClientEnv_Java;

/**
 * Simple command-line client that joins its arguments into one command string
 * and runs that command string through the client Container.
 *
 */

public class AnalysisClient_Task {

    /**
     * Joins every argument with a trailing space, so "a b" becomes "a b " and no arguments give an
     * empty command string.
     */
    public static void main(String[] args) {
  
        // creating the environment sets it up for the client Container
        new AnalysisClientEnv_Java();
        
        StringBuilder buf = new StringBuilder();
        for (String arg: args) {
            buf.append(arg);
            buf.append(" ");
        }
     
        // The environment created above must exist before the active container is fetched.
        AnalysisContainerClient container = AnalysisContainerClient.getActiveContainer();
        // Runs the command string with a limit of 100000 ms, the same value as
        // DEFAULT_VDABTIMEOUT.
        container.runScript (buf.toString(), 100000L);
            
    }

}
