/*
 * A serializable record of a position on three axes, with per-axis change, time, time change and
 * comparison flag fields.
 */
package com.dratetro.af.datatypes;

import java.io.Serializable;

/**
 * This basic datatype is used to store move information.
 */
public class AFMove implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------

	@Override
	public String toString() {
		// Output looks like "MOVE X=1.0 Y=2.0 Z=3.0". Only the three position fields are printed.
		StringBuilder tBuilder = new StringBuilder("MOVE");
		tBuilder.append(" X=").append(c_XPos);
		tBuilder.append(" Y=").append(c_YPos);
		tBuilder.append(" Z=").append(c_ZPos);
		return tBuilder.toString();
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
    private float c_XPos;
    
    private float c_YPos;

    private float c_ZPos;
    
    /**
     * The change, time and comparison fields are not read by toString.
     */
    private float c_XChange;
    
    private float c_YChange;

    private float c_ZChange;

    private long c_Time;

    private long c_TimeChange;

    private boolean c_ComparedToLast;
    
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1304708130018495494L;
}
