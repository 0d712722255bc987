package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.util.AnalysisDataUtility;

/**
 * Sets the attributes of the analysis object with the given ID to the values
 * of the event's data set. The type of the attributes must match the data
 * elements they'll be set from
 */
public class SetAttributesService extends AnalysisService {
	private Integer objectID = 0;

	public void set_ObjectID(Integer e) {
		objectID = e;
	}

	public Integer get_ObjectID() {
		return objectID;
	}

	public AnalysisDataDef def_ObjectID(AnalysisDataDef e) {
		e.setEnum(AnalysisObject.getReservedObjectEnum());
		return e;
	}

	/**
	 * Trigger events carry no data and are ignored.
	 */
	public synchronized void processEvent(AnalysisEvent event) {
		if (event.isTriggerEvent())
			return;
		AnalysisObject svcobj = AnalysisObject.getLocalObjectFromID(objectID);
		if (svcobj == null)
			return;
		// Only data elements that match a settable attribute of the target object are applied.
		AFTagValue[] tvs = AnalysisDataUtility.getAllSettableData(svcobj,
				event.getAnalysisData());
		svcobj.setAttributesFromTagValues(tvs);
		serviceCompleted(event);
	}

}
