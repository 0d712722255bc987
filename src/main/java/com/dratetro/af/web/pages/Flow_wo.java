/*
 * Renders the HTML body for a flow object as a series of sections, printing each one as soon as it
 * is built. The sections are a title bar with the description, an optional demo notice, trigger
 * buttons, results, charts and a table of the flow's nodes. Attributes read by the base
 * constructor from FLOW_ATTRS decide which sections appear, while the descendant triggers, charts
 * and nodes are fetched through the object reference at render time. Each section after the title
 * writes its named section through ReportUtility and adds content only when the session reports
 * that key as enabled. Any exception stops the remaining sections and is logged; output already
 * printed stays in the writer.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.NodeRow_wb;
import com.dratetro.af.web.ObjectAttrTable_wb;
import com.dratetro.af.web.ObjectTitleBar_wb;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Writer for (Flow) AnalysisObjects.
 *
 */
public class Flow_wo extends ObjectRef_wo_A  
{
  /**
   * Attributes fetched for the flow itself at construction. createOutput reads Description,
   * HasTriggers and HasResultBoxVisual from this map, and the title bar helper receives the whole
   * map.
   */
  private static String[] FLOW_ATTRS = new String[]
  {
		"Title", 
		"FlowName", 
		"Description", 
		"IsRunning",
		"IsOK",
		"IconCode",
		"LearnMode", 
		"LocalID",
		"HasResultBoxVisual",
		"HasTriggers" 
	};
	
  private static String[] DESCRIPTION_ATTRS = new String[] 
  { 
  	"Description"
  };
  
  /**
   * Public attribute list for the node section. The same list is passed to the batch refresh of
   * all node refs and to each node's getAttributeMap call.
   */
  public static String[] NODE_ATTRS = new String[]
  {
  	"Title",
  	"IsRunning",
  	"IsOK",
		"IconCode",
		"LearnMode",
  	"LocalID",
		"NodeLabel",
		"NodeDescription"
  };
  
  /**
   * Each key is passed both to appendNamedSection and to isEnabled, so renaming a key changes both
   * the section written and the session setting that gates its content.
   */
  private static String copyingDemoKey = "Copying Demo Flow-";
  private static String commandsKey = "Commands-";
  private static String chartsKey = "Charts-";
  private static String resultsKey = "Results-";
  private static String flowKey = "Flow-";
  

	// -----------------------------------------------------------
	// ------------ Constructors ------------------------
	// -----------------------------------------------------------

  public Flow_wo(WebSession session, AnalysisObjectRef objectRef)
  {
  	// true clears the reference cache before FLOW_ATTRS is read, so each page build fetches the
  	// running and OK states again.
  	super(session, objectRef, FLOW_ATTRS, true);  	
  }

	// -----------------------------------------------------------
	// ------------ createOutput() ------------------------
	// -----------------------------------------------------------

	/**
	 * Write the HTML for the flow body.
	 */

  @Override
  public void createOutput(PrintWriter htmlWriter)
  {    
    StringBuilder buf = null;
    
  	try
    { 
      Boolean hasTriggers = null;
      Boolean hasResultBoxVisual = null;

	  	// ---------------- Get Attributes -------------------

	  	String description = (String) getAttrMap().get("Description");
	  	// A missing description becomes empty, which makes the demo test below false instead of
	  	// throwing.
	  	if (description == null) description = "";

			// A flow counts as a demo only when its description contains both substrings; a
			// description that contains only one of them is not a demo.
			boolean isDemoFlow = description.contains("VDAB") && description.contains("Demo");

			// --------- Create Flow Title Bar and Description -------------
			  	
			buf = new StringBuilder();
			ObjectTitleBar_wb.buildTitleBar(buf, getSession(), getAttrMap(), getObjectRef());
			ObjectAttrTable_wb.build(buf, getAttrMap(), DESCRIPTION_ATTRS);
	  	htmlWriter.print(buf.toString());

			// --------- Create Demo Section -------------
	  	
		  if (isDemoFlow)
		  {
		  	buf = new StringBuilder();
	      ReportUtility.appendNamedSection(buf, getSession(), copyingDemoKey, true);	
	    	if (getSession().isEnabled(copyingDemoKey, true))
	      {
	    		buf.append("\n<div class=\"demo_info\" >");
	    		buf.append("\nFor full access to this live demo flow use the Android Client");
	    		buf.append("<li>Download the Nimbus Client from the Google Playstore and register the Client.</li>");
	    		buf.append("<li>Add this demo container to your Android Client desktop.</li>");
	    		buf.append("<li>Copy this flow from the demo container to your own server.</li>");
	    		buf.append("<hr>");
	    		buf.append("\n</div>");
	      }
	  		htmlWriter.print(buf.toString());
		  }
	  	
			// --------- Create Commands Section -------------
	  	
	  	hasTriggers = (Boolean) getAttrMap().get("HasTriggers");

	  	// The attribute is a Boolean that may be absent, and null counts as false. A flow that
	  	// reports no triggers skips the descendant search entirely.
	  	if ((hasTriggers != null) && hasTriggers)
	  	{  		
	  		AnalysisObjectRef[] triggerRefs = (AnalysisObjectRef[])
					getObjectRef().executeFunction("getAllDescendentRefsOfType", new Object[] { TriggerInput.class });
	  		
	  		// An empty trigger list writes nothing for this section, not even the named section.
	  		if (triggerRefs.length > 0)
	  		{
		  		buf = new StringBuilder();
		  		
		      ReportUtility.appendNamedSection(buf, getSession(), commandsKey, true);	

					if (getSession().isEnabled(commandsKey, true))
					{
			    	// Refreshes IsRunning and IsEnabled on all trigger refs together, before any
			    	// button is appended, so each button is built from values read after the
			    	// refresh.
			    	AnalysisObjectRef.refreshAttributes(triggerRefs, new String[] { "IsRunning", "IsEnabled" });

			  		for (AnalysisObjectRef triggerRef:triggerRefs)			    	
		  				ReportUtility.appendTriggerButton(buf, triggerRef);		  			  						
					}	
		  		
		  		htmlWriter.print(buf.toString());
	  		}
	  	}
	  	
			// --------- Create Results Section -------------
	  	
	  	hasResultBoxVisual = (Boolean) getAttrMap().get("HasResultBoxVisual");  

	  	if ((hasResultBoxVisual != null) && hasResultBoxVisual)
	  	{  	
		  	buf = new StringBuilder();
		  	
		    ReportUtility.appendNamedSection(buf, getSession(), resultsKey, true);
		  	// The section must be printed before the results writer runs, because
		  	// ResultBoxVisual_wo writes straight to htmlWriter; printing it afterwards would place
		  	// the content above its section.
		  	htmlWriter.print(buf.toString());

				if (getSession().isEnabled(resultsKey, true))
				{
					// Get Results and add to output
					ResultBoxVisual_wo results = new ResultBoxVisual_wo(getSession(), getObjectRef());
		  		results.createOutput(htmlWriter);
				}	
	  	}

			// --------- Create Charts Section -------------
	  	
	  	buf = new StringBuilder();
	    ReportUtility.appendNamedSection(buf, getSession(), chartsKey, true);
	  	// Follows the same order as the results section: the section goes out before each Chart_wo
	  	// writes directly to the writer. Unlike the other sections, this one is written even when
	  	// the flow has no charts.
	  	htmlWriter.print(buf.toString());

			if (getSession().isEnabled(chartsKey, true))
			{
				// Get Charts, get data and add to output

				AnalysisObjectRef[] chartRefs = (AnalysisObjectRef[])
					getObjectRef().executeFunction("getAllDescendentRefsOfType", new Object[] { Chart.class });

		  	// Batch-refreshes Chart_wo.ATTRS on every chart ref before any chart writer is
		  	// created; the charts are then written in the order the descendant search returned
		  	// them.
		  	AnalysisObjectRef.refreshAttributes(chartRefs, Chart_wo.ATTRS);
				for (AnalysisObjectRef chartRef:chartRefs)
				{
		  		Chart_wo chart_wo = new Chart_wo(getSession(), chartRef);
					chart_wo.createOutput(htmlWriter);
				}
			}
		
			// --------- Create Nodes Section -------------
	  	
	  	AnalysisObjectRef mainFlowRef = (AnalysisObjectRef) getObjectRef().executeFunction("getProgramRefHierarchy");
	  	AnalysisObjectRef[] nodeRefs = mainFlowRef.getChildRefs();
	  	
	  	// A null or empty child list skips the whole node section.
	  	if ((nodeRefs != null) && (nodeRefs.length > 0))
	  	{
		  	buf = new StringBuilder();
	  		
		    ReportUtility.appendNamedSection(buf, getSession(), flowKey, true);
      		
	      if (getSession().isEnabled(flowKey, true))
	      {
		  		AnalysisObjectRef.refreshAttributes(nodeRefs, Flow_wo.NODE_ATTRS);

					for (AnalysisObjectRef nodeRef:nodeRefs)
					{
			  		HashMap nodeAttrMap = nodeRef.getAttributeMap(Flow_wo.NODE_ATTRS);
			  		// Each row is appended with a first argument of 0 into the shared buffer,
			  		// which is printed once after the loop.
			  		NodeRow_wb.appendNodeRow(0, buf, getSession(), nodeAttrMap, nodeRef);
					}
					
	      }
	  		
		  	htmlWriter.print(buf.toString());
	  	}

    } 
    catch (Exception e)
    {     
      // The log entry carries the reference only; the exception itself is not passed to the log.
      AnalysisObject.logError("ResultBoxVisual_WebOutput.createOutput()",
        "Unable to create output for REF=" + getObjectRef());
    }
  }
}
