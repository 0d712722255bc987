/*
 * Interface style codes in light and dark, each in normal and wide forms, with two helpers that
 * sort a code into light or dark.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class WebInterfaceStyle {
	public static final int VDAB_LIGHT = 2;
	public static final int VDAB_DARK = 1;
	public static final int VDAB_LIGHT_WIDE = 3;
	public static final int VDAB_DARK_WIDE = 4;
	
	
	/**
	 * Only the two normal-width styles get labels; the wide codes three and four have none.
	 */
	private static AFEnum webInterfaceStyleEnum = new AFEnum("WebInterfaceStyle")
		.addEntry(VDAB_DARK,"VDAB_Dark")
		.addEntry(VDAB_LIGHT ,"VDAB_Light");
	
	
	
	public static AFEnum getEnum(){
		return webInterfaceStyleEnum;
	}
	
	/**
	 * True only for codes 2 and 3; any other value gives false.
	 */
	public static boolean isLightStyle(int style){
		if (style == VDAB_LIGHT || style == VDAB_LIGHT_WIDE){
			return true;
		}
		return false;
	}
	
	/**
	 * True only for codes 1 and 4.
	 */
	public static boolean isDarkStyle(int style){
		if (style == VDAB_DARK || style == VDAB_DARK_WIDE){
			return true;
		}
		return false;
	}
}
