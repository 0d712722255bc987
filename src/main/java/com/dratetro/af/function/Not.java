/*
 * Negates Boolean input values and republishes them under the same label. The class declares
 * Boolean as both its consumed and published event type, through static buffers shared by all
 * instances.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.ControlDataBuffer;

public class Not extends AnalysisFunction {

	private static ControlDataBuffer consumedEventTypes = new ControlDataBuffer(Not.class.getSimpleName()+"_ConsumedEventTypes").set("Boolean");
	private static ControlDataBuffer publishedEventTypes = new ControlDataBuffer(Not.class.getSimpleName()+"_PublishedEventTypes").set("Boolean");

	@Override
	public ControlDataBuffer getEventTypesPublished() {return publishedEventTypes;} 
	
	@Override
	public ControlDataBuffer getEventTypesConsumed() {return consumedEventTypes;} 
	
	public synchronized void processEvent(AnalysisEvent ev) {
		AnalysisData data = ev.getAnalysisData();
		// Non-Boolean data yields null here, and nothing is published for it.
		Boolean b = data.getDataAsBoolean();
		if (b != null) {
			// The new event does not carry the input event's timestamp.
			publish(new AnalysisEvent(this,new AnalysisData(data.getLabel(),!b)));
		}
	}
}
