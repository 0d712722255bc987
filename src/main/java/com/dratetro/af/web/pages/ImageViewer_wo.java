/*
 * Renders an image viewer object as a single image tag, produced by ImageViewerWriter from its
 * attributes and reference.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ImageViewerWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for ImageViewer AOs.  
 *
 */
public class ImageViewer_wo extends ObjectRef_wo_A
{

	/**
	 * Public list of the attributes read into the map that appendImageTag receives, including the
	 * size and image format.
	 */
	public  static String[] ATTRS = new String[] 
   	{ 
  		"Title", 
  		"Name", 
  		"IconCode",
  		"Width",
  		"Height",
  		"ImageFormat"
   	};
   
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public ImageViewer_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	// false skips clearing the reference cache, so these values may come from earlier cached
  	// reads.
  	super(session, objectRef, ATTRS, false);  	
  }

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {
    StringBuilder buf = new StringBuilder();
    
  	ImageViewerWriter.appendImageTag(getSession(), buf, getAttrMap(), getObjectRef());
  	htmlWriter.print(buf.toString());  	
  } 

}
