/*
 * Multiplies each numeric value by the configured MultiplyBy factor, through BinaryOp_A's apply
 * hook.
 */
package com.dratetro.af.function;

public class Multiply extends BinaryOp_A {

	private Double multiplyBy;	

	public Integer get_IconCode() {return 273;}
	// ===============================================================
	// Attribute: MultiplyBy

	public Double get_MultiplyBy() {return multiplyBy;}
	public void set_MultiplyBy(Double multiplyBy) {this.multiplyBy = multiplyBy;} 

	// ===============================================================
	// BinaryOp_A implementation
	
	@Override
	public final boolean getOrderedViewableDataDefs() {
		// True only once a factor has been set.
		if (multiplyBy != null) return true;
		return false;	
	}

	@Override
	public final Double apply(Double iValue) {
		// Needs multiplyBy to be set; for example, 2.5 with a factor of 4.0 gives 10.0.
		return iValue * multiplyBy;
	}
}
