/*
 * Renders the applications reported by an app manager as an HTML table, appended to the caller's
 * builder. buildAppTable asks the manager for its app references and refreshes the listed
 * attributes in one batch. It then writes one row per app: an icon cell, a spaced-out name and an
 * escaped description. escapeHtml encodes every text value, and the icon opens the app only when a
 * link page is given whose links are enabled.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.Exception_wb;
import com.dratetro.af.web.ObjectIconWithOpenLink_wb;
import com.dratetro.af.web.pages.ObjectRef_wo_A;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
* Table of available apps <br>
*/
public final class AppTable
{
/**
 * The same names go to refreshAttributes and to each getAttributeMap call, so the batch read and
 * the per-row reads cover the same keys.
 */
private static String[] appAttributes   ={ "Title",
                                           "AppName",
                                           "Description",
                                           "IconCode"
                                         };

    /**
     * Build the HTML
     */
public static void buildAppTable(
                                ObjectRef_wo_A linkPage,
                                StringBuilder html,
                                WebSession sesh,
                                AnalysisObjectRef appMgr

                                )
{
final AnalysisObjectRef[] applicationRefs;
final StringBuilder css;
try{

    //--- Get all associated App references
    applicationRefs=(AnalysisObjectRef[])appMgr.executeFunction("getAllAppRefs");


    // A null or empty list writes nothing at all, not even the wrapping div.
    if( (applicationRefs!=null) && (applicationRefs.length>0) )
        {
        // css is the same builder as html, so the icon markup that buildFromMap writes into html
        // lands between these cell tags, in order.
        css=html;
        css.append("\n<div class=\"app_table\" >");
        css.append("\n<table >");

        //--- Read all the attributes from the refs programmatically
        AnalysisObjectRef.refreshAttributes(applicationRefs, appAttributes);

        HashMap attributes;
        Boolean running;
        for(final AnalysisObjectRef r : applicationRefs)
            {

            attributes      =r.getAttributeMap(appAttributes);


            css.append("\n<tr border=\"1\" >");
                //--- body
            running         =(Boolean)attributes.get("IsRunning");
            // This test handles null: a missing or false IsRunning value picks the plain icon
            // class.
            if((running!=null) && (running))
                css.append("\n<td class=\"icon_running\" >");
            else
                css.append("\n<td class=\"icon\" >");
            // With no link page, or with links disabled, a null ref is passed, so the icon is
            // built without its open link.
            if( (linkPage!=null) && (!linkPage.areLinksDisabled()) )
                ObjectIconWithOpenLink_wb.buildFromMap(html, sesh, attributes, r);
            else
                ObjectIconWithOpenLink_wb.buildFromMap(html, sesh, attributes, null);


            css.append("\n</td>");

            css.append("\n<td class=\"name\" >");
            css.append(escapeHtml(StringUtility.spaceObjectName(((String)attributes.get("AppName")))));
            css.append("\n</td>");

            css.append("\n<td  class=\"desc\" >");
            css.append(escapeHtml(attributes.get("Description")));
            css.append("\n</td>");
            css.append("\n</tr>");
            }
        css.append("\n</table>");
        css.append("\n</div >");
        }//end if
    }
catch(Exception e)
    {
    // Rows already written stay in html, so the error text follows them and comes before any
    // closing table tags.
    Exception_wb.appendError(html, "Could not build program table", e);
    }
}//end build()

    /**
     * Text of the value with the HTML special characters encoded.
     */
private static String escapeHtml(Object value)
{
final String text;
final StringBuilder out;

  // String.valueOf turns null into the text null; e.g. Tom & "Jo" becomes Tom &amp;
  // &quot;Jo&quot;.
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
