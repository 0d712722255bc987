/*
 * Publishes compound input data with the selected element path removed. The removal is applied to
 * a clone, not to the input object.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;

public class RemoveElement extends AnalysisFunction {
	
	public synchronized void processEvent(AnalysisEvent ae) {
		publish(doProcess(ae));
	}
	
	public ArrayList doProcess(AnalysisEvent ae) {
		ArrayList results = new ArrayList();
		AnalysisData aData = ae.getAnalysisData();
		// Non-compound data, or no selected element, produces an empty result.
		if (get_SelectedElement() != null && aData instanceof AnalysisCompoundData) {
			try {
				AnalysisData cloneData = (AnalysisData) aData.clone();
				cloneData.removeElementByPath(get_SelectedElement());
				results.add(new AnalysisEvent(this,ae,cloneData));
			} catch (CloneNotSupportedException e) {
				// A failed clone records an error and returns the empty list.
				setError("Unable to clone data and remove element tag="+get_SelectedElement());
			}
		}
		return results;
	}

}
