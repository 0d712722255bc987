/*
 * Converts a two-level compound to XML and parses it back, then checks a nested path and that
 * converting the parsed data yields the same XML string.
 */
package com.dratetro.af.xml;

import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;

import org.junit.Test;

import vdab.core.dataencode.XmlUtility;

public class CompoundXmlLoaderTest {

	@Test
	public void xmlDataParsesBackToTheSameCompound() throws Exception {
		AnalysisCompoundData reading = new AnalysisCompoundData("Reading");
		reading.addAnalysisData("Name", "pump");
		AnalysisCompoundData location = new AnalysisCompoundData("Location");
		location.addAnalysisData("City", "Oslo");
		reading.addAnalysisData(location);
		String xml = XmlUtility.convertAnalysisDataToXml(reading);

		AnalysisData parsed = XmlUtility.convertXmlToAnalysisData(xml);
		assertEquals("Oslo", parsed.getElementByPath("Reading.Location.City").getDataAsString());
		// Equal XML shows that the round trip keeps labels, values, nesting and child order.
		assertEquals(xml, XmlUtility.convertAnalysisDataToXml(parsed));
	}
}
