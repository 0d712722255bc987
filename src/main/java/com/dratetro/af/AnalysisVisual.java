package com.dratetro.af;

/**
 * Base of the nodes that show what they receive: they buffer the latest events.
 */
public class AnalysisVisual extends com.dratetro.af.graphic.AnalysisNumericDataTarget {

	private boolean visualOption = false;
	/**
	 * Null until set, meaning no time of interest.
	 */
	private Long timeOfInterest;

	public AnalysisVisual() {
		super();
	}

	public void setVisualOption(boolean on) {
		visualOption = on;
	}

	public Long get_TimeOfInterest() {
		return timeOfInterest;
	}

	public void set_TimeOfInterest(Long time) {
		timeOfInterest = time;
	}
}
