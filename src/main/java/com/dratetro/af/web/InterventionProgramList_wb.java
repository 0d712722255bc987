/*
 * Renders a one-row table for an object's source program. It reads the SourceProgramRef attribute,
 * fetches that ref's listed attributes as a map, and lets ProgramRow_wb draw the row. build passes
 * a null page, while appendProgramTable lets a caller pass its page through to the row.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.pages.ObjectRef_wo_A;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * This provides a widget for displaying a list of analysis programs in an HTML
 * page.
 * 
 *
 */
public class InterventionProgramList_wb
{
/**
 * The attribute set fetched for the program ref and handed to ProgramRow_wb.
 */
private static String[] columnNames =   {"Title", 
                                         "FlowName",
                                         "Description",
                                         "IsRunning",
                                         "IsOK",
                                         "IconCode",
                                         "LearnMode", 
                                         "LocalID",
                                         "HasResultBoxVisual"};

public static void build(StringBuilder buf,
                         WebSession session, 
                             AnalysisObjectRef isProgRef)
{
  appendProgramTable(null, buf, session, isProgRef);
}

public static void appendProgramTable(ObjectRef_wo_A page,
                                      StringBuilder buf,
                                      WebSession session, 
                                      AnalysisObjectRef isProgRef)
{
  try
  {
    AnalysisObjectRef vdabGraphRef = (AnalysisObjectRef) isProgRef.getAttribute("SourceProgramRef");
    // When there is no source program, nothing is appended, not even an empty table.
    if(vdabGraphRef != null)
    {
      // The map is fetched directly, without a separate refresh step before the read.
      HashMap map = vdabGraphRef.getAttributeMap(columnNames);
      buf.append("\n<div class=\"program_table\" >");
      buf.append("\n<table>");
      ProgramRow_wb.buildRow(page, buf, session, map, vdabGraphRef);
      buf.append("\n</table>");
      buf.append("\n</div >");
    }
  }
  catch(Exception ex)
  {
    // Any exception, including a failed cast of the attribute, appends an error line instead.
    Exception_wb.appendError(buf, "Could not build program table", ex);
  }
}

}
