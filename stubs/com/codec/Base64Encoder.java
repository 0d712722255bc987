// Stand-in for the outside class com.codec.Base64Encoder (not the original): written from its
// caller WSIHandler (SOAP Basic authorization header). Standard Base64 from the JDK.
package com.codec;

import java.util.Base64;

public class Base64Encoder
	{
	public static String encode(byte[] bytes)
		{
		return(Base64.getEncoder().encodeToString(bytes));
		}
	}
