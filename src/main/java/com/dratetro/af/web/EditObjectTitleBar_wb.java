/*
 * Appends the title bar for an object page. The first cell holds icons for the objects returned by
 * the remote getUITraversalRefs function, followed by the object's own icon. The second cell holds
 * the escaped Title from the supplied map, and the third cell is empty. Only Title is read from
 * the map.
 */
package com.dratetro.af.web;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

public class EditObjectTitleBar_wb
{

public static void appendTitleBar(StringBuilder buf,
                              WebSession session,
                              HashMap map,
                              AnalysisObjectRef objRef)
{
  buf.append("\n<div class=\"title_bar\" >");
  buf.append("\n<table >");
  buf.append("\n<tr>");
  buf.append("\n<td>");

  try  // traversal icons are optional; invocation failures are ignored
  {
    // Only AnalysisInvocationException is caught; other exceptions from the call or the cast
    // propagate to the caller.
    AnalysisObjectRef[] traversalRefs = (AnalysisObjectRef[]) objRef.executeFunction("getUITraversalRefs");
    for(AnalysisObjectRef traversalRef : traversalRefs)
    {
      ObjectIconWithOpenLink_wb.build(buf, session, traversalRef);
    }
  }
  catch(AnalysisInvocationException ex)
  { }
  
  // The object's own icon is appended whether or not the traversal call succeeded, and it always
  // comes last in the cell.
  ObjectIconWithOpenLink_wb.build(buf, session, objRef);
  buf.append("\n</td>");
  
  buf.append("\n<td>");
  buf.append("\n<span class=\"title_name\" align=\"center\" >");
  buf.append(escapeHtml(map.get("Title")));
  buf.append("\n</span >");
  buf.append("\n</td>");
  
  buf.append("\n<td>");
  
  buf.append("\n</td>");
  
  buf.append("\n</tr>");
  buf.append("\n</table >");
  buf.append("\n</div >");
}

private static String escapeHtml(Object value)
{
  // Uses the same entity replacement as the other widgets; each widget class keeps its own private
  // copy.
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
