package com.dratetro.af.defaults;

import com.dratetro.af.AnalysisDataDef;

import java.util.HashMap;

/** Handle commonly used attribute definitions for object.attributes, so other objects can use them
 * 
 */
public final class AttributeDefaults {
	
	
	private static HashMap defaultsByName = new HashMap();
	
	

	
	public static void putDefault( String attrName, AnalysisDataDef defaultDef ) {
		defaultsByName.put(attrName, defaultDef );
	}
	
	

	
	
	/** Apply default values for common attributes
	 * 
	 * @param attrDef
	 */
	public static void applyDefaults( AnalysisDataDef attrDef ) {
		String attrName = attrDef.getAttrName();
		if ( attrName.equals("PollRate") ) {
			
		} else if ( attrName.equals("DatabaseType") ) {
			
		}
		
		
		//  Is the attrName in the list, if so assign the val
		AnalysisDataDef stdDef = (AnalysisDataDef) defaultsByName.get(attrName);
		// Attributes with no registered default are left untouched.
		if ( stdDef == null )  {
				return;
		}

		//  Copy the stdDef values that are missing in the incoming data ref

		if ( attrDef.getAttrDesc() == null && stdDef.getAttrDesc() != null ) {
			attrDef.setAttrDesc( stdDef.getAttrDesc() );
		}
		
		if ( attrDef.getEnum() == null && stdDef.getEnum() != null ) {
			attrDef.setEnum( stdDef.getEnum() );
		}
		


		// Special type 0 counts as unset, so a default cannot overwrite a nonzero type.
		if ( attrDef.getSpecialType() == 0 && stdDef.getSpecialType() != 0 ) {
			attrDef.setSpecialType( stdDef.getSpecialType() );;
		}
		


	}
	
	

	
	

}
