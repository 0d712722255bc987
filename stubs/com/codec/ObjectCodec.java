// Stand-in for the outside class com.codec.ObjectCodec (not the original): written from its
// callers in ReportUtility. An object is held as its Java serialization in Base64 text on one
// line (no ',' or line breaks, so it sits in a comma separated record or an XML value).
package com.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

public class ObjectCodec
	{
	public static String encodeObject(Serializable sobject) throws IOException
		{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
			out.writeObject(sobject);
			}
		return(Base64.getEncoder().encodeToString(bytes.toByteArray()));
		}

	public static Object decodeObject(String text) throws IOException, ClassNotFoundException
		{
		byte[] bytes = Base64.getDecoder().decode(text);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)))
			{
			return(in.readObject());
			}
		}
	}
