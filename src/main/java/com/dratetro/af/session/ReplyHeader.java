/*
 * Serializable reply header carrying the remote IP, the main role, the number of returned results
 * and the gap between response time and the request's timestamp.
 */
package com.dratetro.af.session;

import com.dratetro.af.constants.UserRole;

import java.io.Serializable;

public class ReplyHeader implements Serializable {
	
	/**
	 * Both ends must hold the same value for a serialized header to be read back.
	 */
	private static final long serialVersionUID = 1314087835922951122L;
	
	private long c_TimeOffset;
	private int c_MainRole;
	private int c_NoOfRets;
	private String c_RemoteIP;
	
	public ReplyHeader(RequestHeader_I p_Request, long p_ResponseTime, int p_MainRole, String p_RemoteIP, 
				int p_NoOfRets) {
		// A response at 1500 ms for a request stamped at 1000 ms gives an offset of 500.
		c_TimeOffset = p_ResponseTime - p_Request.getTimestamp();
		c_MainRole = p_MainRole;
		c_RemoteIP = p_RemoteIP;
		c_NoOfRets = p_NoOfRets;
	}
	
	public String getRemoteIP() {
		return c_RemoteIP;
	}
	
	public int getMainRole() {
		return c_MainRole;
	}
	
	public long getTimeOffset() {
		return c_TimeOffset;
	}
	
	public int getNoOfRets() {
		return c_NoOfRets;
	}
	
	@Override
	public String toString() {
		StringBuilder bldr = new StringBuilder();
		
		bldr.append("Reply to ").append(c_RemoteIP);
		bldr.append(" your role is ").append(UserRole.getEnum().getLabel(c_MainRole));
		bldr.append(" norets=").append(c_NoOfRets);
		
		return bldr.toString();
	}
}
