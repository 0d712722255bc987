/*
 * Regroups numeric input values into fixed time slices handled by SliceRollup_A. The slice length
 * is TimeValue multiplied by TimeUnit seconds. The inspector receives each event's numeric leaves,
 * and at the end of a slice rollup combines the values collected under each key. They are summed,
 * or averaged when the data is flagged for rollup by average. The results go out as a single
 * compound labelled "RE".
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ReInterval extends SliceRollup_A {

	/**
	 * Seconds per unit. The default of 60 combined with a TimeValue of 1 gives one-minute slices.
	 */
	private Integer timeUnit = 60;
	private Integer timeValue = 1;
	
	public Integer get_IconCode() {return 279; }
	// ===============================================================
	// Attribute: TimeUnit

	public Integer get_TimeUnit() {return timeUnit;}
	/**
	 * Recomputes the slice size at once, so a change applies to the next slice without a restart.
	 */
	public void set_TimeUnit(Integer timeUnit) {
		this.timeUnit = timeUnit;
		updateSliceSize();
	} 

	// ===============================================================
	// Attribute: TimeValue

	public Integer get_TimeValue() {return timeValue;}
	public void set_TimeValue(Integer timeValue) {
		this.timeValue = timeValue;
		updateSliceSize();
	} 

	// ===============================================================
	// AnalysisFunction implementation
	
	public void _start() {
		// Recomputed at start so the default values apply even if neither setter was called.
		updateSliceSize();
		super._start();
	}

	public synchronized void processEvent(AnalysisEvent ae) {
		super.processEvent(ae);
	}

	// ===============================================================
	// SliceRollup_A implementation
	
	@Override
	public final AnalysisData[] sendToInspector(AnalysisEvent ae) {
		return ae.getAnalysisData().getAllSimpleNumerics();
	}

	@Override
	public final AnalysisData[] rollup(HashMap tokenMap) {
		AnalysisCompoundData rollupAgg = new AnalysisCompoundData("RE");
		Set keys = tokenMap.keySet();
		for (String key : (Set<String>) keys) {
			ArrayList intervalEvents = (ArrayList) tokenMap.get(key);
			if (intervalEvents.size() > 0) {
				// add up the values 
				double aggTotal = 0;
				for (AnalysisData event : (ArrayList<AnalysisData>) intervalEvents) {
					Double dval = event.getDataAsDouble();
					aggTotal += dval;
				}
				AnalysisData protoAD = (AnalysisData) intervalEvents.get(0);
				// The first collected value decides whether the key is averaged. For example, 2, 4
				// and 6 sum to 12 and average to 4.
				if (protoAD.getRollupByAverage()) {
					aggTotal = aggTotal / intervalEvents.size();
					rollupAgg.addAnalysisDataOnPath(key,aggTotal);							
				} else {
					rollupAgg.addAnalysisDataOnPath(key,aggTotal);							
				}
			}
		}
		// Returns null when no key collected any values.
		if (rollupAgg.getChildData().length > 0) {
			return new AnalysisData[] { rollupAgg };
		}
		return null;
	}

	// slice size in milliseconds from the time value and its unit in seconds
	private void updateSliceSize() {
		// Uses long arithmetic, so TimeValue 5 with TimeUnit 60 gives 5 × 60 × 1000 = 300000 ms.
		setSliceSize(timeValue.longValue() * timeUnit.longValue() * 1000L);
	}

}
