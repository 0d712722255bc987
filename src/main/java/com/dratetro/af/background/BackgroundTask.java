package com.dratetro.af.background;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;

/**  Virtual class for scheduled tasks tasks
 */
public abstract class BackgroundTask {

	private String name;
	

	private long intervalMillis;
	/**
	 * Zero means never run, so a task with a nonzero interval runs on the first check.
	 */
	private long lastRunMillis;
	
	private long checkCount;
	
	private String note;

	
	
	
	public BackgroundTask( String name, long intervalMillis ) {
		this.name  = name;
		this.intervalMillis = intervalMillis;
		
	}
	
	
	

	public final boolean matchesName( String name ) {
		return name.equals( this.name );
	}
	
	
	
	public final void resetLastRun() {
		lastRunMillis = 0;
	}


	

	/** Are we due to run again?
	 * 
	 * @return
	 */
	public final boolean isDue( long startMillis ) {


		// Counts every check, not runs; used to make interval-0 tasks run once.
		checkCount++;
		
		if ( intervalMillis == 0 ) {
			if ( checkCount == 1 ) {
				return true;
			} else {
				return false;
			}
		} else if ( startMillis - lastRunMillis > intervalMillis )   {
			lastRunMillis = startMillis;
			return true;
		} else {
			return false;
		}
		
	}

	
	
	public final void setNote( String note ) {
		
		this.note = note;
	}

	
	
	
	/** Log the result of the run
	 * @param startTime
	 * @param result
	 */
	public void logResult( long startTime, boolean result ) {
		StringBuilder title = new StringBuilder();
		title.append("TASK ");
		title.append( this.getClass().getSimpleName() );
		
		StringBuilder msgBuff = new StringBuilder();
		
		if ( result ) {
			long end = System.currentTimeMillis();
			msgBuff.append(" Executed successfully execution time ");
			msgBuff.append(end - startTime);
			msgBuff.append(" msecs");
			
			
			if ( note != null ) {
				msgBuff.append(  " > " );
				msgBuff.append( note );
				// A note is logged once, then cleared.
				note = null;
			}
			
		} else {
			msgBuff.append(" Did not execute properly");
		}
		
		
		
		AnalysisObject.logInfo( title.toString(), msgBuff.toString() );
	}
	

	
	
	/** can this task run now, such that running now would not be detrimental.  If it cannot run right not it will be 
	 * rerun on the next loop.
	 * 
	 * @param server
	 * @return
	 */
	public boolean canRun( AnalysisContainerServer server ) {
		return true;
	}

	
	
	public abstract boolean execute( AnalysisContainerServer server );
	

		
	
}
