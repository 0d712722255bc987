/*
 * Builds an html post form for editing an object's standard editable data definitions and appends
 * it to the caller's StringBuilder. The definitions come from a remote call on the ref. The form
 * posts to the session's base URL plus the form post path and the session query argument. Hidden
 * fields carry the object ID, a refresh flag and, when one is found, the owning program's ID.
 * Whether the object is running decides which fields are built read-only.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.ObjectAttr_wb;
import com.dratetro.af.web.session.WebSession;

/**
* Renders streams of html form code for web-based user interfaces.
*/

public final class FormWriter {
	static {
		String[] requiredAttributes = new String[] {
			"Title",
			"IconCode",
			"Description"
		};
	}

	public static void appendForm(WebSession session, StringBuilder sb, AnalysisObjectRef aRef){
		// Any failure is logged and not rethrown, so sb may be left holding a partly written form.
		try{
			sb.append("<div class=\"dynamicform\" >")
			;
			AnalysisDataDef[] defs = (AnalysisDataDef[])aRef.executeFunction("getStandardEditableDataDefs");

			String action = session.getBaseURL() + ContainerDefaults.AF_WEBAPP_FORMPOSTPATH + session.getSidForQueryArg1();
			sb.append("\n <form name=\"theForm\" action=\"")
				.append(action)
				.append("\" method=\"post\">")
			;

			//Determine if reload button should be shown
			for (AnalysisDataDef def : defs){
				// Only one reload button is written, for the first definition that asks to refresh
				// on change; the break stops the search there.
				if (def.shouldRefreshOnChange()){
					sb.append(
					"<input type=\"button\" style=\"float: right; " +
					"margin-right: 45%\" ")
					;
					// The button sets the hidden refresh field to Y before submitting, so the post
					// can tell a reload from a normal submit.
					sb.append("onClick=\"")
					.append(
							"document.getElementById('refresh').value='Y'; ")
							.append("submit()\" ")
							.append("value=\"reload\" /> ")
							;
					break;
				}
			}
			sb.append("\n <input type=\"hidden\" name=\"id\" value=\"")
			.append(aRef.getLocalObjectID())
			.append("\" />")
			;
			sb.append("\n <input type=\"hidden\" id=\"refresh\" name=\"refresh\" value=\"N\" />")
			;
			boolean isRunning = false;
			// Programs and container servers get no retid and are treated as not running.
			if (!aRef.isType(AnalysisProgram.class)
					&& !aRef.isType(AnalysisContainerServer.class)){
				try{
					//Pass the owning program's ID as the return ID
					AnalysisObjectRef progRef =
						(AnalysisObjectRef)aRef.executeFunction(
								"getProgramRef");
					if (progRef != null){
						sb.append("\n <input type=\"hidden\" name=\"retid\" value=\"")
						.append(progRef.getLocalObjectID())
						.append("\" />")
						;
					}
					// A missing IsRunning attribute, or any failure in the program ref lookup,
					// leaves isRunning false.
					Boolean lIsRunning = (Boolean)aRef.getAttribute("IsRunning");
					if (lIsRunning != null) isRunning = lIsRunning.booleanValue();
				}catch(Exception e){/*This is OK*/}
			}
			sb.append("\n<table>");
			if (isRunning){
				for (AnalysisDataDef def : defs){
					// While the object is running, the third argument is true exactly for
					// definitions that cannot be edited while running.
					ObjectAttr_wb.build(sb, def, (!def.canEditWhileRunning()));
				}
			} else {
				for (AnalysisDataDef def : defs){
					ObjectAttr_wb.build(sb, def, false);
				}
			}
			sb.append("\n</table>")
			;
			sb.append("\n <p>\t\t<input type=\"submit\" class=\"submit_button\" value=\"submit\" /> ");
			sb.append("\n </form>");
			sb.append("\n </div>");
		} catch (Exception e){
			AnalysisObject.logError("Form_wb.build()",
					"Unable to create output for REF=" + aRef);
		}
	}
}
