/*
 * Appends a plain-text error line to a page buffer; the list widgets call it when building a table
 * fails.
 */
package com.dratetro.af.web;

public class Exception_wb
{

public static void appendError(StringBuilder buf, 
                               String msg, 
                               Exception ex)
{
  // The exception goes through String.valueOf, so its toString text is what gets escaped, and a
  // null exception prints as "null".
  buf.append("ERROR: " + msg + " e>" + escapeHtml(ex));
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
