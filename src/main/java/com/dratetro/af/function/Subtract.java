/*
 * Subtracts a configured constant from each numeric value passed to apply.
 */
package com.dratetro.af.function;

/** 
 * Function that subtracts a fixed value from a number.
 */
public class Subtract extends BinaryOp_A {

  private Double valueToSubtract ;
  
  @Override
  public Integer get_IconCode() {
    return 272 ;
  }
  
  public Double get_ValueToSubtract() {
    return valueToSubtract ;
  }
  
  public void set_ValueToSubtract( Double v ) {
    this.valueToSubtract = v ;
  }
  
  @Override
  public final boolean getOrderedViewableDataDefs() {
    boolean result ;
    // True only once a value to subtract has been configured.
    if( valueToSubtract != null ) {
      result = true ;
    } else {
      result = false ;
    }
    return result ;
  }
  
  @Override
  public final Double apply( Double o) {
    // Precondition: a value to subtract must be set, since both operands are unboxed.
    return o - valueToSubtract ;
  }
}
