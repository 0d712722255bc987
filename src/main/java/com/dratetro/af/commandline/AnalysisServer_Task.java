package com.dratetro.af.commandline;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.env.AnalysisEnv_Java;

/**
 * This is a simple task that will execute a command string as a Container Administrator.  
 * 
 * It starts a local Container, runs the command-line arguments as one command string and
 * waits until no other threads are left.  
 *
 */

public class AnalysisServer_Task {

    /**
     * Starts the local server Container, runs the arguments as one command string, then stays
     * alive while other threads run.
     */
    public static void main(String[] args) throws InterruptedException {
  
        // creating the environment sets it up for the server Container
        new AnalysisEnv_Java();
        
        // The protocol must be set before _start() so that the server starts with it.
        AnalysisContainerServer.getInstance().set_RemoteProtocol(0);
        AnalysisContainerServer.getInstance()._start();
        
        // Each argument gets a trailing space, so the string always ends with one unless there are
        // no arguments.
        StringBuilder buf = new StringBuilder();
        for (String arg: args) {
            buf.append(arg);
            buf.append(" ");
        }
     
        // The script runs on the root Container, and only after the server has been started.
        AnalysisContainer.getRoot().runScript (buf.toString(), 100000L);
        
        // Checks every 10 seconds and exits only after a check sees at most one live thread, which
        // is this main thread.
        while (true) {
            int liveCnt = Thread.activeCount();
            System.out.println ("Container Admin  Threads="+liveCnt);
            // The returned thread set is discarded.
            Thread.getAllStackTraces().keySet();
            Thread.sleep(10000L);
            // The test comes after the sleep, so the loop always waits at least 10 seconds before
            // it can exit.
            if (liveCnt <= 1) break;   
        }
            
    }

}
