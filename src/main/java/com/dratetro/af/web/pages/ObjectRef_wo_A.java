/*
 * Base page writer for an analysis object. The constructor reads a chosen set of attributes into a
 * map, and createHeader and createBody then wrap subclass output in a head and body. createBody
 * opens the body, with timed refresh when enabled, adds the title bar if requested, calls the
 * subclass's createOutput, adds the footer if requested, and closes the wrapper div and body. The
 * title, footer and refresh flags are read only while writing, so callers must set them before
 * createBody.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.ObjectIconWithMenuLink_wb;
import com.dratetro.af.web.RefreshButton_wb;
import com.dratetro.af.web.SmallTitleBar_wb;
import com.dratetro.af.web.session.WebSession;
import com.dratetro.af.web.util.WebPageUtility;

import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Abstract class for an (AO) HTML page writer. This acts as a template.
 * System specific elements may be added in subclasses using {@link #createOutput(PrintWriter)}
 *
 */
public abstract class ObjectRef_wo_A
{
	private WebSession session;
	private AnalysisObjectRef objectRef;
	/**
	 * Raw map of attribute name to value, filled once in the constructor and shared with
	 * subclasses through getAttrMap and getAttribute.
	 */
	private HashMap attrMap;
	
	/**
	 * Set to true in the constructor; decides whether writeTitleBar adds a refresh button.
	 */
	private boolean refreshAllowed;
	/**
	 * Stored and returned through areLinksDisabled.
	 */
	private boolean linksDisabled;
	/**
	 * Both default to false, so a page has no title bar or footer unless a caller sets them.
	 */
	private boolean addTitle;
	private boolean addFooter;


	////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////

  public ObjectRef_wo_A(WebSession s, AnalysisObjectRef ref, 
		String[] attrNames, boolean refresh)
  {
    session = s;
    objectRef = ref;
    
    refreshAllowed = true;
    
    // The attribute read never escapes the constructor: a failure is logged with the reference and
    // attrMap keeps its default null.
    try
    {
      // Clear ref cache and read attributes.
    	
    	if (refresh) objectRef.clearCache();
      // When refresh is true the cache was cleared on the line above, so this read fetches current
      // values.
      attrMap = objectRef.getAttributeMap(attrNames);
    }
    catch (Exception e)
    {      
      AnalysisObject.logError("ObjectRef_WebOuput_A.const",
      	"Failed read object attribute OBJREF=" + objectRef);
    } 
  }

	// -----------------------------------------------------------
	// ------------ Get/Set  ------------------------
	// -----------------------------------------------------------

  public WebSession getSession() { return session; }
  public AnalysisObjectRef getObjectRef() { return objectRef; }
  public Object getAttribute(String name) { return attrMap.get(name); }
  public HashMap getAttrMap() { return  attrMap; }
  
  public void setRefreshAllowed(boolean allowed) { refreshAllowed = allowed; }
  public boolean isRefreshAllowed() { return refreshAllowed; }
  
  public void setAddTitle(boolean addTitle) { this.addTitle = addTitle; }
  public void setAddFooter(boolean addFooter) { this.addFooter = addFooter; }
  
  public void setDisableLinks(boolean value) { linksDisabled =  value; }
  public boolean areLinksDisabled() { return linksDisabled; }
    
  ////////////////////////////////////////////////////////////////
  // Output Creation 
  ////////////////////////////////////////////////////////////////

  public void addCSS(StringBuilder buf)
  {
  }
  
	// -----------------------------------------------------------
	// ------------ createHeader ------------------------
	// -----------------------------------------------------------

	/**
	 * Write the header HTML for the page.
	 * @param htmlWriter receives the HTML page fragment (type = "Header")
	 */	
	
  public void createHeader(PrintWriter htmlWriter)
  {
  	WebSession localSession = getSession();
    StringBuilder buf = new StringBuilder();

    buf.append("\n<head>");
    
	  WebPageUtility.includeStyles_Header(buf, localSession);	    
    // Subclass hook placed after the shared styles and before the scripts; the default adds
    // nothing.
    addCSS(buf);
		WebPageUtility.buildJScript_Header(buf, localSession);
    buf.append("\n</head>");
    
    htmlWriter.print(buf.toString());
  }
     
	// -----------------------------------------------------------
	// ------------ createBody() ------------------------
	// -----------------------------------------------------------

	/**
	 * Write the body HTML for the page.
	 */

 	public void createBody(PrintWriter htmlWriter)
 	{   
  	WebSession localSession = getSession();
    StringBuilder buf = new StringBuilder();    
    
	  // A value of 0 turns automatic refresh off. Any other value goes unchanged into the onload
	  // call; for example, 30000 produces timedRefresh(30000).
	  long refreshInterval = localSession.getRefreshInterval();

    String sessionID = localSession.getID();
	  
	  // If refresh is turned off, refreshInterval is 0. Page is not refreshed.

	  if (refreshInterval == 0L)
    	buf.append("\n<body >");
    else
    {
   		buf.append("\n<body onload=\"JavaScript:");
    	buf.append("timedRefresh(" + refreshInterval + ");\" >");
    }

		WebPageUtility.buildJScript_Body(buf, localSession);

		// The wrapper div's class is the referenced object's simple class name in lower case; for
		// example, Flow gives flow. The div is closed at the end of this method, after the footer.
		buf.append("\n<div class=\"" + getObjectRef().getClassSimpleName().toLowerCase() + "\" >");
		
    htmlWriter.print(buf.toString());
    
    ////////////////////////
    
    if (addTitle) writeTitleBar(htmlWriter);
    // The opening tags are printed first so that the title bar, the subclass output and the footer
    // all land inside the wrapper div.
    createOutput(htmlWriter);

    ////////////////////////
 
    if (addFooter)
    {
    	buf = new StringBuilder();
    
    	buf.append("\n<div class=\"vdab_link\" >");
    	buf.append("\n<hr>");
			// The footer icon is requested through the container file server path, with its
			// directory, name and type passed as query parameters.
			buf.append("\n<img src=\"" + ContainerDefaults.AF_WEBAPP_FILESERVERPATH + 
	  		"?dir=web/icons&name=vdab&type=png\" >");
			buf.append("\n&nbsp;&nbsp;&nbsp;");
			buf.append("\n<a href=\"http://www.nimbus.example\">Powered by Nimbus<sup>tm</sup></a>");   	
	  	buf.append("\n</div >");
	  	
	  	htmlWriter.print(buf.toString());
    }

    ////////////////////////
    
    htmlWriter.print("\n</div>");
    htmlWriter.print("\n</body>");
	}
	
	// -----------------------------------------------------------
	// ------------ writeTitleBar() ------------------------
	// -----------------------------------------------------------

	/**
	 * Write the title bar.
	 */		
    
	protected void writeTitleBar(PrintWriter htmlWriter)
	{
		// Builds a one-row table with three cells: the icon with its menu link, the Title
		// attribute, and the refresh button. The third cell is written even when refresh is not
		// allowed.
		StringBuilder buf = new StringBuilder();
		
		buf.append("\n<div class=\"title_bar\" >");
  	  	
  	buf.append("\n<table >");		
  	buf.append("\n<tr>");
  	
  	buf.append("\n<td>");
  	ObjectIconWithMenuLink_wb.build(buf, session, objectRef);		  					
		buf.append("\n</td>");
		
		buf.append("\n<td>");
		buf.append("\n<span class=\"title_name\" align=\"center\" >"); 			
  	buf.append(attrMap.get("Title")); 
  	buf.append("\n</span >");
		buf.append("\n</td>");

  	buf.append("\n<td>");
		if (refreshAllowed) RefreshButton_wb.build(buf, session);
  	buf.append("\n</td>");
  	
  	buf.append("\n</tr>");
  	buf.append("\n</table >");
  	
  	buf.append("\n</div >");
  	
  	htmlWriter.print(buf.toString());
 	}

 	/**
 	 * Write the compact title bar.
 	 */		
     
 	public void createSmallTitle(PrintWriter htmlWriter)
 	{
 		StringBuilder buf = new StringBuilder();
 		// The compact title bar is built from the attribute map alone, without the session or
 		// reference.
 		SmallTitleBar_wb.buildSmallTitleBar(buf, attrMap);		
   		htmlWriter.print(buf.toString());
 	}
	 	
	// -----------------------------------------------------------
	// ------------ createOutput() ------------------------
	// -----------------------------------------------------------

	/**
	 * Write the body HTML for the page.
	 * 
	 * Subclass must implement this.
	 * 
	 * @param htmlWriter receives the HTML page fragment (type = "Body")
	 */
                
  public abstract void createOutput(PrintWriter htmlWriter);

}
