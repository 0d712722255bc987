/*
 * Writes one table row for an intervention from a pre-fetched attribute map. The row holds an icon
 * cell built by ObjectIconWithOpenLink_wb with the ref, followed by the escaped Title and Info
 * values.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * This provides a widget for displaying a data intervention request as 
 * a row in an HTML page.
 * 
 *
 */
public class InterventionRow_wb
{

public static void appendInterventionRow(StringBuilder buf, 
                                         WebSession session,
                                    HashMap map, AnalysisObjectRef itrvRef)
{
  buf.append("\n<tr border=\"1\" >");
  
  buf.append("\n<td class=\"icon\" >");
  ObjectIconWithOpenLink_wb.buildFromMap(buf, session, map, itrvRef);
  buf.append("\n</td>");

  buf.append("\n<td class=\"name\" >");
  // A missing Title or Info shows as "null" after String.valueOf in escapeHtml.
  buf.append(escapeHtml(map.get("Title")));
  buf.append("\n</td>");

  buf.append("\n<td  class=\"info\" >");
  buf.append(escapeHtml(map.get("Info")));
  buf.append("\n</td>");
  buf.append("\n</tr>");
}

private static String escapeHtml(Object value)
{
  // Replaces & < > " and ' with entity text; for example, 'x' & y becomes &#39;x&#39; &amp; y.
  String str = String.valueOf(value);
  StringBuilder out = new StringBuilder(str.length());
  for(int ii = 0; ii < str.length(); ii++)
  {
    char ch = str.charAt(ii);
    switch(ch)
    {
      case '&': out.append("&amp;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&#39;"); break;
      default: out.append(ch);
    }
  }
  return(out.toString());
}

}
