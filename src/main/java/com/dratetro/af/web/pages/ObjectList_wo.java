/*
 * Renders an object list's body as a program table that ProgramTableWriter builds from this
 * writer, the session and the reference. The attributes below are read after a cache clear at
 * construction, but createOutput itself does not read the map. Failures are logged with the
 * reference and print nothing, because the buffer is written only after the table is complete.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ProgramTableWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

  /**
 *	Writer for (ObjectList)  AnalysisObjects.
 *
 */
public class ObjectList_wo extends ObjectRef_wo_A  
{
  /**
   * The same attribute list as InterventionList_wo, covering container location and type, alert
   * state, version and the content flags.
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

  public ObjectList_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, LIST_ATTRS, true);  	
  }

	// -----------------------------------------------------------
	// ------------ createOutput() ------------------------
	// -----------------------------------------------------------

		/**
		 * Write the body HTML for the object list.
		 */

    @Override
  	public void createOutput(PrintWriter htmlWriter)
  	{  	
    	try
      {
		    StringBuilder buf = new StringBuilder();
		  	ProgramTableWriter.appendProgramTable(this, buf, getSession(), getObjectRef());
		  	htmlWriter.print(buf.toString());
      } 
      catch (Exception e)
      {     
        AnalysisObject.logError("ObjectList_wo.createOutput()",
          "Unable to create output for REF=" + getObjectRef());
      }
  	}  
	  
}
