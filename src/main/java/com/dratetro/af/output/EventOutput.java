/*
 * Stores the AnalysisData of the most recent event it processes, replacing the previous value each
 * time. Readers take it through getAnalysisData and can reset it with clearAnalysisData.
 * Subclasses such as ErrorOutput override processEvent and store their own data through
 * setAnalysisData.
 */
package com.dratetro.af.output;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

/**
 * The EventOutput class keeps the AnalysisData of the last event it received
 */
public class EventOutput extends AnalysisOutput
{
	private AnalysisData analysisData;
	private Boolean isRequiredValue = true;
	
	@Override
	public Integer get_IconCode()
	{
		return 303;
	}
	
	public Boolean get_IsRequired()
	{
		return isRequiredValue;
	}
	
	public void set_IsRequired(Boolean val)
	{
		isRequiredValue = val;
	}
	
	public final AnalysisData getAnalysisData()
	{
		return analysisData;
	}
	
	public final void setAnalysisData(AnalysisData analysisData)
	{
		this.analysisData = analysisData;
	}
	
	public final void clearAnalysisData()
	{
		this.analysisData = null;
	}
	
	@Override
	public synchronized void processEvent(AnalysisEvent event)
	{
		
        // The trace text is built only when level 0 logging is on.
        if (isLogLevel(0))
        {
        	logTrace("Received return event: " + event.getLabel() + ": " + event.getStringData());
        }
        
		analysisData = event.getAnalysisData();
	}
}
