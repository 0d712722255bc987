/*
 * Renders the body of an intervention list object by handing the whole table to
 * InterventionList_wb, which works from the session and the object reference. The base constructor
 * still reads the container, alert and content-flag attributes below after a cache clear.
 * createOutput does not read that map; the base class's title bars do.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.InterventionList_wb;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

  /**
 *	Writer for (InterventionList) AnalysisObjects.
 *
 */
public class InterventionList_wo extends ObjectRef_wo_A  
{
  /**
   * Attributes read at construction. This list is the same, entry for entry, as the one in
   * ObjectList_wo.
   */
  private static String[] LIST_ATTRS = new String[]
  	{
  		"ContainerLocation", 
  		"Title", 
  		"Name", 		
  		"Host", 	
  		"Port", 	
  		"ContainerType",
  		"ContainerPublicName",
  		"ContainerStatusRecords",
  		
  		"IsAlerted",
  		"AlertInfo",
  		
  		"IconCode",
  		"PersistCategory",
  		
  		"Version",
  		
  		"HasSystemOut",
  		"HasVisuals",
  		"HasTriggers",
  		"HasResultBoxes",
  		"HasLoadedPrograms"
  	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public InterventionList_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, LIST_ATTRS, true);  	
  }

	// -----------------------------------------------------------
	// ------------ createOutput() ------------------------
	// -----------------------------------------------------------

		/**
		 * Write the body HTML for the intervention list.
		 */

    @Override
  	public void createOutput(PrintWriter htmlWriter)
  	{  	
    	// If building the list throws, the error is logged with the reference and the body stays
    	// empty, because nothing is printed until the buffer is complete.
    	try
      {
		    StringBuilder buf = new StringBuilder();
		  	InterventionList_wb.build(buf, getSession(), getObjectRef());
		  	htmlWriter.print(buf.toString());
      } 
      catch (Exception e)
      {     
        AnalysisObject.logError("InterventionList_wo.createOutput()",
          "Unable to create output for REF=" + getObjectRef());
      }
  	}  
	  
}
