/*
 * Renders up to four intervention rows for an object. The refs come from the remote
 * getInterventionRefs function, and their listed attributes are refreshed in one batch. Each
 * resulting map is passed to InterventionRow_wb. The String overload just wraps the builder
 * overload.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * This provides a widget for displaying a list of dta interventions in an HTML
 * page.
 * 
 *
 */
public class InterventionList_wb
{
private static String[] columnNames =   {"Title", "Info", "Time", "IconCode"};

public static String build(WebSession session, AnalysisObjectRef isItrvRef)
{
  StringBuilder buf = new StringBuilder();
  build(buf, session, isItrvRef);
  return(buf.toString());
}

public static void build(StringBuilder buf,
                         WebSession session,
                             AnalysisObjectRef isItrvRef)
{
  try
  {
    AnalysisObjectRef[] itrvRefs = (AnalysisObjectRef[]) isItrvRef.executeFunction("getInterventionRefs");
    buf.append("\n<div class=\"intervention_table\" >");
    buf.append("\n<table>");
    // A null or empty result still writes an empty table inside the div.
    if(itrvRefs != null && itrvRefs.length > 0) 
    {
      AnalysisObjectRef.refreshAttributes(itrvRefs, columnNames);
      // The counter is decremented after each row and stops the loop at zero, so at most four rows
      // appear however many refs exist.
      int ct = 4;  //XXX limit table length
      
      for(AnalysisObjectRef itrvRef : itrvRefs)
      {
        HashMap itrvMap = itrvRef.getAttributeMap(columnNames);
        InterventionRow_wb.appendInterventionRow(buf, session, itrvMap, itrvRef);
        if(--ct <= 0) break;
      }
    }
    buf.append("\n</table>");
    buf.append("\n</div >");
  }
  catch(Exception ex)
  {
    // Any exception appends an error line, which can follow the already opened div and table tags.
    Exception_wb.appendError(buf, "Could not build intervetion table", ex);
  }
}

}
