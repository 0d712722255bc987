package com.dratetro.af.output;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.datatypes.LogMessage;

/**
 * The ErrorOutput class turns each received event into an ERROR log message
 * built from its error info and, optionally, the event's data
 *
 */
public class ErrorOutput extends EventOutput
{
	private String errorInfo;
	private LogMessage logMessage;
	private Boolean includeEvent;
	
	@Override
	public Integer get_IconCode()
	{
		// Overrides the 303 icon of EventOutput.
		return 304;
	}

	public String get_ErrorInfo()
	{
		return errorInfo;
	}

	public void set_ErrorInfo(String errorInfo)
	{
		this.errorInfo = errorInfo;
	}

	public Boolean get_IncludeEvent()
	{
		return includeEvent;
	}

	public void set_IncludeEvent(Boolean includeEvent)
	{
		this.includeEvent = includeEvent;
	}

	@Override
	public synchronized void processEvent(AnalysisEvent event)
	{
		StringBuilder stb = new StringBuilder();
		if (errorInfo != null)
		{
			stb.append(errorInfo);
		}
		// Triggers never append event data; a null includeEvent counts as false.
		if (!(event instanceof AnalysisTrigger) && (includeEvent != null ? includeEvent : false))
		{
			stb.append(" > ").append(event.getStringData());
		}
		// Level 3: error
		logMessage = new LogMessage(this, 3, stb.toString());
		setAnalysisData(new AnalysisData("ERROR", logMessage));
	}

}
