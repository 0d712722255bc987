/*
 * Renders a map viewer object as a single map tag, which MapViewerWriter builds from the attribute
 * map and reference.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.MapViewerWriter;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

/**
 * Writer for MapViewer AOs.  
 *
 */
public class MapViewer_wo extends ObjectRef_wo_A
{
  /**
   * Public attribute list read into the map passed to appendMapTag. Besides size and format, it
   * covers the buffered data, map zoom, map type and buffer size.
   */
  public  static String[] ATTRS = new String[] 
  {
  	"Title", 
  	"IconCode",
  	"Name", 
   	"BufferedData",   	
  	"Width",
  	"Height",  	
  	"MapZoom",
  	"MapType",
  	"ImageFormat",
  	"BufferSize"
  };
   
	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public MapViewer_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	// false leaves the reference cache in place instead of clearing it before the attributes are
  	// read.
  	super(session, objectRef, ATTRS, false);  	
  }

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {
    StringBuilder buf = new StringBuilder();
    
  	MapViewerWriter.appendMapTag(buf, getAttrMap(), getObjectRef());
  	htmlWriter.print(buf.toString());  	
  } 

}
