package com.dratetro.af.datatypes;

import java.io.Serializable;

/**
 * This class is used to provide initial data header information for events
 * in a container.
 */
public class AFEventHeaderInfo implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Constructors
	//======================================
	
	public AFEventHeaderInfo(long inTimestamp,String inContainer,String inPath, String inLabel) {
		// Timestamp comes first in the parameter list, unlike the data info constructors, where it
		// comes last.
		c_Container = inContainer;
		c_Path = inPath;
		c_Label = inLabel;
		c_Timestamp = inTimestamp;
	}
	
	//=====================================|
	//  Getters
	//======================================
	
	public final String getKey() {
		// Key format matches AFEventDataInfo so a header can update an already registered range.
		return AFEventDataInfo.buildKey(c_Container,c_Path,c_Label);
	}
	
	public final String getContainer() {
		return c_Container;
	}
	
	public final String getPath() {
		return c_Path;
	}
	
	public final String getLabel() {
		return c_Label;
	}
	
	public final long getTimestamp() {
		return c_Timestamp;
	}
	
	//=====================================|
	//  Data serialization
	//======================================
	
	private static final long serialVersionUID = 1102738730226531144L;
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	/** Unique (when taken with the other key values) repository container for this event */
	private String c_Container;
	
	/** Unique (when taken with the other key values) resoruce path for data for this event */
	private String c_Path;
	
	/** Unique (with path and value) type within the resoruce for this event */
	private String c_Label;
	
	/** Timestamp of the event */
	private long c_Timestamp;

}
