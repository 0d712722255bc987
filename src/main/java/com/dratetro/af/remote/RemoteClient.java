package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;

public class RemoteClient extends AnalysisObject {
	private String key, value;
	
	public RemoteClient(String key,String value) {
		this.key = key; this.value = value;
	}

	
	public final void setValue(String val) {
		this.setPropertyUpdateTime();
		this.value = val;
	}
	

	
	/**
	 * Output is the key, then one '|' separator, then the value. An empty key throws
	 * StringIndexOutOfBoundsException at the charAt check, and a null key throws
	 * NullPointerException.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		// If the key already ends with the '|' separator then do NOT add another.
		if(key.charAt(key.length()-1) != '|') sb.append("|");
		sb.append(value);
		
		return sb.toString();
	}
	

}
