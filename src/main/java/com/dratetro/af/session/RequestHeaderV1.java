/*
 * Holds a version-1 request header: the sending container's name and info, its creation time and
 * the operation count. The time and count are serialized as plain fields. The name and info are
 * transient, so they travel instead as a nested serialized blob, passed through
 * ReportUtility.xorWithRadixKey with those two fields as the key. Reading runs the same steps in
 * the same order.
 */
package com.dratetro.af.session;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RequestHeaderV1 implements RequestHeader_I, Serializable {
	
	/**
	 * Changing this value makes Java reject headers serialized with the old one.
	 */
	private static final long serialVersionUID = 1705084325998251122L;
	
	private long c_Timestamp;
	private int c_NoOfOps;
	
	private transient String securityId;
	private transient String containerInfo;
	
	public RequestHeaderV1(AnalysisContainer p_Container, int p_NoOfOps) {
		securityId = p_Container.getContainerName();
		containerInfo = HeaderUtility.getContainerInfo(p_Container);
		// Creation time in epoch milliseconds, which also forms part of the masking key.
		c_Timestamp = System.currentTimeMillis();
		c_NoOfOps = p_NoOfOps;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * Writes the security ID and the container info as a single masked byte array,
	 * keyed with the timestamp and the number of operations.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Writes the timestamp and count ahead of the blob, because readObject needs them to
		// unmask it.
		stream.defaultWriteObject();		
		ByteArrayOutputStream fieldOut = new ByteArrayOutputStream();
		ObjectOutputStream wrapped = new ObjectOutputStream(fieldOut);
		wrapped.writeObject(securityId);
		wrapped.writeObject(containerInfo);
		// Flushes the wrapper so that all of its buffered bytes reach fieldOut before toByteArray.
		wrapped.flush();
		fieldOut.flush();
		byte[] allbytes = fieldOut.toByteArray();
		allbytes = ReportUtility.xorWithRadixKey(c_Timestamp, c_NoOfOps, allbytes);
		stream.writeObject(new AFByteArray(allbytes));
	}
	
	/**
	 * Reads the masked byte array, unmasks it and restores the security ID and the container info,
	 * reading them under the class filter of the stream they came in.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();		
		AFByteArray afba = (AFByteArray) stream.readObject();		
		// Uses the same key arguments as writeObject, so it depends on defaultReadObject having
		// restored both fields first.
		byte[] allbytes = ReportUtility.xorWithRadixKey(c_Timestamp, c_NoOfOps, afba.getBytes());
		ByteArrayInputStream fieldIn = new ByteArrayInputStream(allbytes);
		ObjectInputStream wrapped = new ObjectInputStream(fieldIn);
		wrapped.setObjectInputFilter(stream.getObjectInputFilter());
		// Must read in the same order as writeObject wrote: security ID first, then container
		// info.
		securityId = (String) wrapped.readObject();
		containerInfo = (String) wrapped.readObject();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Request from ").append(securityId);
		sb.append(" noops=").append(c_NoOfOps);
		return sb.toString();
	}

	@Override
	public String getSecurityID()  {
		return securityId;
	}

	@Override
	public String getContainerInfo() { 
		return containerInfo;
	}

	@Override
	public long getTimestamp() {
		return c_Timestamp;
	}

	@Override
	public int getNoOfOps() {
		return c_NoOfOps;
	}
	
}
