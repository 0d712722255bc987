/*
 * Polled source that publishes one "RandomNumber" event per poll, drawn from a generator seeded
 * with the current time in _init. range is recomputed whenever either bound changes.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisPolledSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNumberSource extends AnalysisPolledSource {

private Random random;

private int minimum;
private int maximum;
private int range;

public RandomNumberSource() {
  super();
  minimum = 1;
  maximum = 99;
  range = maximum - minimum;
}

public Integer get_Minimum() {
  return minimum;
}

public void set_Minimum(Integer i) {
  minimum = i;
  range = maximum - minimum;
}

public Integer get_Maximum() {
  return maximum;
}

public void set_Maximum(Integer i) {
  maximum = i;
  range = maximum - minimum;
}

public void _init() {
  super._init();
  random = new Random(System.currentTimeMillis());
}

public synchronized void processData() {
  List<AnalysisEvent> events = new ArrayList<AnalysisEvent>();
  // nextInt(range) gives 0 to range-1, so values run from minimum to maximum-1; the defaults 1 and
  // 99 give 1 to 98. range must be positive or nextInt throws, and _init must already have created
  // random.
  Integer val = random.nextInt(range) + minimum;
  events.add(new AnalysisEvent(this, new AnalysisData("RandomNumber", val)));
  publish(events.toArray(new AnalysisEvent[events.size()]));
}

}
