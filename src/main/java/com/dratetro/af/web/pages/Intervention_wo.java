/*
 * Renders an intervention object's page: a title bar and a table of its Info and AlertSeverity
 * values, then a source program section. The program table in that section is added only when the
 * session enables its key. Each part is built in its own buffer and printed as soon as it is
 * complete, so a failure in the second part leaves the first already written. Exceptions are
 * logged with the reference.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.InterventionProgramList_wb;
import com.dratetro.af.web.ObjectAttrTable_wb;
import com.dratetro.af.web.ObjectTitleBar_wb;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for (Intervention) AnalysisObjects. 
 *
 */
public class Intervention_wo extends ObjectRef_wo_A  
{
  /**
   * The title bar receives this whole map, including Title, while the detail table shows only
   * DETAIL_ATTRS.
   */
  private static String[] INTERVENTION_ATTRS = new String[]
	{
		"Title", 
  	"Info",
  	"AlertSeverity",
	};
  
  private static String[] DETAIL_ATTRS = new String[]
	{
  	"Info",
  	"AlertSeverity",
	};
  
  /**
   * Used both as the section name and as the session key checked before the program table is
   * added.
   */
  private static String sourceProgramKey = "Source Program";
    
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public Intervention_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, INTERVENTION_ATTRS, true);  	  	
  }

	// -----------------------------------------------------------
	// ------------ Output Creation ------------------------
	// -----------------------------------------------------------
	  
  @Override
  public void createOutput(PrintWriter htmlWriter)
  {
    StringBuilder buf = null;
    
  	try
  	{		  
		  buf = new StringBuilder();
		  ObjectTitleBar_wb.buildTitleBar(buf, getSession(), getAttrMap(), getObjectRef());
		  
		  ObjectAttrTable_wb.build(buf, getAttrMap(), DETAIL_ATTRS);
	  	htmlWriter.print(buf.toString());

		  buf = new StringBuilder();
		  // The section is appended even when disabled; only the program table inside it depends
		  // on isEnabled.
		  ReportUtility.appendNamedSection(buf, getSession(), sourceProgramKey, true);
	  	
	    if (getSession().isEnabled(sourceProgramKey, true))
	    {
      	InterventionProgramList_wb.appendProgramTable(this, buf, getSession(), getObjectRef());
	    }
	  	htmlWriter.print(buf.toString());  	
      
      return;
  	}    
    catch (Exception e)
    {     
      AnalysisObject.logError("Intervention_wo.createOutput()",
        "Unable to create output for REF=" + getObjectRef());
    }
	}
  
}
