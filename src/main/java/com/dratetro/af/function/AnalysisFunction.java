package com.dratetro.af.function;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisTrigger;

public class AnalysisFunction extends AnalysisNode 
{

	public AnalysisFunction () 
	{ 
	}
	
	/**
	 * Publishes a trigger carrying the failure count so downstream nodes can react to the failure.
	 */
	public void functionFailed (AnalysisEvent event, int count)
	{
		final AnalysisTrigger trigger = new AnalysisTrigger (this, 3, count);
		publish (trigger);
	}
	
	/**
	 * Publishes a completion trigger without a count.
	 */
	public void functionCompleted (AnalysisEvent event)
	{
		final AnalysisTrigger trigger = new AnalysisTrigger (this, 2);
		publish (trigger);
	}
}
