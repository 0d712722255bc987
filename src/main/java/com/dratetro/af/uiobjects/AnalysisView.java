/*
 * Analysis object that keeps, in insertion order, the nodes passed to addNode, and uses an
 * optional view name as its title (icon code 13). func_getAllNodeRefsInView turns the held nodes
 * into references paired with the container root, and getOrderedViewableDataDefs empties the list.
 */
package com.dratetro.af.uiobjects;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.util.ArrayList;
import java.util.Iterator;

public class AnalysisView 
extends AnalysisObject
{
	private ArrayList nodes = new ArrayList();
	private String viewName;
	public Integer get_IconCode()
	{
		return 13;
	}

	public String get_ViewName()
	{
		return viewName;
	}
	public void set_ViewName(String name)
	{
		this.viewName = name;
	}
	
	public String get_Title()
	{
		// Falls back to the inherited title until a view name has been set.
		if(viewName != null)
			return viewName;
		else
			return super.get_Title();
	}

	// clears the nodes held by this view
	public final void getOrderedViewableDataDefs()
	{
		this.nodes.clear();
	}

	public final void addNode(AnalysisNode node)
	{
		this.nodes.add(node);
	}


	/**
	 * Builds one reference per held node, in the order the nodes were added, each tied to the
	 * container root; an empty view yields an empty array.
	 */
	public AnalysisObjectRef[] func_getAllNodeRefsInView()
	{
		ArrayList refList = new ArrayList();
		for(Iterator it = nodes.iterator(); it.hasNext();)
		{
			AnalysisNode n = (AnalysisNode) it.next();
			refList.add(new AnalysisObjectRef(n,AnalysisContainerServer.getRoot()));
		}
		return (AnalysisObjectRef[]) refList.toArray(new AnalysisObjectRef[refList.size()]);
	}


}
