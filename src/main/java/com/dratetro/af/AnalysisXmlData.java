package com.dratetro.af;

/**
 * Data that holds an XML document as its text.
 */
public class AnalysisXmlData extends AnalysisData {

	private static final long serialVersionUID = 1L;

	public AnalysisXmlData(String label, String xml) {
		// The XML is kept as plain text and is not parsed here.
		super(label, xml);
	}
}
