/*
 * Polled source that publishes a running count as a "Count" event on each poll. The event-type
 * buffers it reports declare that it consumes "NONE" and publishes "Number".
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisPolledSource;
import com.dratetro.af.util.ControlDataBuffer;

public class CounterSource extends AnalysisPolledSource {

private long i;

/**
 * Static, so every instance returns the same buffer objects from these getters.
 */
private static ControlDataBuffer consumedEventTypes = new ControlDataBuffer("CounterSource_ConsumedEventTypes").set("NONE");

private static ControlDataBuffer publishedEventTypes = new ControlDataBuffer("CounterSource_PublishedEventTypes").set("Number");

public CounterSource() {
  i = 0;
}

public ControlDataBuffer getEventTypesPublished() {
  return CounterSource.publishedEventTypes;
}

public ControlDataBuffer getEventTypesConsumed() {
  return CounterSource.consumedEventTypes;
}

/**
 * Each poll increments before publishing, so the first event carries 1; the count is never reset
 * after construction.
 */
public synchronized void processData() {
  i++;
  publish(new AnalysisEvent(this, new AnalysisData("Count", Long.valueOf(i))));
}

}
