package com.dratetro.af.exe;

/**
 * A synchronized flag that threads can set and reset.
 */
public class ExeLock {

    /**
     * Every read and write goes through a synchronized method, so a change made by one thread is
     * seen by the others.
     */
    private boolean lock;

    /** Constructor. */
    public ExeLock() {
        lock = false;
    }

    /** Set the flag to true. */
    synchronized public void set() {
        lock = true;
    }

    /** Set the flag to false. */
    synchronized public void reset() {
        lock = false;
    }

    /** Is the flag set to true? */
    synchronized public boolean isLocked() {
        return lock;
    }

}
