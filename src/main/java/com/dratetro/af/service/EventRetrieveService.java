package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.servicehandlers.EventRetrieveHandler;

public class EventRetrieveService extends AnalysisServiceUsingHandler
{
	private String path;
	private String label;
	private String container;
	private int maxEvents = 20;
	private Boolean reintervalData = Boolean.FALSE;
	private Long startTime;
	private Long endTime;
	/**
	 * With timeValue 1, the interval is 1 * 60 * 1000 = 60000 millis.
	 */
	private Integer timeUnit = 60;
	private Integer timeValue = new Integer(1);
	/**
	 * Starts below any real timestamp until setLastEventTime is called.
	 */
	private long lastEventTime = Long.MIN_VALUE;
	private boolean returnOnlyOnce = true;
	private Boolean allowDuplicateTS = Boolean.TRUE;
/**
 * Constructor for the EventRetrieveService
 */
public EventRetrieveService()
{
	super();
	}
/**
 * Set the icon code for this node.
 * @return java.lang.Integer
 */
public Integer get_IconCode() {return 278;}
/**
 * @return java.lang.Integer
 */
public Integer get_MaxEvents() {return new Integer(maxEvents);}
/**
 * @param newMaxEvents java.lang.Integer
 */
public void set_MaxEvents(Integer newMaxEvents) {maxEvents = newMaxEvents.intValue();}
/**
 * @return java.lang.String
 */
public String get_Container() {return container;}
/**
 * @param newContainer java.lang.String
 */
public void set_Container(String newContainer) 
{
	// Path and label are picked relative to the container, so changing it clears both. Setting it
	// for the first time, from null, keeps them.
	if ((container != null) && !container.equals(newContainer))
		{path = null; label = null;}
	container = newContainer;
	}
/**
 * @param dataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Container(AnalysisDataDef dataDef)
{
	String[] containers = AFEventDataInfo.getAllContainers();
	if (containers.length > 0) dataDef.setAllPickValues(containers);
	return dataDef;
	}
/**
 * @return java.lang.String
 */
public String get_Path() {return path;}
/**
 * @param newPath java.lang.String
 */
public void set_Path(String newPath)
{
	// A label belongs to a path, so changing the path clears the label.
	if ((path != null) && !path.equals(newPath)) 
		{label = null;}
	path = newPath;
	}
/**
 * @param dataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Path(AnalysisDataDef dataDef)
{
	// Without a container, the path pick values are left untouched.
	if (container != null)
	{
		String[] paths = AFEventDataInfo.getPathsForContainer(container);
		if (paths.length > 0) dataDef.setAllPickValues(paths);
		}
	return dataDef;
	}
/**
 * @return java.lang.String
 */
public String get_Label() {return label;}
/**
 * @param newLabel java.lang.String
 */
public void set_Label(String newLabel) {label = newLabel;}
/**
 * @param dataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Label(AnalysisDataDef dataDef)
{
	if ((container != null) && (path != null))
	{
		String[] labels = AFEventDataInfo.getLabelsForPath(container, path);
		if (labels.length > 0) dataDef.setAllPickValues(labels);
		}
	return dataDef;
	}
/**
 * @return java.lang.Long
 */
public Long get_StartTime() {return startTime;}
/**
 * @param newStartTime java.lang.Long
 */
public void set_StartTime(Long newStartTime) {startTime = newStartTime;}
/**
 * @return java.lang.Long
 */
public Long get_EndTime() {return endTime;}
/**
 * @param newEndTime java.lang.Long
 */
public void set_EndTime(Long newEndTime) {endTime = newEndTime;}
/**
 * Sets whether events with duplicate timestamps are allowed.
 * @param newAllowDuplicateTS java.lang.Boolean
 */
public void set_AllowDuplicateTS(Boolean newAllowDuplicateTS) {allowDuplicateTS = newAllowDuplicateTS;}
/**
 * @see set_AllowDuplicateTS
 */
public Boolean get_AllowDuplicateTS() {return allowDuplicateTS;}
/**
 * The TimeUnit and TimeValue attributes are only enabled
 * when reintervalData is set.
 */
public void set_ReintervalData(Boolean newReintervalData) {reintervalData = newReintervalData;}
public Boolean get_ReintervalData() {return reintervalData;}
public Integer get_TimeUnit() {return timeUnit;}
public void set_TimeUnit(Integer newTimeUnit){timeUnit = newTimeUnit;}
public AnalysisDataDef def_TimeUnit(AnalysisDataDef timeUnitDataDef)
{
	// reintervalData must not be null, since booleanValue is called on it here and in
	// def_TimeValue.
	if (!reintervalData.booleanValue()) timeUnitDataDef.disable();
	return timeUnitDataDef;
	}
public Integer get_TimeValue() {return timeValue;}
public void set_TimeValue(Integer newTimeValue){timeValue = newTimeValue;}
public AnalysisDataDef def_TimeValue(AnalysisDataDef timeValueDataDef)
{
	if (!reintervalData.booleanValue()) timeValueDataDef.disable();
	return timeValueDataDef;
	}
/**
 * Get the timeValue * the timeUnit in millis
 */
public final Integer getIntervalMillis()
{
	// Returns null if either part is null. Example: 5 * 60 * 1000 = 300000. The product is an int,
	// so results past Integer.MAX_VALUE wrap around.
	if ((timeValue == null) || (timeUnit == null)) return null;
	return new Integer(timeValue.intValue() * timeUnit.intValue() * 1000);
	}
/**
 * The argument must not be null, because it is unboxed.
 */
public void set_ReturnOnlyOnce(Boolean newReturnOnlyOnce) {returnOnlyOnce = newReturnOnlyOnce.booleanValue();}
public Boolean get_ReturnOnlyOnce(){return new Boolean(returnOnlyOnce);}
/**
 * Takes the start and end times from the long values of a data event,
 * then hands the event to a new EventRetrieveHandler.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	// A trigger event keeps the configured start and end times.
	if (!evt.isTriggerEvent())
	{
		if (isLogLevel(0)) logTrace("Received EVENT=" + evt);
		AnalysisData evtData = evt.getAnalysisData();
		AnalysisData[] times = evtData.getAllSimpleLongs();
		// With two or more longs, the first two are ordered so start <= end. Example: 500 and 200
		// give start 200 and end 500. With one long, the end is cleared. With none, the times are
		// unchanged.
		if (times.length > 1)
		{
			long ts1 = times[0].getDataAsLong();
			long ts2 = times[1].getDataAsLong();
			if (ts1 > ts2)
			{
				set_StartTime(ts2); //reverse order ts1=endtime, ts2=starttime
				set_EndTime(ts1);
				}
			else
			{
				set_StartTime(ts1); //normal order ts1=starttime, ts2=endtime
				set_EndTime(ts2);
				}
			}
		else if (times.length > 0)
		{
			set_StartTime(times[0].getDataAsLong());
			set_EndTime(null);
			}
		}
	// The handler is built after the times are set, so it sees the new values.
	new EventRetrieveHandler(this, evt);
	}
public final long getLastEventTime()
{
	return lastEventTime;
}
public final void setLastEventTime(long newLastEventTime) 
{
	lastEventTime = newLastEventTime;
}
}
