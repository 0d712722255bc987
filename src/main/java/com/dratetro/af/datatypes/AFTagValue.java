/*
 * Pairs a string tag with a value of any type. The pair is given directly or taken from an
 * AnalysisData's label and data. AFLogFileRecord keeps its header fields as these pairs and later
 * expands each one into the Header subtree.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisData;

import java.io.Serializable;

/**
 * Instances of this class hold a tag and its value.
 */
public class AFTagValue implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Constructor
	//======================================
	
	public AFTagValue(String inTag,Object inValue) {
		c_Tag = inTag;
		c_Value = inValue;
	}
	
	public AFTagValue(AnalysisData inData) {
		// The tag comes from the data's label and the value from getData, so the pair mirrors that
		// node.
		c_Tag = inData.getLabel();
		c_Value = inData.getData();
	}
	
	//=====================================|
	//  Getters
	//======================================
	
	public final String getTag() {
		return c_Tag;
	}
	
	public final Object getValue() {
		return c_Value;
	}
	
	@Override
	public String toString() {
		// The tag seeds the builder and must not be null here, but a null value prints as "null".
		// For example, tag "Host" with value 42 gives "Host>42".
		StringBuilder tBuilder = new StringBuilder(c_Tag);
		tBuilder.append(">").append(c_Value);
		return tBuilder.toString();
	}
	
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	private String c_Tag;
	/**
	 * The value is held as a plain Object, so serializing the pair only works if that value is
	 * itself serializable.
	 */
	private Object c_Value;
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1304738733318151121L;
}
