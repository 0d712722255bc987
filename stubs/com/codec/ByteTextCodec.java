// Stand-in for the outside class com.codec.ByteTextCodec (not the original): written from its
// callers in PasswordUtility. Bytes are held as RFC 4648 Base32 text (A-Z, 2-7, '=' padding),
// so the stored forms [-...] and [!...] never hold ']' or a character XML treats specially.
package com.codec;

import org.apache.commons.codec.binary.Base32;

public class ByteTextCodec
	{
	private static final Base32 base32 = new Base32();

	public static String encode(byte[] bytes)
		{
		return(base32.encodeAsString(bytes));
		}

	public static byte[] decode(String text)
		{
		return(base32.decode(text));
		}
	}
