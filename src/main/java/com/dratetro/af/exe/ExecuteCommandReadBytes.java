package com.dratetro.af.exe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A wrapper for running a system command reading buffered bytes. Each chunk of
 * bytes gets sent to a listener that gets created in the creating thread and
 * which does something with the reply messages.
 * 
 * This version is needed when the reply includes binary data. It uses some
 * variation of the InputStream.read(byte[] buffer) method.
 */
public class ExecuteCommandReadBytes implements Runnable {

    private boolean stopRequested = false;
    private String command;
    /**
     * Stays RETURNSTATUS_INTERRUPTED only when there is no process or when waitFor() is
     * interrupted.
     */
    private int exitStatus = ExecuteCommand.RETURNSTATUS_INTERRUPTED;
    private int bufferSize = 1024;
    private String[] commandArray;
    private CommandByteListener listener;
    private Thread thread;
    private Object[] context;

    /**
     * Constructor. This version of the constructor takes in a String array, and
     * passes that to the run() method. It assumes the incoming string array has
     * been tokenised for passing to the subprocess.
     * 
     * @param commandArray - A string array with the command and the arguments
     *        to the subprocess.
     * @param skipBuffers - Not used.
     * @param bufferSize - The size of the buffer to create when the stdout
     *        read is done. If it is 0 or less, the default size of 1024 bytes
     *        is used.
     * @param context - An array of objects that defines the context for the
     *        command. The CommandByteListener interface methods are called by
     *        this thread after the command has been spawned, so these objects
     *        should give a context for what to do with the messages.
     * @param listener - The thing that the bytes should be sent to. It could
     *        put them up on some gui, turn them into a data object, etc. It
     *        could also just write them to a local file.
     */
    public ExecuteCommandReadBytes(String[] commandArray, int skipBuffers,
            int bufferSize, Object[] context, CommandByteListener listener) {
        this.commandArray = commandArray;
        this.context = context;
        // A size of 0 or less keeps the default of 1024 bytes; skipBuffers is ignored.
        if (bufferSize > 0)
            this.bufferSize = bufferSize;
        this.listener = listener;
        thread = new Thread(this, this.listener.getThreadLabel());
        thread.start();
    }

    /**
     * Constructor. This version of the constructor takes in a String. If this
     * starts with #, the rest is split on # into the command array. If running
     * native commands, it is recommended to start with the shell name to ensure
     * the command will run, plus it allows special characters to be processed.
     * 
     * @param command - A string with the command and arguments to the
     *        subprocess.
     * @param skipBuffers - Not used.
     * @param bufferSize - The size of the buffer to create when the stdout
     *        read is done. If it is 0 or less, the default size of 1024 bytes
     *        is used.
     * @param context - An array of objects that defines the context for the
     *        command. The CommandByteListener interface methods are made after
     *        the command has been spawned, so these objects should give a
     *        context for what to do with the messages.
     * @param listener - The thing that the bytes should be sent to. It could
     *        put them up on some gui, turn them into a data object, etc. It
     *        could also just write them to a local file.
     */
    public ExecuteCommandReadBytes(String command, int skipBuffers,
            int bufferSize, Object[] context, CommandByteListener listener) {
        if (command.indexOf("#") == 0) {
            commandArray = (command.substring(1)).split("#");
        } else {
            this.command = command;
        }
        this.context = context;
        if (bufferSize > 0)
            this.bufferSize = bufferSize;
        this.listener = listener;
        thread = new Thread(this, this.listener.getThreadLabel());
        thread.start();
    }

    public void waitForCommand() throws InterruptedException {
        thread.join();
    }

    /**
     * This only sets a flag; it is checked after each read returns, so a read that is blocked is
     * not interrupted.
     */
    public void stop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        Process process = null;
        try {
            if (commandArray != null) {
                process = Runtime.getRuntime().exec(commandArray);
            } else {
                process = Runtime.getRuntime().exec(command);
            }

            InputStream stdout = process.getInputStream();
            // stderr is collected on its own thread while stdout is read, so that neither pipe
            // can fill and block the subprocess.
            ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
            Thread errThread = ExecuteCommand.drainInBackground(process.getErrorStream(), errBytes);

            int bytesRead, bytesReadErr;
            // The same buffer is reused for every chunk, so a listener must copy the bytes it
            // wants to keep before it returns.
            byte[] inByte = new byte[bufferSize];
            byte[] inErrByte = new byte[1024];

            // read() runs before the stop flag is checked, so one more chunk is read and dropped
            // after a stop. A read that returns 0 also ends the loop.
            while ((bytesRead = stdout.read(inByte)) > 0 && !stopRequested) {
                listener.handleCommandReply(context, bytesRead, inByte);
            }

            if (!stopRequested) {
                errThread.join();
            }
            InputStream stderr = new ByteArrayInputStream(errBytes.toByteArray());

            while ((bytesReadErr = stderr.read(inErrByte)) > 0
                    && !stopRequested) {
                // Bytes from stderr also go to handleCommandReply; handleCommandError is never
                // called here.
                listener.handleCommandReply(context, bytesReadErr, inErrByte);
            }
        } catch (Exception e) {
            listener.setError("Error executing command e>" + e);
        }

        // The process is destroyed only when a stop was requested. After that, waitFor() below
        // returns the exit status of the destroyed process.
        if (stopRequested && process != null) {
            process.destroy();
        }

        if (process != null) {
            try {
                exitStatus = process.waitFor();
            } catch (Exception e) {
            }
        }

        // Called exactly once per run, even when exec() failed and process is null.
        listener.handleCommandFinished(context, exitStatus);
    }

}
