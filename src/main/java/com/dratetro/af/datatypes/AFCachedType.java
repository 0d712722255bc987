/*
 * Supplies a purge hook whose default reports nothing purgeable and whose purge does nothing; a
 * subclass may override both.
 */
package com.dratetro.af.datatypes;

public class AFCachedType
{

	//-------------------------------------
	//	isPurgeable 
	//-------------------------------------
	// Return 
	//    boolean
	//
	public boolean isPurgeable()
	{
		return false;
	}
	//-------------------------------------
	//	purge 
	//-------------------------------------
	public void purge()
	{
		// Dummy stub
	}
   
}
