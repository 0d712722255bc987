package com.dratetro.af.background;

/** Flush data on a timed basis.  This is a thread that writes the data once after a delay time.  It must
 *  be restarted with a new Thread instance to write again.
 * <br><br>
 * 
 * NOTE:  Class that writes to the disk should make sure and stop all the threads started there.
 * 
 *
 */
public class TimedFlusher implements Runnable {

	private Thread thread = null;

	private Flushable_I flushable;

	/**
	 * Delay before the single flush; each instance flushes at most once.
	 */
	private long intervalMillis = 1000;

	private String nodeName;

	public TimedFlusher( Flushable_I flushable, long msecsTillWrite ) {
		this.flushable = flushable;
		nodeName = flushable.getName();
		this.intervalMillis = msecsTillWrite;

		thread = new Thread(this, "TimedFlusher-Node=" + nodeName );
		// The callback fires when the thread is created, before start() is called.
		this.flushable.timedFlusherInitialized(thread.getName());
	}

	public void start() {
		thread.start();
	}

	public void stop() {
		thread.interrupt();
	}

	public void run() {
		try {
			Thread.sleep(intervalMillis);
			
			// Catches an interrupt that arrives just after the sleep has ended.
			if ( thread.isInterrupted() ) return;
		
			// Holding the flusher's lock keeps the flush and the done callback together.
			synchronized( this ) {
				flushable._flush();
				flushable.timedFlusherDone(thread.getName());
			}
			
		} catch (InterruptedException e) {
			flushable.timedFlusherInterrupted(thread.getName());
		} catch (Exception e) {
			//  Exceptions need to be reported
			flushable.timedFlusherError("Exception in flusher THREAD=" + thread.getName() + "  e>" + e );
			 
		}
	}

}
