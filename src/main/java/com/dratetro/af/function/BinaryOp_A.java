/*
 * Shared base for functions that apply one numeric operation to the selected data of each event.
 * processEvent runs doProcess and publishes whatever it returns. doProcess drops trigger events
 * and does nothing until the subclass reports its settings usable; otherwise it emits one new
 * event carrying the original timestamp. A numeric datum yields a new value under the same label.
 * A compound datum is cloned, and each simple numeric leaf in the clone is replaced by its
 * computed value, leaving the input untouched.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;

public abstract class BinaryOp_A extends AnalysisFunction
{
	public abstract Double apply (Double value);
	
	public abstract boolean getOrderedViewableDataDefs ();
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		final ArrayList resultEvents = doProcess (event);
		publish (resultEvents);
	}
	
	@Override
	public ArrayList doProcess (AnalysisEvent event)
	{
		final ArrayList results = new ArrayList ();
		
		if (event.isTriggerEvent ())
			return (results);

		if (!getOrderedViewableDataDefs ())
			return (results);
			
		final AnalysisData newData = applyToData (event.getAnalysisData());
		if (newData != null)
		{
			final AnalysisEvent e = new AnalysisEvent (event.getTimestamp ().longValue(), this, newData);
			results.add (e);
		}
		return (results);
	}
	
	private AnalysisData applyToData (AnalysisData data)
	{
		final AnalysisData selectedData = getSelectedData (data);
		if (data == null  ||  selectedData == null)
			return (null);

		if (selectedData.isNumeric ())
		{
			final Double origValue = selectedData.getDataAsDouble ();
			final Double newValue  = apply (origValue);
			final AnalysisData results = new AnalysisData (selectedData.getLabel (), newValue);
			return (results);
		}
		else
		{
			final AnalysisData[] datas = selectedData.getAllSimpleNumerics ();		
			if (datas.length > 0)
			{
				try
				{
					final AnalysisCompoundData results = (AnalysisCompoundData) selectedData.clone ();
					// Each leaf is looked up in the clone by the full path of the original leaf,
					// so the clone has to keep the same paths.
					for (final AnalysisData urData : datas)
					{
						final AnalysisData resData = results.getElementByPath (urData.getFullPath ());
						final Double raw = resData.getDataAsDouble ();
						final Double calcVal = apply (raw);
						resData.setData (calcVal);
					}
					return (results);
				}
				catch (final CloneNotSupportedException x)
				{
					setError ("Unable to clone data and create result");
					return (null);
				}
			}
			else
			{
				return (null);
			}
		}
	}
}
