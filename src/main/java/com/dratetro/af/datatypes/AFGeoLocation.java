/*
 * Stores an optional latitude and longitude as Doubles and moves them between three forms: a
 * compound analysis tree with Latitude and Longitude children, and a "LAT=x,LONG=y" text form
 * written by toString and read back by setFromString. In the text form, "?" stands for a value
 * that is not set.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;

/**
 * This class is used to store geo-location values in the analysis data area.
 */
public class AFGeoLocation extends AF_ADType_A {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	
	@Override
	public AnalysisData getExpandedData(String inName) {
		// The compound node is named "Location" unless the caller supplies a name.
		String tName = "Location";
		if (inName != null) {
			tName = inName;
		}
		//Expand it
		AnalysisCompoundData tData = new AnalysisCompoundData(tName);
		tData.addAnalysisData("Latitude",c_Latitude);
		tData.addAnalysisData("Longitude",c_Longitude);
		return tData;
	}

	
	@Override
	public String toString() {
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append("LAT=");
		// A null value prints as "?", which setFromString reads as "leave this value as it is".
		tBuilder.append(c_Latitude != null ? c_Latitude : "?");
		tBuilder.append(",LONG=");
		tBuilder.append(c_Longitude != null ? c_Longitude : "?");
		return tBuilder.toString();
	}
	
	@Override
	public final void setFromString(String inDatum) throws AFFormatException {
		
		//Example LAT=30.0,LONG=-129.0
		//       LAT=?,LONG=-129.0
		
		try {
			// For example, "LAT=30.0,LONG=-129.0" splits into "LAT=30.0" and "LONG=-129.0". Their
			// substrings from offsets 4 and 5 are then "30.0" and "-129.0".
			String[] tValues = inDatum.split(",");
			if (tValues.length != 2) {
				throw new AFFormatException(this,"Requires LAT=x,LONG=y");
			}
			int tLat = tValues[0].indexOf("LAT=");
			int tLong = tValues[1].indexOf("LONG=");
			// Each prefix must start its own part, so "LONG=1,LAT=2" is rejected.
			if (tLat != 0 || tLong != 0) {
				throw new AFFormatException(this,"Requires LAT=x,LONG=y");
			}
			// A part holding "?" anywhere is skipped, and that field keeps its current value.
			if (tValues[0].indexOf("?") < 0) {
				c_Latitude = Double.valueOf(tValues[0].substring(4));
			}
			if (tValues[1].indexOf("?") < 0) {
				c_Longitude = Double.valueOf(tValues[1].substring(5));
			}
		} catch (Exception e) {
			// Every failure ends here with the same message: null input, a bad prefix or an
			// unparsable number.
			throw new AFFormatException(this,"Requires LAT=x,LONG=y");
		}
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	private Double c_Longitude;
	
	private Double c_Latitude;
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = -2529274986362144982L;
}
