/*
 * Renders a text box object by handing its attribute map to TextBoxWriter, which appends the text
 * into one buffer that is printed at the end.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.TextBoxWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for (TextBoxVisual) AnalysisObjects.
 *
 */
public class TextBoxVisual_wo extends ObjectRef_wo_A  
{
  /**
   * The rows, columns, text and text type come only from this map, read after a cache clear at
   * construction, because appendTextBuffer receives no reference.
   */
  private static String[] TEXT_BOX_ATTRS = new String[]
 	{
		"Title", 
		"Name", 
  	"IconCode",
		"Rows",
		"Columns",
		"TextBuffer",
		"TextType"
	};
	
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public TextBoxVisual_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	super(session, objectRef, TEXT_BOX_ATTRS, true);  	
  }

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {  	
    StringBuilder buf = null;
    
    buf = new StringBuilder();
    
    TextBoxWriter.appendTextBuffer(buf, getAttrMap());
    
  	htmlWriter.print(buf.toString());
  }
  
}
