package com.dratetro.af.datatypes;

/**
 * Class used to describe the location of a service.
 */
public class AFServiceLoc {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Construction
	//======================================
	
	public AFServiceLoc(String inServiceName,Integer inListenerInstance) {
		
		
	}

}
