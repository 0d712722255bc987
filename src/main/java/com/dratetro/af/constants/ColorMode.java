package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Controls how images are handled--Gray-Scale or Color.
 *
 */


public class ColorMode {

	/**
	 * Grayscale (Monochrome) images
	 */
	public static final int GRAYSCALE = 0;
	
	/**
	 * Color images
	 */
	public static final int COLOR = 1;
	
    /**
     * Built once on first call and cached.
     */
    private static AFEnum enumDef;
    
    public static AFEnum getEnum() {
        if (enumDef == null) {
            enumDef = new AFEnum("ColorMode");
            enumDef.addEntry (GRAYSCALE, "Grayscale");
            enumDef.addEntry(COLOR, "Color");
        }
        
        return enumDef;
    }	

}
