package com.dratetro.af.exe;

import com.dratetro.af.AnalysisObject;

import java.io.OutputStream;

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
            // The command's output is read and discarded so the command never blocks on a full pipe.
            final Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            ExecuteCommand.drainInBackground(process.getErrorStream(), OutputStream.nullOutputStream());
            ExecuteCommand.drain(process.getInputStream(), OutputStream.nullOutputStream());
            AnalysisObject.logWarning("ExecutCommandNoReply.run", 
                      "Executed command>" + command);
        } catch (Exception e) {
            AnalysisObject.logError("ExecuteCommandNoReply.run", 
                    "Exception while executing command with no reply e>" + e);
        }
    }
    
}
