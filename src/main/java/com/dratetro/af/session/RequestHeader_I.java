package com.dratetro.af.session;

public interface RequestHeader_I {
	/**
	 * Each class of object is versioned, this denotes the object's own version
	 */
	public int getVersion();
	
	public String getSecurityID();
	public String getContainerInfo();
	
	/**
	 * Replies subtract this timestamp from their response time to give a time offset.
	 */
	public long getTimestamp();
	public int getNoOfOps();
	
}
