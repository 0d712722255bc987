package com.dratetro.af.datatypes;

import com.dratetro.af.util.TimestampFormatter;

import java.io.Serializable;

/**
 * Mutable search criteria. Oldest and youngest are boxed and stay null until set.
 */
public class AFEventSearchInfo implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	public final String getContainer() {
		return c_Container;
	}
	
	public final void setContainer(String inContainer) {
		c_Container = inContainer;
	}
	
	public final String getPath() {
		return c_Path;
	}
	
	public final void setPath(String inPath) {
		c_Path = inPath;
	}
	
	public final String getLabel() {
		return c_Label;
	}
	
	public final void setLabel(String inLabel) {
		c_Label = inLabel;
	}
	
	/**
	 * Returns null if setOldest was never called.
	 */
	public final Long getOldest() {
		return c_Oldest;
	}
	
	public final void setSelectedElement(String inValue) {
		c_SelectedElement = inValue;
	}
	
	public final void setOldest(long inValue) {
		c_Oldest = inValue;
	}
	
	public final Long getYoungest() {
		return c_Youngest;
	}
	
	public final void setYoungest(long inValue) {
		c_Youngest = inValue;
	}
	
	@Override
	public String toString() {
		StringBuilder tBuilder = new StringBuilder();
		if (c_Container != null) {
			tBuilder.append(c_Container).append("|");
		}
		if (c_Path != null) {
			tBuilder.append(c_Path).append("|");
		}
		if (c_Label != null) {
			tBuilder.append(c_Label).append("|");
		}
		// Null container, path, label or timestamps are skipped.
		// Example: "C|p|L|" followed by oldest>youngest.
		tBuilder.append(c_Oldest != null ? TimestampFormatter.formatDayTime(c_Oldest.longValue()) : "").append(">").append(c_Youngest != null ? TimestampFormatter.formatDayTime(c_Youngest.longValue()) : "");
		return tBuilder.toString();
	}
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1102808720223331144L;
	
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
	private Long c_Oldest;
	
	/** Youngest data timestamp */
	private Long c_Youngest;
	
	/** Selected event element */
	private String c_SelectedElement;
	
}
