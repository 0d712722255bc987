/*
 * Measurement unit codes whose labels are unit symbols (ms for milliseconds, s for seconds, % for
 * percent), kept in a static AFEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Measurement units
 *
 */
public class MetricUnits{

	public static final int MSECS=1;
	public static final int SECS=2;
	public static final int PERCENT=3;

	private static AFEnum metricUnitsEnum = new AFEnum("MetricUnits")
	.addEntry(MSECS, "ms")
	.addEntry(SECS, "s")
	.addEntry(PERCENT, "%");
	
	public static AFEnum getEnum(){
		return metricUnitsEnum;
	}
}
