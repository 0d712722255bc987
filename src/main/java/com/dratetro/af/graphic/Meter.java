/*
 * Meter graphic with a one-event buffer, a number format and a units string (defaults "0.00" and
 * "%"). It registers the "MeterTypes" enum on load and reports icon 203.
 */
package com.dratetro.af.graphic;

import com.dratetro.af.datatypes.AFEnum;

public class Meter extends AnalysisGraphic {
	static {
		new AFEnum("MeterTypes").addEntry(3, "Bar").addEntry(2, "Dial")
		    .addEntry(1, "Digital").addEntry(4, "Pie");
	}

	private String numberFormat = "0.00";
	private String units = "%";

	/**
	 * Constructor for Meter
	 */
	public Meter() {
		super();
		// Replaces the buffer size of ten set by the AnalysisGraphic constructor.
		set_BufferSize(1);
	}

	@Override
	public Integer get_IconCode() {
		return 203;
	}

	public String get_NumberFormat() {
		return numberFormat;
	}

	public void set_NumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public String get_Units() {
		return units;
	}

	public void set_Units(String units) {
		this.units = units;
	}
}
