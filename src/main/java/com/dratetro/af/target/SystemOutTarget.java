/*
 * Logs each consumed event as one multi-line info message. The type lists say it consumes "Event"
 * and publishes "NONE"; both buffers are static, so every instance returns the same objects.
 */
package com.dratetro.af.target;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;

public class SystemOutTarget extends AnalysisTarget {

	private static ControlDataBuffer consumedEventTypes = new ControlDataBuffer("SystemOutTarget_ConsumedEventTypes")
			.set("Event");

	private static ControlDataBuffer publishedEventTypes = new ControlDataBuffer("SystemOutTarget_PublishedEventTypes")
			.set("NONE");

	@Override
	public ControlDataBuffer getEventTypesPublished() {
		return publishedEventTypes;
	}

	@Override
	public ControlDataBuffer getEventTypesConsumed() {
		return consumedEventTypes;
	}

	@Override
	public void processEvent(AnalysisEvent event) {

		// Each line from the event gets a leading newline, so the logged message begins on a fresh
		// line.
		ArrayList s = event.addToStringList(0, null);
		StringBuilder sb = new StringBuilder();
		for (String line : (ArrayList<String>) s) {
			sb.append("\n");
			sb.append(line);
		}
		logInfo(sb.toString());
	}
}
