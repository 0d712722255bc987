/*
 * Shows recent results by feeding each data event into a RollingAggregator and grouping its rows
 * into time buckets when asked. The aggregator is rebuilt from the current title, row limit and
 * selected element on _start, _reset and a STARTED trigger, and each rebuild discards earlier
 * rows. processEvent forwards all other events to the aggregator, so a start must come first.
 * Verbose and precision are stored settings, and the date format is checked before it is accepted.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.constants.TriggerCode;
import com.dratetro.af.function.RollingAggregator;
import com.dratetro.af.timebucket.TimeBucketer;

import java.text.SimpleDateFormat;

public class ResultBoxVisual
extends AnalysisVisual
{
	private Integer 					maxRows = 5;
	private Boolean 					verbose = Boolean.FALSE;
	private Integer 					numberPrecision;
	private String						timeDateFormat = "HH:mm:ss";
	/**
	 * Offered as pick values through def_TimeDateFormat; set_TimeDateFormat still accepts any
	 * pattern SimpleDateFormat can parse.
	 */
	private static final String[]		timeDateFormatOptions = new String []
	{
		"HH:mm:ss",
		"ddMMMyy-HH:mm:ss",
		"dd-HH:mm:ss"
	};
	private Integer 					minTimeWindow;

	private RollingAggregator aggregator;

	public Integer get_IconCode()
	{
		return 255;
	}

	public Boolean get_Verbose()
	{return verbose;}
	public void set_Verbose(final Boolean select)
	{verbose = select;}
	
	public Integer get_NumberPrecision()
	{return numberPrecision;}
	public void set_NumberPrecision(final Integer number)
	{numberPrecision = number;}
	
	public Integer get_MinTimeWindow()
	{return minTimeWindow;}
	public void set_MinTimeWindow(final Integer time)
	{minTimeWindow = time;}

	public Integer get_MaxRows()
	{return maxRows;}
	public void set_MaxRows(final Integer max)
	{
		maxRows = max;
		// Pushes the new limit into a live aggregator; otherwise the limit is picked up at the
		// next rebuild.
		if (aggregator != null) 
			aggregator.set_MaxRows(maxRows);
	}

	public String get_TimeDateFormat()
	{
		return timeDateFormat;
	}
	
	public void set_TimeDateFormat(String selection)
	{
		try
		{
			// SimpleDateFormat throws on a pattern it cannot parse, which keeps the previous
			// format and reports the error.
			new SimpleDateFormat(selection);  //see if it can create a new object for this format;
			timeDateFormat = selection;
		}
		catch(Exception e)
		{
			setError("Improper log data format FORMAT="+selection);
		}
	}
	public AnalysisDataDef def_TimeDateFormat(AnalysisDataDef dataDef)
	{
		dataDef.setAllPickValues(timeDateFormatOptions);
		return dataDef;
	}

	public AnalysisData[] get_TimeSeriesData()
	{

		// There is no aggregator before the first start or reset.
		if (aggregator == null)
			return null;
		
		//nothing aggregated yet, return as is
		AnalysisData[] rolledData = aggregator.getOrderedViewableDataDefs();
		if (rolledData.length <= 0)
			return rolledData;
		
		// Used as the bucket window when minTimeWindow is unset.
		long bucketTimeWindow = 700;
		
		if (minTimeWindow != null)
			bucketTimeWindow = minTimeWindow.longValue();
		
		TimeBucketer bucketer = new TimeBucketer(get_Title(),bucketTimeWindow);
		for(int i=0; i<rolledData.length;i++)
			bucketer.aggregate(rolledData[i]);
		
		// Returns one compound entry for each bucket the bucketer filled.
		return (AnalysisCompoundData[]) bucketer.buckets.values().toArray(new AnalysisCompoundData[bucketer.buckets.size()]);
	}

	public void _start()
	{
		resolveBufferedEvents();
		super._start();
	}

	public void _reset()
	{
		resolveBufferedEvents();
		super._reset();
	}

	private void resolveBufferedEvents()
	{
		// A fresh aggregator replaces the old one, dropping every row it held.
		aggregator = new RollingAggregator();
		aggregator.set_Name(get_Title());
		aggregator.set_MaxRows(maxRows);
		//--Always getting all buffered events, so set time window to MAX INT;
		aggregator.set_MaximumTime(Integer.MAX_VALUE);  
		aggregator.set_SelectedElement(get_SelectedElement());

		// The aggregator is initialised before it is started, the same order the visual itself
		// follows.
		aggregator._init();
		aggregator._start();
	}
	
	public void processEvent(AnalysisEvent event)
	{
		if (event.isTriggerEvent())
		{
			// Only STARTED rebuilds the aggregator; every other trigger code is ignored.
			if (event.getTriggerCode() == TriggerCode.STARTED)
				resolveBufferedEvents();
			return;
		}
									   
		aggregator.processEvent(event);
	}
}
