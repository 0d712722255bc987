/*
 * Builds an HTML table of a container's trigger objects, one row per trigger. It fetches the refs
 * through a remote function call, refreshes the listed attributes for all of them in one batch,
 * and then passes each ref's attribute map to CommandRow_wb.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * This provides a widget for displaying a list of commands in an HTML page.
 * 
 *
 */
public class CommandList_wb
{

/**
 * The attribute set refreshed and then read for each trigger; CommandRow_wb reads IsEnabled,
 * Title, LastTriggerTime and Description from it.
 */
private static String[] attributeNames =   
                                 { "IsRunning",
                                   "IsEnabled",
                                   "Title",
                                   "LastTriggerTime",
                                   "Description", 
                                   "IconCode",
                                   "LocalID"};

public static void appendCommandTable(StringBuilder buf,
                                      WebSession session,
                                      AnalysisObjectRef containerRef)
{
  try
  {
    Boolean hasTriggers = (Boolean) containerRef.getAttribute("HasTriggers");
    // A null or false HasTriggers appends nothing at all, and an empty trigger array also appends
    // nothing.
    if(hasTriggers == null || !hasTriggers) return;
    AnalysisObjectRef[] cmds = (AnalysisObjectRef[]) containerRef.executeFunction("getContainerTriggerRefs");
    if(cmds.length > 0)
    {
      buf.append("\n<div class=\"command_table\" >");
      buf.append("\n<table>");
      AnalysisObjectRef.refreshAttributes(cmds, attributeNames);
      for(AnalysisObjectRef objRef : cmds)
      {
        HashMap map = objRef.getAttributeMap(attributeNames);
        CommandRow_wb.appendCommandRow(buf, session, map, objRef);
      }
      buf.append("\n</table>");
      buf.append("\n</div >");
    }
  }
  catch(Exception ex)
  {
    // Any failure, including a cast failure, appends an error line, which can follow a partly
    // written table.
    Exception_wb.appendError(buf, "Could not build command table", ex);
  }
}

}
