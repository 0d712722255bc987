/*
 * Adds a label/value pair at the front of a compound event's data and passes the event on. The
 * value is the selected datum's text, or, when after or before is set, the first piece found
 * between those markers, with a warning when several pieces match. Events with simple data are
 * dropped without output. Events with no enrichment value are still passed on unless
 * passEnrichedOnly is set, which it is by default, as is the label ID.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.StringUtility;

import java.util.ArrayList;

public class EnrichEvent extends AnalysisFunction
{
	//  *****************  Properties  *********************
	
	private String after;
	public String get_After ()   {  return (after);  }
	public void set_After (String s)   {  after = s;  }

	private String before;
	public String get_Before ()   {  return (before);  }
	public void set_Before (String s)   {  before = s;  }
	
	private String label;
	public String get_Label ()   {  return (label);  }
	public void set_Label (String s)   {  label = s;  }

	private Boolean passEnrichedOnly;
	public void set_PassEnrichedOnly (Boolean e)  {   passEnrichedOnly = e; }
	public Boolean get_PassEnrichedOnly ()  {  return (passEnrichedOnly);  }
	
	//  *****************  Constructors  *******************
	
	public EnrichEvent ()
	{
		label = "ID";
		passEnrichedOnly = true;
	}
	
	//  ******************  Public Methods  *******************
	
	@Override
	public synchronized void processEvent (AnalysisEvent event)
	{
		final AnalysisData data = event.getAnalysisData ();
		if (data.isSimple ())
			return;
		final AnalysisCompoundData cdata = (AnalysisCompoundData) data;

		String enrichDataS = null;
		final AnalysisData selectedDatum = getSelectedData (event.getAnalysisData ());
		if (selectedDatum != null)
		{
			if (after != null  ||  before != null)
			{
				final ArrayList parts = StringUtility.locateAllBetween (selectedDatum.getDataAsString (), after, before); 
				switch (parts.size ())
				{
					case 0:
						enrichDataS = null;
						break;
					case 1:
						enrichDataS = (String) parts.get (0);
						break;
					default:
						setWarning ("Found more than one enrichments values NO=" + parts.size ());
						enrichDataS = (String) parts.get (0);
						break;
				}
			}	
			else
				enrichDataS = selectedDatum.getDataAsString ();
		}
		
		if (enrichDataS != null)
		{
			// The same event object is changed in place and republished, so every holder of that
			// event sees the added item.
			cdata.addAnalysisDataAt (0, label, enrichDataS);
			publish (event);
		}
		else
		{
			if (! passEnrichedOnly)
				publish (event);
		}
	}
}
