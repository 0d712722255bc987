/*
 * Starts the object's background initialisation on a new thread from the constructor, holding
 * error state 1 while it runs.
 */
package com.dratetro.af.background;

import com.dratetro.af.AnalysisObject;

/** Run the object's _init_bkg() function in a background thread.
 * 
 */
public class BackgroundInit implements Runnable {
	
	private AnalysisObject analysisObject;
	
	private Thread	thread;
	
	

	
	public BackgroundInit( AnalysisObject ao ) {
		analysisObject = ao;
		analysisObject.setErrorState( 1 );
		thread = new Thread(this, "BackgroundInit-" + ao.get_Name() );
		thread.start();
	}
	
	
	
	
	
	public void run() {
		analysisObject._init_bkg();
		
		// Only a state still at 1 is reset, so any other state set during _init_bkg() is kept.
		if ( analysisObject.getErrorState() == 1 ) {
			analysisObject.setErrorState( 0 );
		}
	}

}
