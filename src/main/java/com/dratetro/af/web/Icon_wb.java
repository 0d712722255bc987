/*
 * Appends a 25-pixel PNG icon from the web/icons directory of the file server, with an optional
 * onclick handler.
 */
package com.dratetro.af.web;

import com.dratetro.af.constants.ContainerDefaults;

/**
 * Standard icon - simple !
 * 
 *
 */
public class Icon_wb
{

public static boolean appendIcon(StringBuilder buf, String iconName, String eActionJS)
{
  buf.append("<img ");
  // The JavaScript is inserted exactly as given, so the caller supplies text ready for an
  // attribute; the method always returns true.
  if(eActionJS != null)
  {
    buf.append("onclick=\"");
    buf.append(eActionJS);
    buf.append("\" ");
  }
  buf.append("src=\"");
  buf.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
  buf.append("?dir=web/icons&name=");
  buf.append(iconName);
  buf.append("&type=png\" width=\"25px\" height=\"25px\">");
  return(true);
}

}
