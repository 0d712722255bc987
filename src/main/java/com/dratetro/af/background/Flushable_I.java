package com.dratetro.af.background;

/** Any classes that require flushing on a regular basis must implement this interface 
 * 
 *
 */
public interface Flushable_I {
	
	
	public abstract String getName();

	
	
	//  Callback from the timed flusher to indicate the thread has stared, finished or
	//   been interrupted. 
	//
	public abstract void timedFlusherInitialized( String threadName );

	/**
	 * Called after a successful _flush(), from the flusher thread while it holds the flusher's
	 * lock.
	 */
	public abstract void timedFlusherDone( String threadName );

	/**
	 * Called when the flusher is interrupted during its delay; no flush happens then.
	 */
	public abstract void timedFlusherInterrupted( String threadName );
	
	public abstract void timedFlusherError( String errMsg );

	
	
	
	/** Flush all the data from the buffer
	 */
	public abstract void _flush();
	
	
	




}
