package com.dratetro.af.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 *  This class is used to hold binary data.
 * 
 */
public class AFByteArray implements Serializable
{
	// Serializable version Identifier
	private static final long       serialVersionUID             = 1304708733318251122L;

	// Data Members
	private byte                    c_Bytes[];


	/**
	 * constructor for building from a byte array output stream.
	 * @param stream
	 */
	public AFByteArray(ByteArrayOutputStream stream)
	{
		// Takes a snapshot of the stream's current contents; later writes to the stream are not
		// seen.
		c_Bytes = stream.toByteArray();
	}

	/**
	 * constructor for building from an existing byte array.
	 * @param an_byte   the byte array.
	 */
	public AFByteArray(byte an_byte[])
	{
		// Keeps the caller's array itself, so later changes to it show through; null is allowed.
		c_Bytes = an_byte;
	}

	//-------------------------------------
	//	getBytes 
	//-------------------------------------
	// Return 
	//    byte[]
	//
	public final byte[] getBytes()
	{
		return(c_Bytes);
	}
	//-------------------------------------
	//	getLength 
	//-------------------------------------
	// Return 
	//    int
	//
	public final int getLength()
	{
		// A null array counts as length 0 instead of throwing.
		if(c_Bytes == null) {
			return(0);
		} else {
			return(c_Bytes.length);
		}
	}
	//-------------------------------------
	//	toString 
	//-------------------------------------
	// Return 
	//    String
	//    Overriden parent method.
	@Override
	public String toString()
	{
		StringBuilder        builder;

		builder = new StringBuilder();
		builder.append("AFByteArray_");
		// A null array gives just "AFByteArray_" with no length.
		if(c_Bytes != null) {
			builder.append(c_Bytes.length);
		}
		
		return(builder.toString());
	}
} // end class
