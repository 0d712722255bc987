/*
 * Appends the text buffer of a text box object as html; renderTextBox also wraps it in a div
 * opened and closed by ReportUtility. Text of type TextType.HTML is appended as is. Other text is
 * escaped and split on newlines, and only the last Rows lines are kept, each preceded by a p tag.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.TextType;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;
import java.util.StringTokenizer;

public final class TextBoxWriter {

	private static String[] attributeNames =
		new String[] {
		"Title",
		"Name",
		"IconCode",
		"Rows",
		"Columns",
		"TextBuffer",
		"TextType"
	};

	public static String renderTextBox(WebSession session, AnalysisObjectRef aRef){
		StringBuilder sb = ReportUtility.openDivForClass(aRef);
		appendTextBox(session, sb, aRef);
		ReportUtility.closeDiv(sb);
		return sb.toString();
	}

	public static void appendTextBox(WebSession session, StringBuilder sb, AnalysisObjectRef aRef){
		try {
			HashMap attrs = aRef.getAttributeMap(attributeNames);
			appendTextBuffer(sb, attrs);
		} catch (Exception e) {
			AnalysisObject.logError("TextBox_wb.build()",
					"Unable to read attributes for textbox REF=" + aRef);
		}
	}

	/**
	 * Appends the text buffer, either directly as html or as escaped
	 * lines keeping only the last rows.
	 */
	public static void appendTextBuffer(StringBuilder sb, HashMap attrs){
		String text = (String)attrs.get("TextBuffer");
		Integer rows = (Integer)attrs.get("Rows");
		Integer textType = (Integer)attrs.get("TextType");
		// Five lines are kept when Rows is absent.
		int maxLines = 5;
		if (rows != null) maxLines = rows.intValue();

		//Determine if html string should be output directly
		if (textType != null
				&& textType.intValue() == TextType.HTML) {
			sb.append(text);
		}
		else {
			String escText = ReportUtility.escapeHtml(text);

			//Parse out the lines, excess lines will scroll off
			StringTokenizer st = new StringTokenizer(escText, "\n");
			int numTokens = st.countTokens(),
			numIgnoreTokens = numTokens - maxLines;
			while (st.hasMoreTokens() && numIgnoreTokens-- > 0){
				st.nextToken();
			}
			while (st.hasMoreTokens()){
				sb.append("<p>")
				.append(st.nextToken());
			}
		}
	}
}
