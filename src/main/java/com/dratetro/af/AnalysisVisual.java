package com.dratetro.af;

/**
 * Base of the nodes that show what they receive: they buffer the latest events.
 */
public class AnalysisVisual extends AnalysisNode {

	private Integer bufferSize = 1;
	private boolean visualOption = false;
	private Long timeOfInterest;

	public AnalysisVisual() {
		super();
	}

	public Integer get_BufferSize() {
		return bufferSize;
	}

	public void set_BufferSize(Integer size) {
		bufferSize = size;
	}

	public void setVisualOption(boolean on) {
		visualOption = on;
	}

	public boolean getVisualOption() {
		return visualOption;
	}

	public Long get_TimeOfInterest() {
		return timeOfInterest;
	}

	public void set_TimeOfInterest(Long time) {
		timeOfInterest = time;
	}
}
