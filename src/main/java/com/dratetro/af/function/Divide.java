/*
 * Divides the selected numeric values by a configured divisor; doProcess passes events on only
 * when the divisor is set and not zero, so apply is not reached from there with a zero divisor.
 */
package com.dratetro.af.function;

public class Divide extends BinaryOp_A
{
	@Override
	public Integer get_IconCode ()  {  return 274; }

	private Double divisor;
	
	public Double get_DivideBy ()
	{
		return (divisor); 
	}
	
	public void set_DivideBy (Double n)
	{
		divisor = n;
	}

	@Override
	public final boolean getOrderedViewableDataDefs ()
	{
		boolean ok = false;
		if (divisor != null  &&  divisor.doubleValue () != 0.0)
			ok = true;
		return (ok);
	}
	
	@Override
	public final Double apply (Double value)
	{
		final Double result = value / divisor;
		return (result);
	}
}
