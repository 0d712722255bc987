package com.dratetro.af.exe;

import com.dratetro.af.datatypes.LogMessage;

/**
 * An interface for handling reply bytes from an executed command. The
 * methods are called from the thread that runs the command, so the
 * creating thread won't appear to hang while the reply is handled.
 */
public interface CommandByteListener {

    /**
     * Take action with the given context for the command reply. Could just log
     * it, add it to a list, could send it a gui component, or launch a thread
     * that writes it to a gui component.
     */
    public void handleCommandReply(Object[] context, int bytesRead, byte[] bytes);

    /**
     * Take action with the given context for the command error. Could just log
     * it, add it to a list, could send it a gui component, or launch a thread
     * that writes it to a gui component.
     */
    public void handleCommandError(Object[] context, int bytesRead, byte[] bytes);

    /**
     * Take action with the given context for the command's return status. This
     * is (probably) called only once per command instance.
     */
    public void handleCommandFinished(Object[] context, int returnStatus);

    /**
     * Handle an unexpected error message. Log it, throw an exception to
     * propogate the exception, or do some sort of system interrupt.
     */
    public LogMessage setError(String message);

    /**
     * Return a string label to be used for the thread spawned for reply
     * handling.
     */
    public String getThreadLabel();

}
