package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisObject;

import java.util.Arrays;

/**
 * Instances of this class track the reservation of IDs from a piecs of memory
 * of some pre-specified size.
 */
public class AFReservedIDHolder {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Construction
	//======================================
	
	/** Construct using a string of '0' and '1' flags */
	public AFReservedIDHolder(String inValue,int inLength) {
		//Get or create the array
		if (inValue != null) {
			//Real value, get it
			reserved = new boolean[inLength];
			// Index 0 of the string holds the flag for ID 1, matching toBitString output.
			loadReserved(inValue);
		} else {
			AnalysisObject.logWarning("AFReservedIDHolder.construct","Building reserved ID array for the first time SIZE=" + inLength);
			//Create and set all to false
			reserved = new boolean[inLength];
			Arrays.fill(reserved,Boolean.FALSE);
		}
	}
	
	//=====================================|
	//  ID Management
	//======================================
	
	public final void reserve(int inId) {
		// Out-of-range IDs throw ArrayIndexOutOfBoundsException.
		reserved[inId] = true;
	}
	
	public final int getMaxId() {
		return reserved.length - 1;
	}
	
	public final boolean isReserved(int inId) {
		return reserved[inId];
	}
	
	/** Reserve and return the first free ID, or 0 if none is free */
	public final int allocate() {	
		// ID 0 is never handed out, so 0 can signal that no ID is free.
		for (int tIndex = 1;tIndex < reserved.length;tIndex++) {
			if (reserved[tIndex] == false) {
				//Got one
				reserved[tIndex] = true;
				return tIndex;
			}
		}
		return 0;
	}
	
	/** This method is used to fill the reserved array from a string of '0' and '1' flags */
	private void loadReserved(String inString) {
		//Translate it, the first element is ID 1
		int tLength = inString.length();
		for (int i = 1;(i < reserved.length && i <= tLength);i++) {
			if (inString.charAt(i - 1) == '1') {
				reserved[i] = true;
			}
		}
	}
	
	/** Return the reservations from ID 1 upward as a string of '0' and '1' flags */
	public final String toBitString() {
		StringBuilder tBuilder = new StringBuilder();
		// The length is reserved.length - 1. Example: a length of 4 with ID 2 reserved gives
		// "010".
		for (int i = 1;i < reserved.length;i++) {
			if (reserved[i]) {
				tBuilder.append("1");
			} else {
				tBuilder.append("0");
			}
		}
		return tBuilder.toString();
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	private boolean[] reserved;
	
}
