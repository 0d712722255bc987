// Stand-in for the outside class com.github.wolf480pl.phpass.PHPass (not the original): written
// from its caller PasswordUtility.hashPassword and the public description of the phpass
// "portable" hash: "$P$", one itoa64 character for log2 of the MD5 iteration count, 8 salt
// characters, then the 16 byte MD5 result in 22 itoa64 characters.
package com.github.wolf480pl.phpass;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PHPass
	{
	private static final String itoa64 = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private int iterationCountLog2;

	public PHPass(int iterationCountLog2)
		{
		if (iterationCountLog2 < 4 || iterationCountLog2 > 31)
			iterationCountLog2 = 8;
		this.iterationCountLog2 = iterationCountLog2;
		}

	/*
	 * Portable hash of the password. The first 6 bytes of the salt take the place of
	 * the random bytes phpass would draw, and give the 8 salt characters of the setting.
	 */
	public String a(String password, String salt)
		{
		String setting = "$P$" + itoa64.charAt(Math.min(iterationCountLog2 + 5, 30))
			+ encode64(salt.getBytes(StandardCharsets.UTF_8), 6);
		int count = 1 << itoa64.indexOf(setting.charAt(3));
		byte[] pass = password.getBytes(StandardCharsets.UTF_8);
		MessageDigest md5;
		try
			{
			md5 = MessageDigest.getInstance("MD5");
			}
		catch (NoSuchAlgorithmException e)
			{
			throw new IllegalStateException(e);
			}
		md5.update(setting.substring(4, 12).getBytes(StandardCharsets.UTF_8));
		byte[] hash = md5.digest(pass);
		do
			{
			md5.update(hash);
			hash = md5.digest(pass);
			}
		while (--count > 0);
		return(setting + encode64(hash, 16));
		}

	private static String encode64(byte[] input, int count)
		{
		StringBuilder output = new StringBuilder();
		int i = 0;
		do
			{
			int value = input[i++] & 0xff;
			output.append(itoa64.charAt(value & 0x3f));
			if (i < count)
				value |= (input[i] & 0xff) << 8;
			output.append(itoa64.charAt((value >> 6) & 0x3f));
			if (i++ >= count)
				break;
			if (i < count)
				value |= (input[i] & 0xff) << 16;
			output.append(itoa64.charAt((value >> 12) & 0x3f));
			if (i++ >= count)
				break;
			output.append(itoa64.charAt((value >> 18) & 0x3f));
			}
		while (i < count);
		return(output.toString());
		}
	}
