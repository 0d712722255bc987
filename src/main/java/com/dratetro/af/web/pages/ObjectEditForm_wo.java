/*
 * Renders the edit view of an object in three parts: an edit title bar from Title and IconCode, an
 * edit info bar, and the object's form from FormWriter. All three are appended to one buffer in
 * that order and printed in a single write. Nothing here catches exceptions, so a failure in any
 * builder reaches the caller of createOutput and leaves nothing printed.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.EditInfoBar_wb;
import com.dratetro.af.web.EditObjectTitleBar_wb;
import com.dratetro.af.web.fragments.FormWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 *	Writer for (ObjectEditForm) AnalysisObjects.
 *
 */
public class ObjectEditForm_wo extends ObjectRef_wo_A  
{
  	/**
  	 * Only the two attributes the edit title bar takes from the map; the info bar and the form
  	 * work from the reference.
  	 */
  	private static String[] EDIT_FORM_ATTRS = new String[]
  		{
  		"Title", 
  		"IconCode"
  	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public ObjectEditForm_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, EDIT_FORM_ATTRS, true);  	
  }

	// -----------------------------------------------------------
	// ------------ Create Output ------------------------
	// -----------------------------------------------------------

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {  	
    StringBuilder buf = null;

    buf = new StringBuilder();
		EditObjectTitleBar_wb.appendTitleBar(buf, getSession(), getAttrMap(), getObjectRef());		
		EditInfoBar_wb.appendEditInfoBar(buf, getObjectRef());
  	FormWriter.appendForm(getSession(), buf, getObjectRef());
  	htmlWriter.print(buf.toString());
  }
  
}
