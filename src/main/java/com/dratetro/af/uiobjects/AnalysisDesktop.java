/*
 * Desktop analysis object that asks for its Name, Title and IconCode attributes up front and
 * always reports icon code 12.
 */
package com.dratetro.af.uiobjects;

import com.dratetro.af.AnalysisObject;

public class AnalysisDesktop
extends AnalysisObject
{
	public String [] getAttributesToPrefetch()
	{
		return new String []{"Name", "Title", "IconCode"};	
	}

	public Integer get_IconCode()
	{
		return 12;
	}


}
