/*
 * Writes one table row for a trigger from a pre-fetched attribute map. The row holds an icon cell,
 * an escaped title cell, and a description cell that also shows the last trigger time when
 * present. Enabled triggers get a click handler, and all others get the disabled style.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.util.TimestampFormatter;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * This provides a widget for displaying a trigger status as a row in an 
 * HTML page.
 * 
 *
 */
public class CommandRow_wb
{

public static void appendCommandRow(StringBuilder buf,
                                    WebSession session,
                                    HashMap map,
                                    AnalysisObjectRef cmdRef)
{
  Boolean isEnabled = (Boolean) map.get("IsEnabled");
  // A missing IsEnabled counts as disabled, so only an explicit TRUE makes the row clickable,
  // calling executeCommand(<localID>,'Trigger').
  if(isEnabled != null && isEnabled.booleanValue())
  {
    buf.append("\n<tr border=\"1\" class=\"trigger_row\" ");
    buf.append(" onclick=\"executeCommand(");
    buf.append(cmdRef.getLocalObjectID());
    buf.append(",'Trigger')\" >");
  }
  else
  {
    buf.append("\n<tr border=\"1\" class=\"trigger_row_disabled\" >");
  }
  buf.append("\n<td class=\"icon\" >");
  ObjectIconWithOpenLink_wb.buildFromMap(buf, session, map, null);
  buf.append("\n</td>");

  buf.append("\n<td  class=\"title\">");
  // Absent values pass through String.valueOf and show as the text "null".
  buf.append(escapeHtml(map.get("Title")));
  buf.append("\n</td>");

  buf.append("\n<td  class=\"desc\" >");
  // The cast expects the map to hold a Long for this key whenever the key is present.
  Long lastTrigTime = (Long) map.get("LastTriggerTime");
  if(lastTrigTime != null)
  {
    String trigTimeStr = TimestampFormatter.formatStandard(lastTrigTime);
    buf.append("LastRunTime:\t" );
    buf.append(trigTimeStr);
    buf.append("<br>");
  }
  buf.append("Description:\t");
  buf.append(escapeHtml(map.get("Description")));
  buf.append("\n</td>");
  buf.append("\n</tr>");
}

private static String escapeHtml(Object value)
{
  // Each of & < > " and ' becomes its entity, so a<b renders as a&lt;b; a null value becomes
  // "null".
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
