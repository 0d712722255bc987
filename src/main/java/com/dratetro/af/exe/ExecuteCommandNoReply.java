package com.dratetro.af.exe;

import com.dratetro.af.AnalysisObject;

import java.io.IOException;
import java.io.InputStream;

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
            new Thread(new Runnable() {
                @Override
                public void run() {
                    drain(process.getErrorStream());
                }
            }, "ExeNoReplyErr").start();
            drain(process.getInputStream());
            AnalysisObject.logWarning("ExecutCommandNoReply.run", 
                      "Executed command>" + command);
        } catch (Exception e) {
            AnalysisObject.logError("ExecuteCommandNoReply.run", 
                    "Exception while executing command with no reply e>" + e);
        }
    }

    private static void drain(InputStream in) {
        byte[] buffer = new byte[4096];
        try (InputStream stream = in) {
            while (stream.read(buffer) != -1) {
                // output is ignored
            }
        } catch (IOException e) {
            // output is ignored
        }
    }
    
}
