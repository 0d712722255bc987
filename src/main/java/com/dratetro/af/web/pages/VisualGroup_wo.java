/*
 * Renders a visual group by passing the session and the group reference to
 * VisualGroupBuilder.renderRefs, collecting the HTML in one buffer and printing it once.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.VisualGroupBuilder;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for (VisualGroup) AnalysisObjects.  
 *
 */
public class VisualGroup_wo extends ObjectRef_wo_A  
{
  /**
   * Only Title and IconCode are read, after a cache clear; the base class's title bars use them,
   * not createOutput.
   */
  private static String[] VISUAL_GROUP_ATTRS = new String[]
 	{
		"Title", 
		"IconCode"
	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public VisualGroup_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, VISUAL_GROUP_ATTRS, true);  	
  }

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {
  	StringBuilder buf = new StringBuilder();
    
  	VisualGroupBuilder.renderRefs(getSession(), buf, getObjectRef()); 	
  
  	htmlWriter.print(buf.toString());
  } 

}
