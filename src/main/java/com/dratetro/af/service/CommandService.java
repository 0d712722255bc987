/*
 * Runs a command line for each incoming event or trigger by creating a ServiceHandler_Command for
 * this node, and takes the process output back through the CommandReplyListener callbacks. Every
 * stdout and stderr line is traced when log level 0 is on. Only when the output type is 3
 * (streaming) is each line also published as its own event, labelled STDOUT or STDERR. The exit
 * code callback does nothing here.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.exe.ExecuteCommand.CommandReplyListener;
import com.dratetro.af.servicehandlers.ServiceHandler_Command;

import java.io.File;

/**
 * The CommandService node uses a command line to run a process for each event. In streaming mode it publishes
 * each line of stdout and stderr as an event.
 */
public class CommandService extends AnalysisServiceUsingHandler implements CommandReplyListener {

    private String command;
    private long maxLines = 100L;
    private long dropLines = 0L;

    // ======================================
    // SCRIPTABLE NODE PROPERTIES
    // ======================================
    public Integer get_IconCode() {
        return 331;
    }    

    /**
     * Get the command line to run.
     */
    public String get_Command() {
        return command;
    }

    public void set_Command(String s) {
        command = s;
    }

    public Long get_DropLines() {
        return dropLines;
    }
    public void set_DropLines(Long dropLines) {
        this.dropLines = dropLines;
    }

    public Long get_MaxLines() {
        return maxLines;
    }
    public void set_MaxLines(Long maxLines) {
        this.maxLines = maxLines;
    }    
    
    public static File getOutputFile() {
    	return null;
    }
    
    	
    public synchronized void processEvent(AnalysisEvent ev) {
        // The new handler is given this node and the event; nothing in this class keeps a
        // reference to it.
        new ServiceHandler_Command( this, ev );
    }

    public void _trigger() {
        // A manual trigger runs the command once, with an AnalysisTrigger event in place of
        // incoming data.
        processEvent( new AnalysisTrigger( this, 1 ) );
    }

    public void handleCommandReply(Object[] shared, String stdout) {
    	
    	if (isLogLevel( 0 )) {
    		logTrace(stdout);
    	}
    	// Output type 3 is streaming
    	if (get_OutputType() == 3) {
            publish(new AnalysisEvent(this, "STDOUT", stdout));    		    		
    	}
    }

    public void handleCommandError(Object[] shared, String line) {
    	if (isLogLevel( 0 )) {
    		logTrace(line);
    	}
    	if (get_OutputType() == 3) {    	
            publish(new AnalysisEvent(this, "STDERR", line));
    	}
    }
    
    public void handleCommandFinished(Object[] shared, int exitCode) {}

    public String getThreadLabel() {
    	StringBuilder sb = new StringBuilder();
    	sb.append( get_Name() );
    	return sb.toString();
    }

}
