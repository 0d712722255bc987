package com.dratetro.af.publish;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;

/**
 * Simple class to forward events to a node on a separate thread.
 */

public final class EventForwarder implements Runnable
{
	// Members
	private AnalysisNode		node;
	private AnalysisEvent		event;
	private Thread				thread;
	
	// Constructor
	public EventForwarder(AnalysisNode node,AnalysisEvent event)
	{
		this.node          =  node;
		this.event         =  event;
		// The thread starts as soon as the forwarder is built, so each forwarder publishes exactly
		// one event on its own thread named after the node.
		this.thread        =  new Thread(this,("PUB-" + node.get_Name()));
		this.thread.start();
	}
	
	//-------------------------------------
	//	Run
	//-------------------------------------
	// Return 
	//    void
	//
	@Override
	public final void run()
	{
		// Locking on the node keeps publishes from several forwarders to the same node from
		// running at once, though their order is not fixed.
		synchronized(this.node) {
			this.node.publish(this.event);
		}
	}	
}
