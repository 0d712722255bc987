package com.dratetro.af.exe;

import com.dratetro.af.AnalysisObject;

/**
 * Spawn a thread that just starts a subprocess and ignores its output.
 */
public class ExecuteCommandNoReply implements Runnable {

    private String command;
    private Thread thread;
    
    public ExecuteCommandNoReply(String command) {
        // The thread starts inside the constructor, so creating the object is what launches the
        // command.
        this.command = command;
        thread = new Thread(this, "ExeNoReply");
        thread.start();
    }
    
    @Override
    public void run() {
        try {
            // The command's streams are never read or closed, so a command that writes a lot of
            // output may block once the pipe fills.
            Runtime.getRuntime().exec(command);
            AnalysisObject.logWarning("ExecutCommandNoReply.run", 
                      "Executed command>" + command);
        } catch (Exception e) {
            AnalysisObject.logError("ExecuteCommandNoReply.run", 
                    "Exception while executing command with no reply e>" + e);
        }
    }
    
}
