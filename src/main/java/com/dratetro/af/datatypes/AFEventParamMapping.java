package com.dratetro.af.datatypes;

import com.dratetro.af.util.StringUtility;

import java.io.Serializable;

/**
 * Instances of this class relate a parameter attribute name to the
 * path of a data object in the analysis data tree.
 */
public class AFEventParamMapping implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	public AFEventParamMapping(String inDataPath,String inAttrName) {
		// Neither argument is checked; toString passes the data path straight to addTagMarkers.
		c_DataPath = inDataPath;
		c_AttrName = inAttrName;
	}
	
	/** Return the name of the attribute that this guy represents */
	public final String getAttrName() {
		return c_AttrName;
	}
	
	/** Return the path to the analysis object that this guy represents */
	public final String getDataPath() {
		return c_DataPath;
	}
	
	@Override
	public String toString() {
		// The attribute name does not appear in the string form.
		return StringUtility.addTagMarkers(c_DataPath);
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	/** Path to the analysis objet that corresponds to this attribute */
	private String c_DataPath;
	
	/** Name of the parameter attribute for this guy */
	private String c_AttrName;
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1304703733218251122L;

}
