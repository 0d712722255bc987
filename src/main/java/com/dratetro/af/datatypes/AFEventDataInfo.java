package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.ControlDataBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static class to allow viewers to maintain a recored of the timestamps for each event.
 */
public class AFEventDataInfo implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Container management methods
	//======================================
	
	static public void markContainer(String inContainer) {
		// Marks are kept in a ControlDataBuffer named "AllContainers", separate from the event
		// maps, so clearing containers leaves registered events in place.
		containerBuffer.set(inContainer);
	}
	
	static public boolean isContainerMarked(String inContainer) {
		return containerBuffer.isSet(inContainer);
	}
	
	static public void clearContainers() {
		containerBuffer.clear();
	}
	
	static public String[] getAllContainers() {
		return containerBuffer.getAllSet();
	}
	
	//======================================
	//  Viewer support methods
	//======================================
	
	/**
	 * Get all the paths that have stored event info for the supplied container
	 */
	static public String[] getPathsForContainer(String inContainer) {
		// Paths come back in first-seen registration order, with duplicates dropped by a linear
		// contains check, so cost grows with the square of the event count in the container.
		ArrayList<AFEventDataInfo> tEvents = eventsByContainer.get(inContainer);
		if (tEvents == null) {
			return new String[0];
		}
		ArrayList<String> tValues = new ArrayList<String>();
		for (AFEventDataInfo tCurrent : tEvents) {
			String tPath = tCurrent.c_Path;
			if (!tValues.contains(tPath)) {
				tValues.add(tPath);
			}
		}
		String[] tReturnValues = new String[tValues.size()];
		tReturnValues = tValues.toArray(tReturnValues);
		return tReturnValues;
	}
	
	/**
	 * Get all the labels that have stored event info for the supplied container and path
	 */
	static public String[] getLabelsForPath(String inContainer,String inPath) {
		ArrayList<AFEventDataInfo> tEvents = eventsByContainer.get(inContainer);
		if (tEvents == null) {
			return new String[0];
		}
		ArrayList<String> tValues = new ArrayList<String>();
		for (AFEventDataInfo tCurrent : tEvents) {
			String tPath = tCurrent.c_Path;
			// Every registered event has a path taken from its constructor argument; a null path
			// here would throw.
			if (tPath.equals(inPath)) {
				String tLabel = tCurrent.c_Label;
				if (!tValues.contains(tLabel)) {
					tValues.add(tLabel);
				}
			}
		}
		String[] tReturnValues = new String[tValues.size()];
		tReturnValues = tValues.toArray(tReturnValues);
		return tReturnValues;
	}
	
	/**
	 * Return the number of event data info objects that are currently stored.
	 */
	static public int getEventCount() {
		return eventsByKey.size();
	}
	
	/**
	 * Get all the events that have stored event info
	 */
	static public AFEventDataInfo[] getAllEvents() {
		// Order follows HashMap iteration, not registration or time.
		AFEventDataInfo tEvents[] = new AFEventDataInfo[eventsByKey.size()];
		tEvents = eventsByKey.values().toArray(tEvents);
		return tEvents;
	}
	
	/**
	 * Find an event for the supplied key, return it if found, null if not.
	 */
	static public AFEventDataInfo getEvent(String inContainer,String inPath,String inLabel) {
		AFEventDataInfo tEvent = eventsByKey.get(buildKey(inContainer,inPath,inLabel));
		return tEvent;
	}
	
	/** Build a key string value */
	static public String buildKey(String inContainer,String inPath,String inLabel) {
		StringBuilder tBuilder = new StringBuilder();
		// Example: container "C", path "a/b", label "L" gives "C#a/b#L". A '#' inside any part can
		// make two different triples share one key.
		tBuilder.append(inContainer).append("#").append(inPath).append("#").append(inLabel);
		return tBuilder.toString();
	}
	
	//=====================================|
	//  Constructors
	//======================================
	
	/** Build an unregistered event info object without a container */
	public AFEventDataInfo(String inPath,String inLabel,long inOldest,long inYoungest) {
		// The empty container and the absence of registration keep this object out of every static
		// lookup.
		c_Container = "";
		c_Path = inPath;
		c_Label = inLabel;
		c_Oldest = inOldest;
		c_Youngest = inYoungest;
	}
	
	/** Build an event info object and register it by key and by container */
	public AFEventDataInfo(String inContainer,String inPath,String inLabel,long inOldest,long inYoungest) {
		c_Container = inContainer;
		c_Path = inPath;
		c_Label = inLabel;
		c_Oldest = inOldest;
		c_Youngest = inYoungest;
		
		//Save the container
		if (!containerBuffer.isSet(c_Container)) {
			containerBuffer.set(c_Container);
		}
		
		//Save by key
		String tKey = buildKey(c_Container,c_Path,c_Label);
		// A second object with the same key replaces the first here, but both stay in the
		// container list, so path and label queries still see the duplicate.
		eventsByKey.put(tKey,this);
		
		//Save by container
		ArrayList<AFEventDataInfo> tEvents = eventsByContainer.get(c_Container);
		if (tEvents == null) {
			tEvents = new ArrayList<AFEventDataInfo>();
			eventsByContainer.put(c_Container,tEvents);
		}
		tEvents.add(this);
	}
	
	/**
	 * Records the supplied data header information. If there is an existing
	 * event data info object for this event, its oldest and youngest values are
	 * widened to include the header's timestamp. Otherwise a new Event Data Info
	 * object is created with the range collapsed to the time value specified in
	 * the supplied header info.
	 */
	static public void recordHeaderEvent(AFEventHeaderInfo inHeader) {
		// Header and event keys must be built with buildKey, or updates will not find the existing
		// entry and a duplicate is registered.
		AFEventDataInfo tExisting = eventsByKey.get(inHeader.getKey());
		if (tExisting != null) {
			//Have an existing range item to update, do it and return
			tExisting.updateOldest(inHeader.getTimestamp());
			tExisting.updateYoungest(inHeader.getTimestamp());
			return;
		}
		//Build a new object, it will register itself
		new AFEventDataInfo(inHeader.getContainer(),inHeader.getPath(),inHeader.getLabel(),inHeader.getTimestamp(),inHeader.getTimestamp());
	}
	
	/**
	 * Record all the supplied analysis events
	 */
	static public void recordEvents(AnalysisEvent inEvents[]) {
		// A null array throws before anything is recorded; events before a failing element stay
		// recorded.
		for (AnalysisEvent tEvent : inEvents) {
			recordEvent(tEvent);
		}
	}
	
	/** Record a single analysis event, updating or creating its event info */
	static public void recordEvent(AnalysisEvent inEvent) {
		// The lookup uses the event's own key while creation below uses its originating container,
		// path and label; they must agree or each call adds another entry.
		AFEventDataInfo tExisting = eventsByKey.get(inEvent.getEventDataInfoKey());
		if (tExisting != null) {
			//Have an existing range item to update, do it and return
			tExisting.updateOldest(inEvent.getTimestamp());
			tExisting.updateYoungest(inEvent.getTimestamp());
			return;
		}
		//Build a new object, it will register itself
		new AFEventDataInfo(inEvent.getOriginatingContainer(),inEvent.getPath(),inEvent.getLabel(),inEvent.getTimestamp(),inEvent.getTimestamp());
	}
	
	private void updateOldest(long inTimestamp) {
		if (inTimestamp < c_Oldest) {
			c_Oldest = inTimestamp;
		}
	}
	
	private void updateYoungest(long inTimestamp) {
		if (inTimestamp > c_Youngest) {
			c_Youngest = inTimestamp;
		}
	}
	
	//|---------------------------------------------------------------------------
	//|  Static data
	//|---------------------------------------------------------------------------
	
	//Buffer used to maintain the list of containers
	static
	private ControlDataBuffer containerBuffer = new ControlDataBuffer("AllContainers");
	
	//Events by key
	static
	private HashMap<String,AFEventDataInfo> eventsByKey = new HashMap<String,AFEventDataInfo>();
	
	//Events by container
	static
	private HashMap<String,ArrayList<AFEventDataInfo>> eventsByContainer = new HashMap<String,ArrayList<AFEventDataInfo>>();

	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1102708730226531144L;
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	/** Unique (when taken with the other key values) repository container for this event */
	private String c_Container;
	
	/** Unique (when taken with the other key values) resoruce path for data for this event */
	private String c_Path;
	
	/** Unique (with path and value) type within the resoruce for this event */
	private String c_Label;
	
	/** Oldest data timestamp */
	private long c_Oldest;
	
	/** Youngest data timestamp */
	private long c_Youngest;

}
