/*
 * Computes a hexadecimal digest of incoming data with a MessageDigest whose algorithm is chosen by
 * the HashType code. _start resolves that code to an algorithm name and builds the digest, which
 * processEvent then reuses for every value. File data is streamed through the digest in 1 KB
 * blocks. Otherwise each simple string child is hashed and the result placed at the same path in a
 * new compound. Results are published with the input event's timestamp, and nothing is published
 * when hashing fails or there is nothing to hash.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.HashType;
import com.dratetro.af.datatypes.AFFile;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Hash extends AnalysisFunction {
	
	/**
	 * Null until _start succeeds. Because digest() completes and resets a MessageDigest, one
	 * instance can be reused for every value.
	 */
	private MessageDigest digest; 

	// ===============================================================
	// Attribute: HashType
	
	private Integer hashType = 1;
	
	static { HashType.getEnum(); }
	
	/**
	 * Integer code that _start turns into an algorithm name through HashType's label lookup.
	 */
	public Integer get_HashType() {return hashType;}
	/**
	 * The new code only takes effect at the next _start, since that is where the digest is built.
	 */
	public void set_HashType(Integer hashType) {this.hashType = hashType;} 
	
	// ===============================================================
	// AnalysisFunction implementation

	public void _start() {
		try {
			// An unknown algorithm name makes getInstance throw, which lands in the catch below.
			digest = MessageDigest.getInstance(HashType.getEnum().getLabel(hashType));
		} catch (Exception e) {
			String emsg = "Unable set HashType to "+hashType+" e>"+e;
			// On failure the function records the error and disables itself, and the digest stays
			// null.
			setError(emsg);
			_disable();
		}
		super._start();
	}

	public synchronized void processEvent(AnalysisEvent iae) {
		// Trigger events carry no data to hash.
		if (iae.isTriggerEvent()) return;
		AnalysisData iad = iae.getAnalysisData();
		Object dobj = iad.getData();
		AnalysisData oad = null;
		if (dobj instanceof AFFile) {
			oad = hashFile(iad);
		} else {
			AnalysisData[] sada = iad.getAllSimpleStrings();
			// With no digest, string inputs are skipped and nothing is published.
			if (sada.length > 0 && digest != null) {
				AnalysisCompoundData cad = new AnalysisCompoundData(iad.getLabel());
				for (AnalysisData ad : sada) {
					String path = ad.getFullPath();
					String val = ad.getDataAsString();
					// getBytes() uses the platform default charset, so non-ASCII strings can hash
					// differently where that default differs.
					byte[] digested = digest.digest(val.getBytes());
					String hash = toHex(digested);
					// The hash replaces the original string at its own path, so the output mirrors
					// the input's shape.
					cad.addAnalysisDataOnPath(path, hash);
				}
				oad = cad;
			}
		}
		if (oad != null) {
			// Reuses the input timestamp, so each hash lines up in time with its source data.
			publish(new AnalysisEvent(iae.getTimestamp(),this,oad));
		}
	}

	private AnalysisData hashFile(AnalysisData iad) {
		AnalysisData oad = null;
		try {
			AFFile aff = (AFFile) iad.getData();
			FileInputStream fis = new FileInputStream(aff.getFile());
		    byte[] buf = new byte[1024];
		    int bytesRead;
		    // read returns -1 at end of file, which ends the loop.
		    while ((bytesRead = fis.read(buf)) > 0) {
		    	if (bytesRead > 0) {
		    		digest.update(buf, 0, bytesRead);
		    	}
		    }
		    fis.close();
		    // digest() finishes the hash and resets the digest, ready for the next input.
		    String hash = toHex(digest.digest());  
			// The label is the file's name and extension followed by "_Hash".
			oad = new AnalysisData(aff.getFilenameAndExt()+"_Hash",hash);
		} catch (Exception e) {
			String emsg = "Unable to open file to hash e>"+e;
			// Returns null, so processEvent publishes nothing for this file.
			setError(emsg);
		}
		return oad;
	}

	private static String toHex(byte[] hash) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // %02x formats a negative byte as two digits after adding 256, so bytes {0x0A, -1}
            // become "0aff", which is returned uppercased as "0AFF".
            sb.append(String.format("%02x", b));
        }
        return sb.toString().toUpperCase();
	}
}
