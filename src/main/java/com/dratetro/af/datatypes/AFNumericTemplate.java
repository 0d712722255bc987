package com.dratetro.af.datatypes;

public class AFNumericTemplate {

	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Static methods
	//======================================
	
	/** Return true if any non-null template in the array matches the key */
	static
	public boolean matchesAny(AFNumericTemplate[] inArray, String inKey) {
		for (AFNumericTemplate tEach : inArray) {
			// Null slots are skipped, but a null array throws.
			if (tEach == null) {
				continue;
			}
			if (tEach.matchesKey(inKey)) {
				return true;
			}
		}
		return false;
	}
	
	//=====================================|
	//  Instanvce methods
	//======================================
	
	public AFNumericTemplate(String inKey,String inUnit) {
		key = inKey;
		unit = inUnit;
	}
	
	public final AFNumericTemplate setScale(double inScale) {
		scale = inScale;
		return this;
	}

	public final boolean matchesKey(String inKey) {
		// Throws if inKey is null, even when the template key is set.
		return inKey.equals(key);
	}
	
	public final String getUnit() {
		return unit;
	}

	/** Parse the string and apply the scale, if any */
	public final double parseScaled(String inString) {
		double tRaw = Double.parseDouble(inString);
		// With no scale, the parsed value is returned unchanged. Example: scale 0.001 turns "2500"
		// into 2.5.
		if (scale == null) {
			return tRaw;
		}
		return tRaw * scale;
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	private String key;
	
	private String unit;

	/** The scale required for the value, if any */
	private Double scale;
	
}
