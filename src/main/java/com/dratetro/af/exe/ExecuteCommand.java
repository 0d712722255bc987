package com.dratetro.af.exe;

import com.dratetro.af.datatypes.LogMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A wrapper for running a system command. It allows limits on the number of
 * lines retrieved. If skipLines is > 0, the run() method will skip that many
 * non-empty lines at the start of the process, just decrementing a counter.
 * Each line then gets sent to a listener that gets created in the creating
 * thread and which does something with the different reply and error
 * messages.
 */
public class ExecuteCommand implements Runnable {

    // Possible return statuses for handleCommandFinished()

    /** The reading of command messages was interrupted. */
    public static final int RETURNSTATUS_INTERRUPTED = 1000;

    /** The process wasn't created. */
    public static final int RETURNSTATUS_NULLPROCESS = -15;

    /** The execution was interrupted by the application. */
    public static final int RETURNSTATUS_DESTROYED = -10;

    /** The parent was stopped but the child keeps running. */
    public static final int RETURNSTATUS_STILLRUNNING = -5;

    /** No return status was set. */
    public static final int RETURNSTATUS_NOTSET = -1;

    /** The process completed with no detected errors. */
    public static final int RETURNSTATUS_SUCCESS = 0;

    /**
     * These flags are set by stop() on the caller's thread and read by the reader thread; they are
     * not volatile.
     */
    private boolean stopRequested = false;
    private boolean detached = false;
    private String command;
    private int returnStatus = RETURNSTATUS_NOTSET;
    private String[] commandArray;
    /**
     * Zero means no limit on the number of lines delivered.
     */
    private long maxLines;
    /**
     * Counts down once for each skipped non-empty line; stdout and stderr share this counter.
     */
    private long skipLines;
    private CommandReplyListener replyListener;
    private Thread thread;
    private Process process;
    private Object[] context;

    /**
     * Constructor. This version of the constructor takes in a String array, and
     * passes that to the run() method. If running native commands, it is
     * recommended to start with the shell name as the first token in the array
     * to ensure the command will run, plus it allows special characters to be
     * processed in that command.
     * 
     * @param commandArray - A string array with the command and the arguments
     *        to the subprocess.
     * @param skipLines - Allows the first n lines to be skipped at the
     *        beginning of a process. Zero causes no messages to be skipped.
     * @param maxLines - Once this many lines have been passed to the reply
     *        listener, reading stops. Zero allows all the lines to be sent to
     *        the reply listener.
     * @param context - An array of objects that define the context for the
     *        command. The CommandListener interface methods are made after the
     *        command has been spawned, so these objects should give a context
     *        for what to do with the messages.
     * @param replyListener - The thing that the lines should be sent to. If the
     *        methods take a String, it should just be put up on some gui, put
     *        through some regex and turned into a data object, etc. It could
     *        also just be written to a local file.
     */
    public ExecuteCommand(String[] commandArray, long skipLines, long maxLines,
            Object[] context, CommandReplyListener replyListener) {
        this.commandArray = commandArray;
        this.context = context;
        this.maxLines = maxLines;
        this.skipLines = skipLines;
        this.replyListener = replyListener;
        // The thread starts inside the constructor, so the listener must be fully set up before
        // this object is created.
        thread = new Thread(this, this.replyListener.getThreadLabel());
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
     * @param skipLines - Allows the first n lines to be skipped at the
     *        beginning of a process. Zero causes no messages to be skipped.
     * @param maxLines - Once this many lines have been passed to the reply
     *        listener, reading stops. Zero allows all the lines to be sent to
     *        the reply listener.
     * @param context - An array of objects that define the context for the
     *        command. The CommandListener interface methods are made after the
     *        command has been spawned, so these objects should give a context
     *        for what to do with the messages.
     * @param replyListener - The thing that the lines should be sent to. If the
     *        methods take a String, it should just be put up on some gui, put
     *        through some regex and turned into a data object, etc. It could
     *        also just be written to a local file.
     */
    public ExecuteCommand(String command, long skipLines, long maxLines,
            Object[] context, CommandReplyListener replyListener) {

        // Only a leading # selects the array form: for example "#sh#-c#ls -l" becomes {"sh", "-c",
        // "ls -l"}. Any other string goes to exec(String) as one command.
        if (command.indexOf("#") == 0) {
            commandArray = (command.substring(1)).split("#");
        } else {
            this.command = command;
        }

        this.context = context;
        this.maxLines = maxLines;
        this.skipLines = skipLines;
        this.replyListener = replyListener;
        thread = new Thread(this, this.replyListener.getThreadLabel());
        thread.start();
    }

    /**
     * Suspend the calling thread until this thread is done.
     */
    public void waitForCommand() throws InterruptedException {
        // Blocks until run() has finished, including the call to handleCommandFinished().
        thread.join();
    }

    /**
     * Suspend the calling thread until this thread is done or the time given has passed; 0 waits
     * until it is done.
     */
    public void waitForCommand(long millis) throws InterruptedException {
        thread.join(millis);
    }

    /**
     * Set flag to stop reading input - and issue a destroy() for the native
     * process. Setting detached ends the loops reading input.
     */
    public void stop() {
        // The flags only stop the loops before their next readLine(); a read that is already
        // blocked still waits for its line.
        stopRequested = true;
        detached = true;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        try {
            if (commandArray != null) {
                process = Runtime.getRuntime().exec(commandArray);
            } else {
                process = Runtime.getRuntime().exec(command);
            }

            BufferedReader stdout = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
            Thread errDrain = drainInBackground(process.getErrorStream(), errBuffer);

            // One line count covers both streams, so maxLines limits the total number of stdout
            // and stderr lines.
            long lineNo = 0;
            String outLine, errLine;

            // stderr is collected by a separate thread while stdout is read; its lines are
            // delivered after stdout closes.
            while (!detached && (outLine = stdout.readLine()) != null) {
                // Empty lines are never delivered and never counted toward skipLines or maxLines.
                if (outLine.length() > 0) {
                    if (skipLines > 0) {
                        --skipLines;
                    } else {
                        // The limit line is the last one delivered: with maxLines 3, lines 0 to 2
                        // are sent.
                        if (maxLines != 0 && lineNo + 1 >= maxLines) {
                            detached = true;
                        }
                        try {
                            // A failing listener call is reported through setError and reading
                            // goes on with the next line.
                            replyListener.handleCommandReply(context,
                                    outLine);
                        } catch (Exception e) {
                            replyListener.setError("Exception handle reply"
                                    + " for exe line=" + outLine + " e>"
                                    + e);
                        }
                        lineNo++;
                    }
                }
            }

            if (!detached) {
                errDrain.join();
            }
            BufferedReader stderr = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(errBuffer.toByteArray())));

            // This loop is skipped entirely if detached was set while reading stdout.
            while (!detached && (errLine = stderr.readLine()) != null) {
                if (errLine.length() > 0) {
                    if (skipLines > 0) {
                        --skipLines;
                    } else {
                        if (maxLines != 0 && lineNo + 1 >= maxLines) {
                            detached = true;
                        }
                        try {
                            replyListener.handleCommandError(context,
                                    errLine);
                        } catch (Exception e) {
                            replyListener.setError("Exception handle error"
                                    + " reply for exe line=" + errLine
                                    + " e>" + e);
                        }
                        lineNo++;
                    }
                }
            }
        } catch (Exception e) {
            replyListener.setError("Error executing command e>" + e);
        }

        // process stays null when exec() throws, for example when the command cannot be found.
        if (process == null) {
            returnStatus = RETURNSTATUS_NULLPROCESS;
        } else {
            // A stop request destroys the child process; reaching the line limit leaves the child
            // running and only stops reading from it.
            if (stopRequested) {
                process.destroy();
                returnStatus = RETURNSTATUS_DESTROYED;
            } else if (detached) {
                returnStatus = RETURNSTATUS_STILLRUNNING;
                replyListener.setWarning("Detaching from running process "
                        + "PROCESS=" + process.toString());
            } else {
                try {
                    // If waitFor() is interrupted, returnStatus keeps RETURNSTATUS_NOTSET.
                    returnStatus = process.waitFor();
                } catch (Exception e) {
                }
            }
        }

        // Called exactly once per run, on every path, including when exec() failed.
        replyListener.handleCommandFinished(context, returnStatus);
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public Process getProcess() {
        return process;
    }

    /**
     * An interface for handling reply messages from an executed command. The
     * methods are called from the thread that runs the command, so the
     * creating thread won't appear to hang while the reply is handled.
     */
    public interface CommandReplyListener {

        /**
         * Take action with the given context for the command reply. Could just
         * log it, add it to a list, could send it a gui component, or launch a
         * thread that writes it to a gui component.
         */
        public void handleCommandReply(Object[] context, String line);

        /**
         * Take action with the given context for the command error. Could just
         * log it, add it to a list, could send it a gui component, or launch a
         * thread that writes it to a gui component.
         */
        public void handleCommandError(Object[] context, String line);

        /**
         * Take action with the given context for the command's return status.
         * This is (probably) called only once per ExecuteCommand instance.
         */
        public void handleCommandFinished(Object[] context, int returnStatus);

        /**
         * Handle an unexpected error message. Log it, throw an exception to
         * propogate the exception, or do some sort of system interrupt.
         */
        public LogMessage setError(String message);

        /**
         * Handle a warning message. It could be put up on a gui, written into
         * a log, etc. It could also just return when called and do nothing.
         */
        public LogMessage setWarning(String message);

        /**
         * Return a string label to be used for the thread spawned for reply
         * handling.
         */
        public String getThreadLabel();

    }


    /**
     * Reads the stream to its end on a daemon thread, copying what it reads to out, so the
     * subprocess never blocks on a full pipe that nobody reads.
     */
    static Thread drainInBackground(final InputStream in, final OutputStream out) {
        Thread drainer = new Thread(new Runnable() {
            @Override
            public void run() {
                drain(in, out);
            }
        });
        drainer.setDaemon(true);
        drainer.start();
        return drainer;
    }

    /**
     * Reads the stream to its end, copying what it reads to out, then closes it.
     */
    static void drain(InputStream in, OutputStream out) {
        byte[] buf = new byte[4096];
        int n;
        try (InputStream stream = in) {
            while ((n = stream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
        }
    }
}
