/*
 * Carries an AnalysisData payload along a path, together with its creation timestamp, a save-till
 * time, optional origin container and IP, and a session id. Each constructor except the
 * payload-less trigger one stamps the payload with the event's timestamp. Whether an event
 * persists depends only on how far save-till lies beyond the timestamp. Trigger handling is
 * decided by whether the runtime object is an AnalysisTrigger. The session is transient and reads
 * 0 after deserialization.
 */
package com.dratetro.af;

import com.dratetro.af.datatypes.AFCachedType;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.util.TimestampFormatter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the base class for any dataPacket that is holding any kind of data
 *
 */
public class AnalysisEvent implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 5304708730028595252L;
	private int 					    c_EventPropogationLevel=0;
    private long            c_Timestamp;
    private long            c_SaveTill;
    private String          c_Path; 
    private String				  c_OriginatingContainer;
    private String 				c_OriginatingIP;
    private AnalysisData    c_AnalysisData;
    private transient long session;

	public Object clone() throws CloneNotSupportedException	{
		return super.clone();
	}
    /**
     * Creates an event with new data, keeping the timestamp and path of the given event.
     */
    public AnalysisEvent(AnalysisNode node, AnalysisEvent event, AnalysisData analysisData) {
    	// Keeps the source event's save-till when it persists; otherwise the window restarts from
    	// the node. Example: timestamp 1000 and a node persist time of 30000 give 31000.
    	this(event.getTimestamp(), event.getPath(), analysisData);
    	if (event.shouldPersist())
    		c_SaveTill = event.getSaveTill();
    	else
    		c_SaveTill = c_Timestamp + node.getEventPersistTimeInMillis();
    	session=node.getSession();
    	
    }
    
	public AnalysisEvent(String path, AnalysisData analysisData)	{
		c_Path=path;
	    c_AnalysisData = analysisData;
	    c_Timestamp = System.currentTimeMillis();
	    // Save-till equals the timestamp, so shouldPersist is false until the window is widened.
	    c_SaveTill = c_Timestamp;
	    c_AnalysisData.setTimestamp(c_Timestamp);		
	}

    public AnalysisEvent(String path, String label, String eventCode) {
    	c_Path=path;
        c_AnalysisData=new AnalysisData(label, eventCode);
        c_Timestamp = System.currentTimeMillis();
        c_SaveTill = c_Timestamp;
        c_AnalysisData.setTimestamp(c_Timestamp);
    }

    public AnalysisEvent(long timestamp, String path, AnalysisData analysisData) {
    	c_Path = path;
        c_AnalysisData = analysisData;
        c_Timestamp=timestamp;
        c_SaveTill = c_Timestamp;
        c_AnalysisData.setTimestamp(c_Timestamp);
    }

    public AnalysisEvent(long timestamp, String path, String label, String eventCode) {
    	c_Path = path;
    	c_AnalysisData=new AnalysisData(label, eventCode);
        c_Timestamp=timestamp;
        c_SaveTill = c_Timestamp;
        c_AnalysisData.setTimestamp(c_Timestamp);
    }
    
	public AnalysisEvent(AnalysisNode node, String label, String value)	{
    	c_Path=node.get_Name();
        c_AnalysisData=new AnalysisData(label, value);
        c_Timestamp = System.currentTimeMillis();
        // Node-built events take the node's name as path and extend save-till by the node's
        // persist time.
        c_SaveTill = c_Timestamp + node.getEventPersistTimeInMillis();
        c_AnalysisData.setTimestamp(c_Timestamp);
        session=node.getSession();
    }

	public AnalysisEvent(AnalysisNode node, String label, boolean value)	{
    	c_Path=node.get_Name();
        c_AnalysisData=new AnalysisData(label, Boolean.valueOf(value));
        c_Timestamp = System.currentTimeMillis();
        c_SaveTill = c_Timestamp + node.getEventPersistTimeInMillis();
        c_AnalysisData.setTimestamp(c_Timestamp);
        session=node.getSession();
    }

	public AnalysisEvent(AnalysisNode node, AnalysisData analysisData) {
    	c_Path=node.get_Name();
    	c_AnalysisData = analysisData;
       c_Timestamp = System.currentTimeMillis();
       c_SaveTill = c_Timestamp + node.getEventPersistTimeInMillis();
       c_AnalysisData.setTimestamp(c_Timestamp);
       session=node.getSession();
    }

	public AnalysisEvent(long timestamp, AnalysisNode node, AnalysisData analysisData) {
    	c_Path=node.get_Name();
        c_AnalysisData = analysisData;
        c_Timestamp=timestamp;
        c_SaveTill = c_Timestamp + node.getEventPersistTimeInMillis();
        c_AnalysisData.setTimestamp(c_Timestamp);
        session=node.getSession();
    }

	
	public AnalysisEvent(AnalysisNode node, int triggerCode) {
    	c_Path=node.get_Name();
        // No payload, so getLabel and getStringData return null for this event.
        c_AnalysisData = null;
        c_Timestamp=System.currentTimeMillis();
        c_SaveTill = c_Timestamp;
        session=node.getSession();
 		
	}

	public AnalysisEvent(String label, AnalysisEvent[] events) {
		// Path, timestamp, save-till and session all come from the first event, so the array must
		// be non-empty; each event's data is then added in array order.
		c_Path = events[0].getPath();
		c_Timestamp = events[0].getTimestamp();
		c_SaveTill = events[0].getSaveTill();
		session = events[0].getSession();
		AnalysisCompoundData cData = new AnalysisCompoundData(label);
		c_AnalysisData = cData;
		c_AnalysisData.setTimestamp(c_Timestamp);
		for (AnalysisEvent e : events)
			cData.addAnalysisData(e.getAnalysisData());
	}

	public void adjustSaveTill(AnalysisNode node) {
		long newST = c_Timestamp + node.getEventPersistTimeInMillis();
		// Only ever extends the window. Example: timestamp 1000, save-till 5000 and persist 2000
		// give 3000, so 5000 stays.
		if (newST > c_SaveTill)
			c_SaveTill = newST;
	}

	public void purgeAllCachedEventData() {
		AnalysisData origAD = getAnalysisData();
		// Only the cached contents of the payload's purgeable data are purged; the data objects
		// themselves stay attached.
		AnalysisData[] adArr = origAD.getAllPurgeableData();
		for (AnalysisData ad : adArr) {
			Object adContent = ad.getData();
			if (adContent instanceof AFCachedType) {
				((AFCachedType) adContent).purge();
			}
		}
	}
	
	public boolean isTriggerEvent() {
    	if (this instanceof AnalysisTrigger) {
    		return true;
    	} else {
    		return false;
    	}
    }
    /**
     * For trigger events, returns the trigger code
     * -1 otherwise
     */
    public int getTriggerCode() {
    	if (this instanceof AnalysisTrigger) {
    		return ((AnalysisTrigger)this).getTriggerCode();
    	}
    	return -1;
    }

	public int getEventPropogationLevel() {
		return c_EventPropogationLevel;
	}
	public void setEventPropogationLevel(int evtPropLevel) {
		c_EventPropogationLevel = evtPropLevel;
	}

	public void setAllAvailableTypes(ControlDataBuffer c) {
		// Triggers report only the "Trigger" type instead of asking the payload.
		if (isTriggerEvent()) { // triggers carry no data, only the trigger type
			c.set("Trigger");
		} else {
			AnalysisData ad = getAnalysisData();
			ad.setAllAvailableTypes(c);
		}
		return;
	}
	
	/**
	 * Sets the event persist time of this event.
	 * @param eventPersistTimeInMillis
	 */
	public void setEventPersistTime(long eventPersistTimeInMillis) {
		
		// Unlike adjustSaveTill, this can also shorten the window.
		c_SaveTill = c_Timestamp + eventPersistTimeInMillis;
	}

	/**
	 * Call this to decrement the event propogation level and return the prior level
	 */
	public int returnAndDecrementPropogationLevel() {
		// Returns the prior level and never goes below zero: level 1 returns 1 and leaves 0, then
		// further calls return 0.
		int retlvl = c_EventPropogationLevel;
		if (c_EventPropogationLevel > 0)
			c_EventPropogationLevel -= 1;
		return retlvl;
	}

	
	public Long getTimestamp() {
		return c_Timestamp;
	}
	
    public Long getSaveTill()
    {
    	return c_SaveTill;
    }
	
	public boolean shouldPersist() {
		long persistTime = c_SaveTill - c_Timestamp;
		// A window under 60000 ms does not persist: timestamp 0 with save-till 59999 gives false,
		// while 60000 gives true.
		if (persistTime<60000L)
			return false;
		else
			return true;
	}
	
	public String getLabel() {
		if (c_AnalysisData==null)
			return null;
		else 
			return c_AnalysisData.getLabel();
	}
	
	public String getPath() {
		return c_Path;
	}
    
    public String getOriginatingContainer() {
    	return c_OriginatingContainer;
    }
    
    public String getOriginatingIP() {
    	return c_OriginatingIP;
    }
    
    public boolean isOriginSet() {
    	if (c_OriginatingContainer == null)
    		return false;
    	return true;
    }
    
    public void setOrigins(String containerId, String containerIP) {
    	c_OriginatingContainer = containerId;
    	c_OriginatingIP = containerIP;
    }
    
   public void setSession(long session) {
	   this.session = session;
   }
   
   public long getSession() {
	   return session;
   }

   public String getEventDataInfoKey() {
		// The key combines the origin container, the path and the payload's label.
		return AFEventDataInfo.buildKey(c_OriginatingContainer, c_Path, getLabel());
   }
	public AnalysisData getAnalysisData(){
		return c_AnalysisData;
	}

	public void setAnalysisData(AnalysisData analysisData){
		c_AnalysisData=analysisData;
		// A replacement payload is re-stamped with this event's timestamp.
		c_AnalysisData.setTimestamp(c_Timestamp);
	}

	public String getStringData() {
		if (c_AnalysisData==null)
			return null;
		return this.c_AnalysisData.getStringData();
	}
	
	public ArrayList addToStringList(int depth, ArrayList al) {
		// The payload's lines are added one level deeper than this header; a null list is replaced
		// with a new one, which is returned.
		depth++;
		if (al==null) {
			al = new ArrayList();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("VDAB EVENT --");
		sb.append(TimestampFormatter.formatStandard(getTimestamp()));
		sb.append("---- ");
		sb.append(getPath());
		sb.append("------------------------");
		al.add(sb.toString());
		
		if (getAnalysisData()!=null)
			getAnalysisData().addToStringList(depth,al);
		return al;
		
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VDAB EVENT --");
		sb.append(TimestampFormatter.formatStandard(getTimestamp()));
		sb.append("---- ");
		sb.append(getPath());
		sb.append("------------------------");
		if (getAnalysisData()!=null)
			sb.append(getAnalysisData().toString());
		return sb.toString();
	}

}
