/*
 * Protocol codes labelled in a static AFEnum; TCP, UDP and HTTP take the values 1, 2 and 4.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class IPProtocolType{

	public static final int TCP=1;
	public static final int UDP=2;
	public static final int HTTP=4;

	/**
	 * TCP_UDP and ALL both equal 0, so the enum's single 0 entry reads All for either one.
	 */
	public static final int TCP_UDP=0;
	
	public static final int ALL=0;
	
	
	private static AFEnum ipProtocolTypeEnum = new AFEnum("IPProtocolType")
		.addEntry(TCP, "TCP")
		.addEntry(UDP, "UDP")
		.addEntry(HTTP, "HTTP")
		.addEntry(ALL, "All");
	
	public static AFEnum getEnum(){
		return ipProtocolTypeEnum;
	}
	
}
