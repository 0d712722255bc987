package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.DataPayloadType;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.web.fragments.ReportUtility;

/**
 * Base class for event stores. The write, flush, close and query methods here do nothing, and
 * subclasses override them to store and query events.
 */
public abstract class EventPersistor_A extends AnalysisObject {

	private String repositoryName = "default";
	private Integer payloadType = DataPayloadType.XML;
	
	private static final AnalysisDataDef[] classDataDefs = {
			AnalysisObject.getClassAttributeDataDef(EventPersistor_A.class, "RepositoryName")
				.setTransient().setReadonly(),
			AnalysisObject.getClassAttributeDataDef(EventPersistor_A.class, "PayloadType")
				.setRequired().setEnum(DataPayloadType.getEnum()),
		};
	
	/**
	 * Every event persistor reports the same permanent ID of 1.
	 */
	@Override 
	public Integer getPermanentID() { return 1; }


	public String get_RepositoryName() { return repositoryName; }
	public void set_RepositoryName(String v) { repositoryName = v; }
	
	public Integer get_PayloadType() { return payloadType; }
	public void set_PayloadType(Integer i) { payloadType = i; }
	
	public Object func_storeEvents(AnalysisEvent[] events) {
		writeEvents(events);
		return null;
	}
	
	public Object func_storeEvent(AnalysisEvent evt) {
		writeEvent(evt);
		return null;
	}
	
	
	
	public void writeEvents(AnalysisEvent[] events) {
		// A null array throws NullPointerException. Each event goes through writeEvent one at a
		// time.
		for(AnalysisEvent e : events) {
			writeEvent(e);
		}
	}

	public void writeEvent(AnalysisEvent event) {}



	public void flush() {}


	public void close() {}



	/**
	 * Finds the stored events that match the search template and rolls them up.
	 * At most 5000 events are queried.
	 * @param searchTemplate The template which is a description of the properties
	 *                         which a stored event must match in order to be
	 *                         found by this search.
	 * @param sortOrder Passed to the rollup.
	 * @return The rolled up events, or an empty array if the search fails.
	 */
	public AnalysisEvent[] searchEvents(AFEventSearchInfo searchTemplate, 
			Integer maxEvents, Integer sortOrder, boolean doRollup)
	{
		AnalysisEvent[] events = null;
		
		try {
			// The maxEvents argument is ignored and the query limit is fixed at 5000. A null
			// result from queryEvents reaches rollupEvents unchanged.
			events = queryEvents(searchTemplate, 5000, doRollup);
			ReportUtility  rollup = new ReportUtility(sortOrder);
			return rollup.rollupEvents(events);
			
		} catch(Exception e) {}
		
		return new AnalysisEvent[0];
	}
	
	/**
	 * Returns the stored events matching the template; the base implementation returns null.
	 */
	public AnalysisEvent[] queryEvents(AFEventSearchInfo template, Integer maxEvents, boolean doRollup)
	{
		return null;
	}

	public AFEventDataInfo[] getDataInfos() {
		return new AFEventDataInfo[0];
	}

	/**
	 * @return the number of entries returned by getDataInfos()
	 */
	public  final int getDataInfoCount() {
		AFEventDataInfo[] listEvents = getDataInfos();
		// getDataInfos must not return null, or this throws.
		return listEvents.length;
	}
	
	public abstract String getOrderedViewableDataDefs();
}
