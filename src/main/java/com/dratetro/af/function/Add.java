/*
 * Adds a configured constant to each selected numeric value; in doProcess, apply runs only after
 * valueToAdd has been set.
 */
package com.dratetro.af.function;

public class Add extends BinaryOp_A
{
	public Double get_ValueToAdd ()  {  return (valueToAdd); }
	public void set_ValueToAdd (Double val)  {  valueToAdd = val;  }
	@Override
	public Integer get_IconCode ()  {  return 271; }
	
	@Override
	public final boolean getOrderedViewableDataDefs ()
	{
		boolean ok = false;
		if (valueToAdd != null)
			ok = true;
		return (ok);
	}
	
	private Double valueToAdd;

	@Override
	public final Double apply (Double value)  
	{  
		return (value + valueToAdd);
	}
}
