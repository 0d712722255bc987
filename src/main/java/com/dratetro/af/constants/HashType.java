/*
 * Hash algorithm codes whose labels are the standard algorithm names, hyphens included (SHA-1,
 * SHA-256), held in a static AFEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines enum for hash types
 *
 */
public class HashType{
	
	public static final int MD5=1;
	public static final int SHA1=2;
	public static final int SHA256=3;
	
	private static AFEnum hashTypeEnum = new AFEnum("HashType")
		.addEntry(MD5,"MD5")
		.addEntry(SHA1, "SHA-1")
		.addEntry(SHA256, "SHA-256");
	
	public static AFEnum getEnum(){
		return hashTypeEnum;
	}
	
}
