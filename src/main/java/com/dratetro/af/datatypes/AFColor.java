package com.dratetro.af.datatypes;

/**
 *  This class is used to hold a RGB value.
 */

public class AFColor
{
	// Members
	private int                     value;
	
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	//
	public AFColor(int value)
	{
		this.value = value;
		// If no bit in 0xff000000 is set, that mask is added, so 0x123456 is stored as 0xff123456.
		// The colour channels below are unchanged.
		if((this.value & 0xff000000) == 0) {
			this.value += 0xff000000;
		}
	}
	
	//-------------------------------------
	//	getRed 
	//-------------------------------------
	// Return 
	//    int
	//
	public final int getRed()
	{
		// Takes bits 16-23, e.g. 0x0ff23456 gives 0x23 = 35.
		return (this.value & 0xff0000) / 0x10000;
	}
	
	//-------------------------------------
	//	getBlue 
	//-------------------------------------
	// Return 
	//    int
	//
	public final int getBlue()
	{
		return (this.value & 0x0000FF);
	}
	
	//-------------------------------------
	//	getGreen 
	//-------------------------------------
	// Return 
	//    int
	//
	public final int getGreen()
	{
		return (this.value & 0xff00) / 0x100;
	}	
    
} // end class
