/*
 * Appends a one-cell bar telling the user which object is being edited, built from the ref's
 * simple class name and its escaped title.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;

public class EditInfoBar_wb
{

public static void appendEditInfoBar(StringBuilder buf,
                                   AnalysisObjectRef objRef)
{
  buf.append("\n<div class=\"editinfo_bar\" >");
  buf.append("\n<table >");

  buf.append("\n<tr>");

  buf.append("\n<td class=\"editinfo_text\">");
  buf.append("Editting ");
  buf.append(objRef.getClassSimpleName());
  buf.append(" : ");
  // The title is escaped, and a null title shows as "null".
  buf.append(escapeHtml(objRef.getTitle()));
  buf.append("    |  Click submit to save");
  buf.append("\n</td>");
  buf.append("\n</tr>");
  buf.append("\n</table >");
  buf.append("\n</div >");
}

private static String escapeHtml(Object value)
{
  // Replaces & < > " and ' with entities; the builder starts at the input length and grows as
  // entities lengthen the text.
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
