package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * An in-memory FIFO buffer of events, capped at maxEvents, which defaults to 5000. It is not
 * synchronized.
 */
public class EventQueue extends AnalysisObject {
	
	private String queueName = "default";
	private long maxEvents = 5000;

	private Queue<AnalysisEvent> events = new LinkedList<AnalysisEvent>();
	
	public void set_MaxEvents(Long l) { maxEvents = l; }
	public Long get_MaxEvents() { return maxEvents; }
	
	public String get_QueueName() { return queueName; }
	public void set_QueueName(String v) { queueName = v; }
	

	@Override
	public void _init() {
		super._init();
	}

	/**
	 * @param event the event which is to be buffered
	 */
	final public void writeEvent(AnalysisEvent event) {
		// queue the event locally
		if( events.size() < maxEvents ) events.add(event);
		else	AnalysisObject.logError("EventQueue.writeEvent()", "Failed to add event, maximum queue size of " + maxEvents + 
				" reached for QUEUE=" + queueName + " FROM=" + event.getPath());
	}
	
	
	/**
	 * Takes the events that have been queued and drains them for processing.
	 * The routine requires a count, maxDrainSize, for the number of events it should read. 
	 * 
	 * @param maxDrainSize The maximum number of events to drain at once.
	 * @return The events which were drained from the event queue.
	 */
	final public AnalysisEvent[] drainEvents(int maxDrainSize) {
		ArrayList<AnalysisEvent> list = new ArrayList<AnalysisEvent>();

		// Drain the list
		for(int i = 0; i < maxDrainSize; ++i) {
			AnalysisEvent event = (AnalysisEvent) events.poll();
			if( event == null ) break;
			list.add(event);
		}
		return (AnalysisEvent[]) list.toArray( new AnalysisEvent[list.size()] );
	}

}
