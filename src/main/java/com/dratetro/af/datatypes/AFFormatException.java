package com.dratetro.af.datatypes;

public class AFFormatException  extends Exception {
	
	static final long serialVersionUID = 1533433311322323232L;

	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	/**
	 * When implmenting the setFromString method, this exception should
	 * be thrown if the parse fails.
	 */
	public AFFormatException(Object inValue,String inExt) {
		// Throws a NullPointerException if inValue is null, because the message is built from its
		// class.
		super("Illegal String format for CLASS=" + inValue.getClass().getSimpleName() + " : " + inExt);
	}
}
