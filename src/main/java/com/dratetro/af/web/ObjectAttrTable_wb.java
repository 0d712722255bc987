/*
 * Appends a two-column table of attribute names and escaped values, taking the names in the given
 * order and skipping any whose map value is null.
 */
package com.dratetro.af.web;

import java.util.HashMap;

public class ObjectAttrTable_wb
{

public static void build(StringBuilder buf,
                              HashMap map,
                              String[] attrNames)
{
  buf.append("\n<div class=\"attribute_table\" >");
  buf.append("\n<table>");
  int row = 0;

  for(String name : attrNames)
  {
    Object attrValObj;
    if((attrValObj = map.get(name)) != null)
    {
      // The value is never null at this point; it goes through toString here and then
      // String.valueOf in escapeHtml.
      String attrVal = attrValObj.toString();
      // Even counter values, starting at 0, get the oddrow class.
      if((row & 1) == 0)
      {
        buf.append("\n<tr class=\"oddrow\" >");
      }
      else
      {
        buf.append("\n<tr class=\"evenrow\" >");
      }
    
      buf.append("\n<td class=\"label1\" >");
      buf.append(name);
      buf.append("\n</td>");
    
      buf.append("\n<td  class=\"value1\" >");
      buf.append(escapeHtml(attrVal));
      buf.append("\n</td>");
      buf.append("\n</tr>");
    }
    // The counter advances for every name, including skipped ones, so striping follows position in
    // attrNames: with A, B, C and B null, both A and C get oddrow.
    row++;
  }
  buf.append("\n</table>");
  buf.append("\n</div >");
}

private static String escapeHtml(Object value)
{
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
