package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;

import java.util.Iterator;
import java.util.Vector;

/**  Class to run background tasks peridoically.
 */
public final class BackgroundRunner implements Runnable {
	
	/**
	 * Read in the loop without synchronization; stop() takes effect only at the next check after
	 * the current pass and sleep.
	 */
	private boolean running = true;

	private Thread thread = null;

	private long startDelay = 1000;
	private long loopDelay = 1000 * 60;

	private Vector tasks = new Vector();

	private AnalysisContainerServer server;

	
	
	public final void addTask(BackgroundTask task) {
		tasks.add(task);
	}

	
	
	public BackgroundRunner( AnalysisContainerServer server, long msecsTillStart, long msecsToRunLoop) {
		this.server = server;

		// The constructor arguments are ignored; both delays are fixed at 5000 ms.
		this.startDelay = 1000 * 5;
		this.loopDelay = 1000 * 5;
		
		thread = new Thread(this, "BackgroundRunner-Thread");

	}

	public final void start() {

		thread.start();
	}

	public final void stop() {
		running = false;
	}

	
	
	
	
	/** Force an out of band task execution.  It will execute on the next loop
	 * 
	 * @param taskName
	 */
	public final void forceTask( String taskName ) {
		// Only the first task with a matching name is reset.
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			BackgroundTask runTask = (BackgroundTask) it.next();
			if  ( runTask.matchesName( taskName) ) {
				runTask.resetLastRun();
				break;
			}
		}
	}

	
	
	
	/** Run the start delay 
	 */
	public final void run() {
		
		try {
			Thread.sleep(startDelay);
		} catch ( Exception e ) {
			AnalysisObject.logError( "BackgroundRunner.run()", "Exception in while start loop e>" + e );
		}


		//  Start the loop
		while ( running ) {

			long startMsecs;

			for ( Iterator it = tasks.iterator(); it.hasNext();) {
				BackgroundTask task = ( BackgroundTask ) it.next();

				try {
					// canRun() is checked first, so a refused task keeps its lastRun and
					// is tried again on the next loop.
					if ( task.canRun( server ) && task.isDue( startMsecs = System.currentTimeMillis() ) ) {
						task.logResult( startMsecs, task.execute(server) );
					}
				} catch (Exception e) {
					// One failing task is logged and the loop continues with the others.
					AnalysisObject.logError( "BackgroundRunner.run()", "TASK=" + task.getClass().getSimpleName() + " Execption in run loop e>" + e );
				}
			}

			try {
				Thread.sleep(loopDelay);
			} catch ( Exception e ) {
				AnalysisObject.logError( "BackgroundRunner.run()", "Exception in while waiting in loop e>" + e );
			}
			

		}

	}
	
	
	
}
