package com.dratetro.af.datatypes;

/**
 * This class is used to store width and height data for sizing items.
 */
public class AFSize {

	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Construction
	//======================================
	
	public AFSize(int inWidth,int inHeight) {
		width = inWidth;
		height = inHeight;
	}
	
	//=====================================|
	//  Getter methods
	//======================================
	
	public final int getWidth() {
		return width;
	}
	public final int getHeight() {
		return height;
	}
	
	/** Return a tag and value string representation of this guy */
	@Override
	public String toString() {
		StringBuilder tBuilder = new StringBuilder();
		// Example: 640 by 480 gives "W640H480".
		tBuilder.append("W").append(width);
		tBuilder.append("H").append(height);
		return tBuilder.toString();
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	private int width;
	private int height;
	
}
