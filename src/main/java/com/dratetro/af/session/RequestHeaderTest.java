package com.dratetro.af.session;

import com.dratetro.af.constants.UserRole;

import java.io.Serializable;

/**
 * Request header used for testing. This differs from other request headers as it does not 
 * require use of a container object. It can be used, for instance, in standalone testing.
 *
 *
 */
public class RequestHeaderTest implements RequestHeader_I, Serializable {
	
	private static final long serialVersionUID = 1308732597799251121L;
	
	private String c_AccountName;
	private String c_AccountKey;
	private long c_Timestamp;
	private int c_NoOfOps;
	private int c_VersionNo;
	
	public RequestHeaderTest(int p_NoOfOps, int p_VersionNo) {
		int mapRoleTest = versionToTestRole(p_VersionNo);
		// The account name is "#TEST#" plus the label of the role mapped from the version; the key
		// stays empty.
		c_AccountName = "#TEST#" + UserRole.getEnum().getLabel(mapRoleTest);
		c_AccountKey = "";
		c_Timestamp = System.currentTimeMillis();
		c_NoOfOps = p_NoOfOps;
		c_VersionNo = p_VersionNo;
	}

	@Override
	public int getVersion() {
		return c_VersionNo;
	}

	@Override
	public String getSecurityID()  {
		return c_AccountName;
	}

	@Override
	public String getContainerInfo() { 
		return c_AccountKey;
	}

	@Override
	public long getTimestamp() {
		return c_Timestamp;
	}

	@Override
	public int getNoOfOps() {
		return c_NoOfOps;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Request from ").append(c_AccountName);
		sb.append(" noops=").append(c_NoOfOps);
		
		return sb.toString();
	}

	/**
	 * Maps test versions to roles: -5 gives 0, -3 gives 2, -2 gives 3, -1 gives 4, and any other
	 * value gives 0.
	 */
	public static int versionToTestRole(int p_Version) {
		switch (p_Version) {
		case -5:
			return 0;
		case -3:
			return 2;
		case -2:
			return 3;
		case -1:
			return 4;
		default:
			return 0;
		}	
	}
}
