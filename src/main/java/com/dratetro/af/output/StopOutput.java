/*
 * On any event, takes the AnalysisProgram ancestor returned by getAncestorOfClass and stops it. If
 * shouldUnload is set, it also unloads that program from the AnalysisContainerServer singleton.
 * The flag starts from a static default of true and can be changed per instance.
 */
package com.dratetro.af.output;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;

public class StopOutput extends AnalysisOutput
{
	private static Boolean defaultShouldUnload = true;
	
	private Boolean shouldUnload;
	
	public StopOutput()
	{
		this.shouldUnload = defaultShouldUnload;
	}
	
	@Override
	public Integer get_IconCode()
	{
		return 34;
	}
	
	public void set_ShouldUnload(Boolean shouldUnload)
	{
		this.shouldUnload = shouldUnload;
	}
	
	public Boolean get_ShouldUnload()
	{
		return shouldUnload;
	}
	
	@Override
	public void processEvent(AnalysisEvent event)
	{
		// Without such an ancestor the event is ignored.
		AnalysisObject ancestor = getAncestorOfClass(AnalysisProgram.class);
		
		if (ancestor != null && ancestor instanceof AnalysisProgram)
		{
			AnalysisProgram program = (AnalysisProgram) ancestor;
			program._stop();
			if (shouldUnload)
			{
				AnalysisContainerServer.getInstance().unloadProgram(program);
			}
		}
	}
}
