package com.dratetro.af.service.outside;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.classload.AnalysisClass;

import java.util.ArrayList;
import java.util.List;

/** A target node type "Seen" that keeps every event and trigger its node publishes to it. */
public class Seen extends AnalysisTarget {

	static {
		// Registers the node name "Seen" for this class, so a program node of type "Seen" is built
		// as this class.
		AnalysisClass.declareNodeName("Seen", Seen.class.getName());
	}

	/**
	 * Empty on purpose: calling any static method loads and initializes the class, so the
	 * registration above runs before a program uses "Seen".
	 */
	static void declare() {
	}

	public final List<AnalysisEvent> events = new ArrayList<AnalysisEvent>();

	@Override
	public boolean getHandlesTriggers() {
		return true;
	}

	@Override
	public synchronized void processEvent(AnalysisEvent e) {
		events.add(e);
		// Wakes awaitTrigger and awaitData, which wait on this same monitor.
		notifyAll();
	}

	/** Waits up to 10 s for the n-th (from 1) trigger and returns "code/count", e.g. "2/0" completed, "3/10" failed with 10. */
	public synchronized String awaitTrigger(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			int seen = 0;
			for (AnalysisEvent e : events)
				if (e instanceof AnalysisTrigger && ++seen == n)
					return ((AnalysisTrigger) e).getTriggerCode() + "/" + ((AnalysisTrigger) e).getCount();
			// Releases the monitor so processEvent can add. The whole list is counted again on
			// each pass.
			wait(100);
		}
		// Null if the n-th trigger has not arrived within 10 s.
		return null;
	}

	/** Waits up to 10 s for the n-th (from 1) data event. */
	public synchronized AnalysisEvent awaitData(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			int seen = 0;
			for (AnalysisEvent e : events)
				if (!e.isTriggerEvent() && ++seen == n)
					return e;
			wait(100);
		}
		return null;
	}
}
