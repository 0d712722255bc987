/*
 * Appends an html table listing each object ref returned by the ref's getAllObjectRefs call, one
 * row per ref with its local ID, class simple name, title and name. Attributes for all refs are
 * refreshed in one batch before each row reads its map. Errors are written into the same output by
 * Exception_wb, possibly after a partly written table.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.Exception_wb;
import com.dratetro.af.web.pages.ObjectRef_wo_A;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

public final class ProgramTableWriter {
	private static String[] attributeNames =
		new String[] {
		"Title",
		"LocalID",
		"Name"
	};

	public static void appendProgramTable(ObjectRef_wo_A object, StringBuilder sb, WebSession session, AnalysisObjectRef aRef){
		try {
			AnalysisObjectRef[] descendants =
				(AnalysisObjectRef[])aRef.executeFunction("getAllObjectRefs");
			// A null or empty result appends nothing at all.
			if (descendants != null && descendants.length > 0) {
				sb.append("\n<div class=\"program_table\">");
				sb.append("\n<table >");
				AnalysisObjectRef.refreshAttributes(descendants, attributeNames);
				for (AnalysisObjectRef oRef : descendants){
					HashMap attrs = oRef.getAttributeMap(attributeNames);
					appendTableRow(sb, attrs, oRef);
				}
				sb.append("\n</table>");
				sb.append("\n</div >");
			}
		}
		catch (Exception e){
			Exception_wb.appendError(sb, "Could not build program table",e);
		}
	}

	private static void appendTableRow(StringBuilder sb, HashMap attrs, AnalysisObjectRef aRef){
		sb.append("\n<tr>");
		// String.valueOf turns a missing attribute into the text null before escaping.
		sb.append("\n<td>")
			.append(ReportUtility.escapeHtml(String.valueOf(attrs.get("LocalID"))))
			.append("\n</td>")
			;
		sb.append("\n<td>")
			.append(aRef.getClassSimpleName())
			.append("\n</td>")
			;
		sb.append("\n<td>")
			.append(ReportUtility.escapeHtml(String.valueOf(attrs.get("Title"))))
			.append("\n</td>")
			;
		sb.append("\n<td>")
			.append(ReportUtility.escapeHtml(String.valueOf(attrs.get("Name"))))
			.append("\n</td>")
			;
		sb.append("\n</tr>")
		;
	}
}
