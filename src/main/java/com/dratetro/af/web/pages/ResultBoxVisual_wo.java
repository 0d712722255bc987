/*
 * Renders a result box object as a results table, built by ResultsTableWriter from the object
 * reference alone and printed in one write. Flow_wo also creates this writer on a flow's own
 * reference to fill its results section.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ResultsTableWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 *	Writer for (ResultBoxVisual) AnalysisObjects.
 *
 */
public class ResultBoxVisual_wo extends ObjectRef_wo_A  
{
  /**
   * Read after a cache clear at construction; createOutput does not read them, but the base
   * class's title bars do.
   */
  private static String[] RESULT_BOX_ATTRS = new String[]
  	{
  		"Title", 
  		"Name",
  		"IconCode"    
  	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public ResultBoxVisual_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, RESULT_BOX_ATTRS, true);  	
  }

	// -----------------------------------------------------------
	// ------------ Create Output ------------------------
	// -----------------------------------------------------------

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {  	
    StringBuilder buf = null;
        
    buf = new StringBuilder();
  	
  	// The table is built from the reference alone, not from the attribute map read at
  	// construction.
  	ResultsTableWriter.appendResultsTable(buf, getObjectRef());
  	
  	htmlWriter.print(buf.toString());
  }
  
  
}
