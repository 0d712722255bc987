/*
 * Renders a trigger object as a single trigger button, the same kind Flow_wo writes for each
 * trigger in its commands section. Errors are logged with the reference and nothing is printed,
 * because the buffer is written only after the button is built.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for (Trigger) AnalysisObjects. 
 */
public class Trigger_wo extends ObjectRef_wo_A  
{        
  /**
   * IsRunning and IsEnabled are the same two attributes Flow_wo refreshes on trigger refs before
   * building their buttons; here they are read after a cache clear at construction.
   */
  private static String[] TRIGGER_ATTRS = new String[]
  	{
  		"Title", 
   		"IconCode",
   		"Description",
  		"IsRunning",
  		"IsEnabled"
  	};
  
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public Trigger_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, TRIGGER_ATTRS, true);  	  	
  }
	
	// -----------------------------------------------------------
	// ------------ createOutput() ------------------------
	// -----------------------------------------------------------

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {
    StringBuilder buf = null;
    
  	try
  	{    
		  buf = new StringBuilder();
		  // The button is built from the reference, not from the attribute map read at
		  // construction.
		  ReportUtility.appendTriggerButton(buf, getObjectRef());
		  
	  	htmlWriter.print(buf.toString());      
      return;
  	}    
    catch (Exception e)
    {     
      AnalysisObject.logError("Trigger_wo.createOutput()",
        "Unable to create output for REF=" + getObjectRef());
    }
	}
  
}
