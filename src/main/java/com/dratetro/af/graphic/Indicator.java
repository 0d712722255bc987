/*
 * Single-value indicator graphic: buffers one event, holds a threshold defaulting to 0.0,
 * registers the IndicatorType enum on load, and reports icon 202.
 */
package com.dratetro.af.graphic;

import com.dratetro.af.constants.IndicatorType;

public class Indicator extends AnalysisGraphic {
	static {
		IndicatorType.getEnum();
	}

	private Double threshold = 0.0;

	/**
	 * Constructor for Indicator
	 */
	public Indicator() {
		super();
		set_BufferSize(1);
	}

	public Double get_Threshold() {
		return threshold;
	}

	public void set_Threshold(Double threshold) {
		this.threshold = threshold;
	}

	@Override
	public Integer get_IconCode() {
		return 202;
	}
}
