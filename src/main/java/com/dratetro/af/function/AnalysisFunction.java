/*
 * Base for analysis functions that adds two helpers publishing a trigger from this node: FAILED
 * with a count, or COMPLETED. Neither helper reads its event argument.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.TriggerCode;

public class AnalysisFunction extends AnalysisNode 
{

	public AnalysisFunction () 
	{ 
	}
	
	public void functionFailed (AnalysisEvent event, int count)
	{
		publish (new AnalysisTrigger (this, TriggerCode.FAILED, count));
	}
	
	public void functionCompleted (AnalysisEvent event)
	{
		publish (new AnalysisTrigger (this, TriggerCode.COMPLETED));
	}
}
