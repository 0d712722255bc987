/*
 * Collects data from non-trigger events for display. A later event with the same key replaces the
 * earlier entry. get_BufferedData returns the label entries followed by the path entries, sorting
 * each path entry's sub-data by type. _start and _reset empty both maps, and the title follows the
 * node set through setNode when there is one.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisVisual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Buffers published data for the current node, indexed by data label
 * or by full data path.
 */


public class Inspector
extends AnalysisVisual
{
	private AnalysisNode		node;

	private HashMap dataByLabel = new HashMap();
	private HashMap dataByPath = new HashMap();
	
	public Inspector()
	{
		super();
	}


	public Integer get_IconCode()
	{
		return 702;
	}
	public String get_Title()
	{
		if(node != null)
			return node.get_NodeLabel();
		else
			return super.get_Title();
	}
	
	/**
	 * Within each group the order follows HashMap iteration, not arrival order.
	 */
	public AnalysisData[] get_BufferedData()
	{
		ArrayList bufferData = new ArrayList();

		for(Iterator it = dataByLabel.values().iterator();it.hasNext();)
		{
			AnalysisData data = (AnalysisData)it.next();
			bufferData.add(data);
		}

		for(Iterator it = dataByPath.values().iterator();it.hasNext();)
		{
			AnalysisData data = (AnalysisData)it.next();
			data.sortSubDataByType();
			bufferData.add(data);
		}
		return (AnalysisData[]) bufferData.toArray(new AnalysisData[bufferData.size()]);

	}
	
	public final void setNode(AnalysisNode node)
	{this.node = node;}	
	
	public void _start()
	{
		resolveBufferedEvents();
		super._start();
	}


	/**
	 * Only clears the two maps; no superclass reset is called here.
	 */
	public void _reset()
	{
		resolveBufferedEvents();
	}

	private void resolveBufferedEvents()
	{
		dataByLabel.clear();
		dataByPath.clear();
	}
		
	
	public void processEvent(AnalysisEvent event)
	{
		if (event.isTriggerEvent())
			return;
		
		AnalysisData data = event.getAnalysisData();

		if(data.isSimple())
			dataByLabel.put(data.getLabel(),data);         //index by data label
		else
		{
			AnalysisData [] simpleData = data.getAllSimpleSubData();
			AnalysisData lastChildData = null;
			// Keeps one parent per run of leaves: a leaf is skipped while it shares an ancestor
			// with the last stored leaf. With leaves a1 and a2 under A, then b1 under B, a1 stores
			// A, a2 is skipped, and b1 stores B.
			for(int i=0; i<simpleData.length;i++)
			{
				AnalysisData subData = (AnalysisData)simpleData[i];			
				AnalysisData parentData = subData.getParent();
				
				//add data if not bypassed by duplicates
				if ((lastChildData == null)||(!subData.hasSharedAncestor(lastChildData)))
				{
					// lastChildData changes only when an entry is stored, so later leaves are
					// compared against the last stored leaf, not the previous one.
					dataByPath.put(parentData.getFullPath(),parentData);	//index by full data path
					lastChildData = subData;
				}
			}
		}
	}
	
	
}
