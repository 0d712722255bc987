/*
 * Renders a form object's page body: the standard title bar followed by the HTML form that
 * FormWidget builds from the same attribute map and reference, both collected in one buffer and
 * printed together.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.ObjectTitleBar_wb;
import com.dratetro.af.web.fragments.FormWidget;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 *	Writer for (Form) AnalysisObjects.
 *
 */
public class Form_wo extends ObjectRef_wo_A  
{
  /**
   * These three attributes are read with a cache clear at construction and are used by both the
   * title bar and the form builder.
   */
  private static String[] FORM_ATTRS = new String[]
 	{
		"Title", 
		"IconCode",
		"Description"
	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public Form_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, FORM_ATTRS, true);  	
  }

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {  	
    StringBuilder buf = null;
    
  	buf = new StringBuilder();
		ObjectTitleBar_wb.buildTitleBar(buf, getSession(), getAttrMap(), getObjectRef());	
		FormWidget.buildFormHtml(getSession(), buf, getAttrMap(), getObjectRef());
  	htmlWriter.print(buf.toString());
  }
  
}
