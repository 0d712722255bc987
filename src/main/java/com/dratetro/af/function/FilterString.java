/*
 * Rewrites the text of each event's data with one of three filters chosen by filterType and
 * publishes the result as a new event with the same timestamp. The static block registers the
 * FilterType choices 1 to 3. The new item is labelled with get_NewDataLabel when that is set, and
 * with the input's label otherwise. A null data item, an unset filter type or any other filterType
 * value produces nothing.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.web.fragments.ReportUtility;

import java.util.StringTokenizer;

public class FilterString extends AnalysisFunction
{
	// ******************* Class Variables *********************
	
	static
	{
		// These numbers match the case labels in processEvent: 1 strips tags, 2 escapes and 3
		// unescapes.
		new AFEnum ("FilterType").addEntry (1, "RemoveXMLTags").addEntry (2, "EscapeXML").addEntry (3, "UnescapeXML");
	}

	// ******************* Properties *****************************

	private Integer filterType;

	public void set_FilterType (Integer selection)  {  filterType = selection;  }
	public Integer get_FilterType ()  {  return (filterType);  }
	
    // ***************** Public Methods *****************

    @Override
    public synchronized void processEvent (final AnalysisEvent event) 
    {
        final AnalysisData data = event.getAnalysisData ();
        if (data == null)
        	return;
        
        String label = data.getLabel ();
        if (get_NewDataLabel () != null) 
             label = get_NewDataLabel ();       
        final String input = data.getDataAsString ();
                       
        if (filterType == null)
        	return;
        
        switch (filterType)
        {
        	case 1:
        	{
        		final String result = removeXMLTags (input);
        		final AnalysisData filtered = new AnalysisData (label, result);
        		final AnalysisEvent filteredEvent = new AnalysisEvent (event.getTimestamp().longValue(), this, filtered);
        		publish (filteredEvent);
        		break;
        	}
        	case 2:
        	{
        		final String result = ReportUtility.escapeHtml (input);
                final AnalysisData filtered = new AnalysisData(label, result);
                final AnalysisEvent filteredEvent = new AnalysisEvent (event.getTimestamp().longValue(), this, filtered);
                publish (filteredEvent);
                break;
        	}
        	case 3:
        	{
        		// Only these four entities are turned back; any other entity is left as it is.
        		String result = input.replace ("&lt;", "<");
        		result = result.replace ("&gt;",  ">");
        		result = result.replace ("&nbsp;", " ");
        		// "&amp;" is replaced last so an escaped sequence such as "&amp;lt;" becomes
        		// "&lt;" rather than "<".
        		result = result.replace ("&amp;", "&");
                final AnalysisData filtered = new AnalysisData(label, result);
                final AnalysisEvent filteredEvent = new AnalysisEvent (event.getTimestamp().longValue(), this, filtered);
                publish (filteredEvent);
                break;
        	}
        }
    }
    
    /**
     * Keeps the text before the first '<' and the text that follows a '>' within each
     * '<'-delimited piece; e.g. "Hi <b>there</b>!" gives "Hi there!".
     */
    private String removeXMLTags (String dataString)  
    {
        final StringBuilder report = new StringBuilder ();   
        
		// The '>' put first makes the text before the first '<' a piece of its own.
		final StringTokenizer st = new StringTokenizer(">" + dataString, "<");
		while(st.hasMoreTokens()) 
		{
			final String token = st.nextToken();
			// split drops trailing empty strings, so a piece such as "b>" gives one part and adds
			// nothing. Only parts[1] is kept, so in a piece such as "a>b>c" the "c" after the
			// second '>' is dropped.
			final String[] parts = token.split(">");
			if(parts.length > 1) 
				report.append(parts[1]);
		}
		return (report.toString());
    }

}
