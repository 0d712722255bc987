/*
 * Chart graphic that registers the "ChartStyles" enum (Line, Filled, Standard), describes itself
 * as a plot of its selected element, and reports icon 201.
 */
package com.dratetro.af.graphic;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.util.AttributeTemplate;

public class Chart extends AnalysisGraphic {
	static {
		new AFEnum("ChartStyles").addEntry(0, "Line").addEntry(1, "Filled").addEntry(2, "Standard");
	}

	@Override
	public String getDefaultNodeDescription() {
		return AttributeTemplate.substitute(this, "Plot of ${SelectedElement}");
	}

	@Override
	public Integer get_IconCode() {
		return 201;
	}
}
