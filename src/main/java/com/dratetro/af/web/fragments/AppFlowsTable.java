package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.Exception_wb;
import com.dratetro.af.web.ObjectIconWithOpenLink_wb;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
* Table of flows associated with an application <br>
*/
public final class AppFlowsTable
{
/**
 * Names read from every flow ref; the shared list is read once for all refs before the loop, so a
 * name used below must be listed here or it reads as null.
 */
private static String[] flowAttributes       ={ "Title",
                                                "FlowName",
                                                "Description",
                                                "IsRunning",
                                                "IsOK",
                                                "IconCode",
                                                "LearnMode",
                                                "LocalID",
                                                "HasResultBoxVisual"
                                                };

/**
 * Read only to confirm the application ref answers; a failure here skips the whole table.
 */
private static String[] appAttributes        ={ "Title",
                                                "Name",
                                                "IconCode",
                                                "AppName",
                                                "Description"
                                                };

    /**
     * Builds the HTML table of the flows belonging to the application.
     */
public static void buildFlowsTable(WebSession sesh, StringBuilder html, AnalysisObjectRef ref)
{
final AnalysisObjectRef applicationRef;
final StringBuilder css;
HashMap                attributes;
    try
    {
    //--- Get the application attributes
    attributes          =ref.getAttributeMap(appAttributes);
    applicationRef      =ref;

    //--- Get all the refs belonging to the application
    AnalysisObjectRef[] refs;

    refs=null;

     
        try
        {
        // A failure here is logged and leaves refs null, so the table is simply left out.
        refs=(AnalysisObjectRef[])applicationRef.executeFunction("getFlowRefsBelongingToApp");
        }
    catch(Exception e)
        {
        AnalysisObject.logError("AppFlowsList_wb.build()","Unable to get Flows belong to App REF="+applicationRef);
        }


    // Null or empty yields no markup at all, not even an empty table.
    if( (refs!=null) && (refs.length>0) )
        {
        css=html;
        css.append("\n<div class=\"appflows_table\" >");
        css.append("\n<table >");

        //--- Read all the attributes from the refs programmatically
        AnalysisObjectRef.refreshAttributes(refs, flowAttributes);

        for(final AnalysisObjectRef r : refs)
            {
            // Each row has its own catch, so one bad flow appends an error in place of its row and
            // the rest still render.
            try{
            attributes      =r.getAttributeMap(flowAttributes);

            css.append("\n<tr border=\"1\" >");

                //--- Icon With Open link
            css.append("\n<td class=\"appflow_name\" >");
            // Writes into the same builder as css, so the icon lands inside the open cell.
            ObjectIconWithOpenLink_wb.buildFromMap(html, sesh, attributes, r);

                //--- Flow Name
            css.append(escapeHtml(attributes.get("FlowName")));
            css.append("\n</td>");

                //--- Flow Description
            css.append("\n<td  class=\"appflow_desc\" >");
            css.append(escapeHtml(attributes.get("Description")));
            css.append("\n</td>");

            css.append("\n</tr>");
            }catch(Exception e){Exception_wb.appendError(css,"Could not build flow table for REF="+r, e);}
            }//end for
        css.append("\n</table>");
        css.append("\n</div >");
        }//end if
    }
catch(Exception e)
    {
    // A failure reading the attributes or building the rows lands here.
    AnalysisObject.logError("AppFlowsList_wb.build()","Unable to read attributes for application REF="+ref);
    }


}//end build()

    /**
     * Text of the value with the HTML special characters encoded.
     */
private static String escapeHtml(Object value)
{
final String text;
final StringBuilder out;

  // Null becomes the text "null"; e.g. a<b turns into a&lt;b.
  text=String.valueOf(value);
  out=new StringBuilder(text.length());
  for(int k=0; k<text.length(); k++)
      {
      final char c=text.charAt(k);
      switch(c)
          {
          case '<':  out.append("&lt;");   break;
          case '>':  out.append("&gt;");   break;
          case '&':  out.append("&amp;");  break;
          case '"':  out.append("&quot;"); break;
          case '\'': out.append("&#39;");  break;
          default:   out.append(c);        break;
          }
      }
return(out.toString());
}


}//end class
