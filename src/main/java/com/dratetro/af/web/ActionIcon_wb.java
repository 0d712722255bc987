/*
 * Appends one clickable action icon to a page buffer. The icon is an anchor whose href carries the
 * session id, the object's local id and the action code, wrapping a 40-pixel PNG fetched from the
 * file server by the action's label.
 */
package com.dratetro.af.web;

import com.dratetro.af.blast.actions.BlastActionCode;
import com.dratetro.af.blast.actions.ObjectRef_ACTION;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

public class ActionIcon_wb
{

public static void appendActionIcon(StringBuilder buf,
                                    WebSession session,
                                    AnalysisObjectRef objRef,
                                    ObjectRef_ACTION action)
{
  String actionLabel = BlastActionCode.getEnum().getLabel(action.getActionCode());
  // An action code with no label still renders, using the icon named "unknown".
  if(actionLabel == null) actionLabel = "unknown";
  
  StringBuilder callb = new StringBuilder();
  // The base path is followed directly by the session's query-argument text, then the id and
  // action arguments, giving for example ...&id=12&action=3.
  callb.append(ContainerDefaults.AF_WEBAPP_BASEPATH);
  callb.append(session.getSidForQueryArg1());
  callb.append("&id=");
  callb.append(objRef.getLocalObjectID());
  callb.append("&action=");
  callb.append(action.getActionCode());
  buf.append("<a href=\"");
  buf.append(callb);
  buf.append("\" >");
  buf.append("<img src=\"");
  buf.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
  buf.append("?dir=web/icons&name=");
  buf.append(actionLabel);
  buf.append("&type=png\" width=\"40px\" height=\"40px\">");
  buf.append("</a>");
}
}
