package com.dratetro.af.datatypes;

/**
 * This class implements a constantly increasing counter.
 *
 */
public class AFCounter
{
	//Data Members
	private long  count = 0 ;
	
	//-------------------------------------
	//	increment
	//-------------------------------------
	// Return 
	//    void
	//
	public final void increment()
	{
		// Not synchronized, so calls from several threads at once can lose counts.
		this.count++;
	}
	
	//-------------------------------------
	//	getCount 
	//-------------------------------------
	// Return 
	//    long
	//
	public final long getCount()
	{
		return this.count;
	}	
	
} // end class AFCounter
