/*
 * Renders results from ResultBoxVisual objects as html tables. appendResultsTable takes either the
 * ref itself or its displayed descendants of that type and refreshes their result attributes in
 * one batch. It then picks one of two layouts. If every ref has MaxRows of exactly 1, it writes a
 * single two-column Metric and Value table from the first data item of each ref. Otherwise each
 * ref gets a header row of sub-data labels, followed by one row per data item with an optional
 * formatted timestamp and its values. A failure for one ref skips that ref; other failures are
 * logged.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.web.session.WebSession;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Renders streams of html results table code for web-based user interfaces.
 */

public final class ResultsTableWriter {
	private static String[] attributeNames =
		new String[] {
		"Title",
		"Name",
		"IconCode"
	};

	public static String renderResults(WebSession session, AnalysisObjectRef aRef){
		StringBuilder sb = new StringBuilder();
		appendResults(session, sb, aRef);
		return sb.toString();
	}

	public static void appendResults(WebSession session, StringBuilder sb, AnalysisObjectRef aRef){
		try {
			aRef.getAttributeMap(attributeNames);
			appendResultsTable(sb, aRef);
		} catch (Exception e) {
			AnalysisObject.logError("Chart_wb.build()",
					"Unable to read attributes for chart REF=" + aRef);
		}
	}

	/**
	 * Builds a results table from the TimeSeriesData of the
	 * ResultBoxVisual objects found from aRef.
	 */
	public static void appendResultsTable(StringBuilder sb, AnalysisObjectRef aRef){

		try {
			/* Search the descendant tree from aRef and find all
			 * ResultBoxVisual objects and generate an output overlay that
			 * shows each of their datasets.
			 */
			AnalysisObjectRef[] searchRefs;
			if (aRef.isType(ResultBoxVisual.class)){
				searchRefs = new AnalysisObjectRef[]{aRef};
			} else {
				searchRefs =
					(AnalysisObjectRef[]) aRef
					.executeFunction(
							"getAllDisplayedDescendentRefsOfType",
							ResultBoxVisual.class
					);
			}
			// This local array shadows the static field of the same name, so only these four
			// attributes are refreshed.
			String[] attributeNames ={
				"TimeSeriesData",
				"NumberPrecision",
				"MaxRows",
				"Verbose"};
			AnalysisObjectRef.refreshAttributes(
					searchRefs, attributeNames
			);
			/* Check if all searchRefs have a max MaxRows == 1
			 * If so, build a tabular report - vertical axis by
			 * metric, table column is separate result
			 */
			boolean isSingleDataSetPerRefMode = false;
			// With an empty searchRefs array the loop finds no mismatch, so the single-dataset
			// layout is chosen and an empty table is written.
			try {
				isSingleDataSetPerRefMode = true;
				for (AnalysisObjectRef oRef : searchRefs){
					Integer mRows = (Integer)oRef.getAttribute("MaxRows");
					// A missing MaxRows counts as not equal to 1; for example, MaxRows values 1,
					// 1, 3 select the multi-row layout.
					if (mRows == null || mRows.intValue() != 1){
						isSingleDataSetPerRefMode = false;
						break;
					}
				}
			} catch (Exception e) {
				// Any failure while reading MaxRows falls back to the multi-row layout.
				isSingleDataSetPerRefMode = false;
			}

			if (isSingleDataSetPerRefMode){
				sb.append("\n<div class=\"results_table\" >");
				sb.append("\n<table>");

				// isFirst spans all refs, so the Metric and Value header appears once, before the
				// first metric of the whole table.
				boolean isFirst = true;
				for (AnalysisObjectRef oRef : searchRefs){
					try {
						// The values come back in the order the names were asked for, so vals[0]
						// through vals[3] are data, precision, date format and verbose.
						Object vals[] =
							oRef
							.getAttributeValues(new String[]{
								"TimeSeriesData",
								"NumberPrecision",
								"TimeDateFormat",
								"Verbose"});
						if (vals[0] != null){
							AnalysisData[] datas = (AnalysisData[])vals[0];
							int decPrecision = 4;
							if (vals[1] != null) decPrecision = (Integer)vals[1];
							boolean verbose = false;
							if (vals[3] != null) verbose = ((Boolean)vals[3]).booleanValue();

							//Gather processed data items
							AnalysisData[] dataItems = datas[0].getAllSimpleSubData();
							for (AnalysisData metric : dataItems){
								if (isFirst) {
									sb.append("\n<tr class=\"result_header\" border=\"1\" >");
									sb.append("\n<td class=\"result_header\" >")
									.append("Metric")
									.append("</td>");
									sb.append("\n<td class=\"result_header\" >")
									.append("Value")
									.append("</td>");
									sb.append("\n</tr>");
									isFirst = false;
								}
								appendDataRow(
										sb,
										metric,
										verbose,
										decPrecision
								);
							}
						}
					} catch (Exception e) {
						// A ref that fails is skipped, though any rows already appended for it
						// stay in the table.
						continue;
					}
				}
				sb.append("\n</table>");
				sb.append("\n</div >");
			} else {

				sb.append("\n<div class=\"results_table\" >");
				sb.append("\n<table>");
				for (AnalysisObjectRef oRef : searchRefs){
					try {
						Object vals[] =
							oRef
							.getAttributeValues(new String[]{
								"TimeSeriesData",
								"NumberPrecision",
								"TimeDateFormat",
								"Verbose"});
						if (vals[0] != null){
							AnalysisData[] datas = (AnalysisData[])vals[0];
							int decPrecision = 4;
							if (vals[1] != null) decPrecision = (Integer)vals[1];
							String timestampFormat = null;
							SimpleDateFormat tdFormat = null;
							// Without a TimeDateFormat value, tdFormat stays null and the
							// timestamp cells are left empty.
							if (vals[2] != null){
								timestampFormat = (String)vals[2];
								tdFormat = new SimpleDateFormat(timestampFormat);
							}
							boolean verbose = false;
							if (vals[3] != null) verbose = ((Boolean)vals[3]).booleanValue();

							//Gather processed data items
							if (datas.length > 0){
								// Each ref writes its own header row from its first data item, so
								// a table built from several refs has several header rows.
								boolean isFirst = true;
								for (AnalysisData row : datas){
									if (isFirst) {
										appendHeaderRow(sb, row, verbose);
										isFirst = false;
									}
									appendDataRow(sb, row, tdFormat, decPrecision);
								}
							}
						}
					} catch (Exception e) {
						continue;
					}
				}
				sb.append("\n</table>");
				sb.append("\n</div >");
			}//End branch, building reports based on single metric per result or multiple

		} catch (Exception e){
			AnalysisObject.logError("ResultBoxVisual_wc.build",
					"Unable to create output for REF=" + aRef);
		}
	}

	/**
	 * The empty first cell sits above the timestamp column that the multi-row appendDataRow
	 * writes.
	 */
	private static void appendHeaderRow(
			StringBuilder sb,
			AnalysisData row,
			boolean verbose
			){
		//Write header to top of column
		sb.append("\n<tr border=\"1\" >");
		sb.append("\n<td  class=\"result_header\" >  ");
		sb.append("\n</td>")
		;

		AnalysisData[] items = row.getAllSimpleSubData();
		for (AnalysisData aData : items){
			sb.append("\n<td  class=\"result_header\" >")
			;
			// Verbose mode shows the path form from trimPathParts(2) instead of the short label.
			if (verbose) {
				sb.append(ReportUtility.escapeHtml(String.valueOf(aData.trimPathParts(2))))
				;
			} else {
				sb.append(ReportUtility.escapeHtml(String.valueOf(aData.getLabel())))
				;
			}
			sb.append("\n</td>")
			;
		}
		sb.append("\n</tr>")
		;
	}

	/**
	 * Writes one row of the single-dataset layout: the metric's label or trimmed path, then its
	 * value formatted with decPrecision.
	 */
	private static void appendDataRow(
			StringBuilder sb,
			AnalysisData metric,
			boolean verbose,
			int decPrecision
			){
		//Write one metric label and its value
		sb.append("\n<tr border=\"1\" >");
		sb.append("\n<td class=\"result_label\">  ");
		if (verbose) {
			sb.append(ReportUtility.escapeHtml(String.valueOf(metric.trimPathParts(2))))
			;
		} else {
			sb.append(ReportUtility.escapeHtml(String.valueOf(metric.getLabel())))
			;
		}
		sb.append("\n</td>")
		;
		sb.append("\n<td class=\"result_data\" >  ")
		.append(metric.getFormattedNumeric(decPrecision, null))
		.append("\n</td>")
		;
		sb.append("\n</tr>")
		;
	}

	/**
	 * Writes one row of the multi-row layout: a timestamp cell, then one cell per simple sub-data
	 * item, in the same order as the header cells written by appendHeaderRow.
	 */
	private static void appendDataRow(
			StringBuilder sb,
			AnalysisData row,
			SimpleDateFormat tdFormat,
			int decPrecision
			){
		//Write timestamp
		sb.append("\n<tr border=\"1\" >");
		sb.append("\n<td  class=\"result_time\" >");
		if (tdFormat != null) {
			sb.append(tdFormat.format(new Date(row.getTimestamp())));
		}
		sb.append("\n</td>")
		;

		//Write results
		AnalysisData[] items = row.getAllSimpleSubData();
		for (AnalysisData aData : items){
			sb.append("\n<td  class=\"result_data\" >")
			.append(aData.getFormattedNumeric(decPrecision, null))
			.append("\n</td>")
			;
		}
		sb.append("\n</tr>")
		;
	}

}
