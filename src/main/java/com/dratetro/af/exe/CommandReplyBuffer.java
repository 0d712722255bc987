package com.dratetro.af.exe;

import com.dratetro.af.datatypes.LogMessage;

import java.util.ArrayList;

/**
 * An implementation of the CommandReplyListener interface that adds the
 * stdout and stderr messages to lists that can be retrieved.
 */
public class CommandReplyBuffer implements ExecuteCommand.CommandReplyListener {

    /**
     * Used as the reader thread's name when no label is given to the constructor.
     */
    private String threadLabel = "ExeCommand";
    private ArrayList<String> replyLines = new ArrayList<>();
    private ArrayList<String> errorLines = new ArrayList<>();

    /**
     * Constructor.
     */
    public CommandReplyBuffer(String threadLabel) {
        this.threadLabel = threadLabel;
    }

    /**
     * Constructor.
     */
    public CommandReplyBuffer() {
    }

    /** {@inheritDoc} */
    @Override
    public void handleCommandReply(Object[] context, String line) {
        // Called from the command's reader thread; the lists are plain ArrayLists, so read them
        // only after waitForCommand() returns.
        replyLines.add(line);
    }

    /** {@inheritDoc} */
    @Override
    public void handleCommandError(Object[] context, String line) {
        errorLines.add(line);
    }
    
    /**
     * Returns a new array holding the stdout lines gathered so far, in arrival order; it is empty
     * if there were none.
     */
    public String[] getReplyLines() {
        return replyLines.toArray(new String[replyLines.size()]);
    }
    
    public String[] getErrorLines() {
        return errorLines.toArray(new String[errorLines.size()]);
    }

    /** No action taken. */
    @Override
    public LogMessage setError(String message) {
        return null;
    }

    /** No action taken. */
    @Override
    public LogMessage setWarning(String message) {
        return null;
    }

    /** No action taken. */
    @Override
    public void handleCommandFinished(Object[] context, int returnStatus) {
    }

    /** Returns the thread label, "ExeCommand" by default. */
    @Override
    public String getThreadLabel() {
        return threadLabel;
    }

    /**
     * Number of stderr lines collected; a caller can test it for zero to see whether the command
     * wrote anything to stderr.
     */
    public int noErrorLines() {
        return errorLines.size();
    }

    @Override
    public String toString() {
        // Reply lines are written first and error lines after them, each on its own line with its
        // own prefix.
        StringBuilder buff = new StringBuilder();
        for (String line : replyLines)
            buff.append("\nReply").append(line);
        
        for (String line: errorLines)
            buff.append("\nError>").append(line);
        
        return buff.toString();
    }

}
