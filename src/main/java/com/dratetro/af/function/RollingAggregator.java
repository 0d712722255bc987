/*
 * Keeps the numeric values taken from the selected part of each input, grouped per key and capped
 * by MaxRows through setMaxPerKey. rollup flattens every stored value across all keys into one
 * array.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RollingAggregator extends RollupFunction_A {
	
	private Integer maxRows;
		
	// ===============================================================
	// Attribute: MaxRows
	
	public Integer get_MaxRows() {return maxRows;}
	/**
	 * maxRows must be non-null, because intValue() is called on it.
	 */
	public void set_MaxRows(Integer maxRows) {
		this.maxRows = maxRows;
		setMaxPerKey(maxRows.intValue());
	} 

	// ===============================================================
	// RollupFunction_A implementation
	
	@Override
	public final AnalysisData[] sendToInspector(AnalysisEvent ae) {
		AnalysisData iad = ae.getAnalysisData();
		iad = getSelectedData(iad);
		// Inputs without the selected data are not inspected.
		if (iad == null) return null;
		return iad.getAllSimpleNumerics();
	}
	
	@Override
	public final AnalysisData[] rollup(HashMap tokenMap) {
		ArrayList fads = new ArrayList();
		Set skeys = tokenMap.keySet();
		// Keys come in HashMap iteration order, so the output order across keys is not defined.
		for (String key : (Set<String>) skeys) {
			ArrayList arf = (ArrayList) tokenMap.get(key);
			int len = arf.size();
			if (len > 0) {
				for (AnalysisData arr : (ArrayList<AnalysisData>) arf) {
					fads.add(arr);
				}
			} 
		}
		AnalysisData[] ads = (AnalysisData[]) fads.toArray(new AnalysisData[fads.size()]);
		return ads;
	}

}
