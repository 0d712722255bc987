package com.dratetro.af.returns;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.output.ErrorOutput;
import com.dratetro.af.output.EventOutput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for polling and time out condition
 * of return data.
 * <p>
 * This class operates with a staircase polling period.  The baseline
 * is 0.02 seconds.  Polling then increases by a factor of 4 while the
 * polling period is below 1.00 seconds.  All subsequent polling occurs
 * at the last period reached.
 * 
 */
public final class ReturnWatcher implements Runnable {

	/**
	 * Staircase example: polls wait 20, 80, 320 and 1280 ms; 1280 is not below 1000, so every
	 * later wait stays at 1280 ms.
	 */
	private static long initialPollDelay = 20;		//in milliseconds
	private static long maxPollDelay = 1000;		//in milliseconds

	private String flowName;
	private AnalysisProgram program;
	private EventOutput[] outputs;
	private AnalysisEvent event;
	private Thread thread;
	private long timeout;
	private String sessionId;
	/**
	 * Shared by all watchers and read and incremented in the constructor under the class
	 * lock, so each watcher gets its own session number.
	 */
	private static long sessionCounter = 1;

	/**
	 * One entry per session, keyed by the decimal session id. It first holds a trigger
	 * placeholder, which putEvent later replaces with the result event, until getEvent
	 * removes it.
	 */
	private static ConcurrentHashMap sessions = new ConcurrentHashMap();

	/**
	 * When a client obtains a session ID as a feedback from first 
	 * Flow Node, it sends this ID to a helper function
	 * that checks for data that came back from other flows.
	 * <p>
	 * The @getEvent() method is synchronized. While the @putEvent()
	 * is synchronized too it is done for a different reason.
	 * 
	 * The session's entry is removed as it is read, so each session is read once.
	 * 
	 * @param sessionId
	 * @return  null if no data came back yet
	 */
	public static synchronized AnalysisEvent getEvent(String sessionId) {
			return (AnalysisEvent)sessions.remove(sessionId);
	}
	/***
	 * The aim of synchronizing @putEvent() is to                           
	 * refrain from touching global sessions map.                  
	 * In fact sessions is a ConcurrentHashMap, and it is ok.
	 * A session that was read already is not put back.
	 *                                                             
	 * @param sessionId
	 * @param program
	 * @param data
	 */
	private static synchronized void putEvent(String sessionId,
			AnalysisProgram program, AnalysisData data) {
		sessions.replace(sessionId, new AnalysisEvent(program, data));
	}

	public ReturnWatcher(AnalysisProgram program,
			AnalysisEvent event,
			EventOutput[] outputs,
			long timeout) {
		this.event = event;
		this.program = program;
		this.flowName = program.get_FlowName();
		this.outputs = outputs;
		this.timeout = timeout;

		// The event gets the counter value before it is incremented, so its session number matches
		// the sessionId string built just below.
		long session;
		synchronized (ReturnWatcher.class) {
			session = sessionCounter++;
		}
		event.setSession(session);

		//make sure no left over data on the outputs...
		for(EventOutput out : outputs) {
			// Stale data left on an output from a previous run would otherwise satisfy the poll
			// straight away.
			out.clearAnalysisData();
		}
		//get session Id
		sessionId = (new Long(session)).toString();

		//put a trigger event on the sessions table
		sessions.put(sessionId, new AnalysisTrigger(outputs[0], 3, 344));

		// The thread is only created here. The caller must start it through getThread().
		thread = new Thread(this, "PRO-"+flowName);
		if(this.program.isLogLevel(0)) {
			this.program.logTrace("Created a return watcher for program="+flowName);
		}
	}
	/**
	 * Get the session Id.
	 * This session Id is already on the queue
	 * @return the session id.
	 */
	public final String getSessionId() {
		return sessionId;
	}

	/**
	 * Get the thread running this instance
	 * @return the thread running this instance
	 */
	public final Thread getThread() {
		return thread;
	}

	/**
	 * This method watches data coming through the outputs 
	 * and creates a new event if all of the following 
	 * conditions are true:
	 * <ul>
	 * <li>All outputs that are required
	 * to have data on them have data posted on them.
	 * <li>The poll has not timed out yet.
	 * </ul>
	 * <p>
	 * Once outputs meet results, the new event is put
	 * on the sessions table under this session id.
	 */
	@Override
	public final void run() {
		// A null or trigger event starts the program from its trigger; any other event is passed
		// to the program for processing.
		if(event == null || 
				event.isTriggerEvent()) {
			program._trigger();
		}else{
			program.processEvent(event);
		}


		/*
		 * And the vigil for a return data signal comes...
		 */

		long sleepTime = 0;
		long delay = initialPollDelay;

		HashMap dataReturned = new HashMap();

		// timeout is compared against the sum of requested sleep delays, not wall-clock time. A
		// timeout of 0 or less skips polling, and the session keeps its trigger placeholder.
		while(sleepTime < timeout) {
			boolean allRequiredMet = true;

			for(EventOutput output : outputs) {

				AnalysisData opd = output.getAnalysisData();
				/*
				 *  If error data comes back, we do not need to
				 *  wait for the return.
				 */
				if(output instanceof ErrorOutput && opd != null) {
					if(program.isLogLevel(0)) {
						program.logTrace("Error data return for program="+
								program.get_FlowName()+" data="+opd);
					}
					// Error data ends the scan at once and counts as complete, even if a later
					// required output is still empty. Outputs scanned earlier keep their data in
					// the result.
					allRequiredMet = true;
					dataReturned.put(output.get_Name(), opd);
					break;
				}
				if(output.get_IsRequired()) {
					if(opd == null) {
						allRequiredMet = false;
						// Stop at the first empty required output, because this pass cannot finish
						// anyway.
						break;
					}
				}
				if(opd != null) {
					if(program.isLogLevel(0)) {
						program.logTrace("Found return data for program="+
								program.get_FlowName()+" data="+opd);
					}
					dataReturned.put(output.get_Name(), opd);
				}
			}
			// A pass with no data on any output does not complete, even when no output is
			// required.
			if(allRequiredMet && dataReturned.size()>0) {
				//create a new compound event...
				AnalysisCompoundData compound = new AnalysisCompoundData(flowName);
				AnalysisCompoundData sub;
				// Each output becomes a named child of the compound, built from that output's
				// simple sub-data. Iteration order over the HashMap is unspecified.
				Iterator it = dataReturned.keySet().iterator();
				String key;
				AnalysisData ad;
				AnalysisData[] adsd;
				while(it.hasNext()) {
					key = (String)it.next();
					ad = (AnalysisData) dataReturned.get(key);
					sub = new AnalysisCompoundData(key);
					compound.addAnalysisData(sub);
					//digestdata for summing later...
					adsd = ad.getAllSimpleSubData();
					for(int i=0; i<adsd.length; i++) {
						sub.addAnalysisDataOnPath(adsd[i]);
					}
				}
				putEvent(sessionId, program, compound);
				// The thread ends once the result is stored. Callers find it through
				// getEvent(sessionId).
				return;
			}else{
				// Each pass gathers data afresh, so partial results from a failed pass are thrown
				// away.
				dataReturned.clear();
			}

			//If we did not get all the required data...
			//sleep for another while and continue beating a dead horse 
			try{
				Thread.sleep(delay);
			}catch(InterruptedException ie) {
				// An interrupt does not stop polling. The delay still counts toward the timeout.
				ie.printStackTrace();
			}
			sleepTime += delay;
			// Grow the delay only while it is below maxPollDelay, which gives the staircase in the
			// class comment.
			if(delay < maxPollDelay) {
				delay <<= 2;	//multiply by 4
			}
		}
		//if the poll timed out ...then this Runnable terminates
	}

}
