/*
 * Publishes the current time in milliseconds as a "Time" value each time the polled base class
 * calls processData. The poll rate is timeValue multiplied by timeUnit; it is recomputed whenever
 * either setter runs and again in _start before the base class starts polling.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisPolledSource;
import com.dratetro.af.constants.TimeUnit;

public class TimerSource extends AnalysisPolledSource {

	private Integer timeUnit = TimeUnit.MINUTE;

	private Integer timeValue = 1;

	static {
		TimeUnit.getEnum();
	}

	@Override
	public Integer get_IconCode() {
		return 275;
	}

	public Integer get_TimeUnit() {
		return timeUnit;
	}

	public void set_TimeUnit(Integer timeUnit) {
		this.timeUnit = timeUnit;
		updatePollRate();
	}

	public Integer get_TimeValue() {
		return timeValue;
	}

	public void set_TimeValue(Integer timeValue) {
		this.timeValue = timeValue;
		updatePollRate();
	}

	@Override
	public void _start() {
		// Recomputing before super._start means the base class starts with a rate built from the
		// current unit and value.
		updatePollRate();
		super._start();
	}

	@Override
	public synchronized void processData() {
		AnalysisData ad = new AnalysisData("Time", System.currentTimeMillis());
		publish(new AnalysisEvent(this, ad));
	}

	private void updatePollRate() {
		// For example, a timeValue of 3 gives a poll rate three times the chosen unit's value.
		set_PollRate(timeValue.longValue() * timeUnit.longValue());
	}
}
