/*
 * Saves a DBEventPersistor's Password attribute to an XML element and loads it into a new
 * persistor. It checks that the stored text doesn't contain the plain password and that loading
 * restores it exactly.
 */
package com.dratetro.af.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.persistence.DBEventPersistor;
import com.dratetro.af.web.fragments.ReportUtility;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Passwords are stored protected, through the stand-in codec, and read back as they were.
 */
public class StoredFormsTest {

	@Test
	public void protectedPasswordAttributeReadsBack() throws Exception {
		DBEventPersistor saved = new DBEventPersistor();
		saved.set_Password("S3cret!pw");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement("ao");
		ReportUtility.saveAttributeToXml(element, saved.getAttributeDataDef("Password"));
		String stored = element.getTextContent();
		assertTrue(stored.startsWith("[-"));
		assertFalse(stored.contains("S3cret"));

		DBEventPersistor loaded = new DBEventPersistor();
		ReportUtility.loadAttributesFromXml(element, loaded);
		assertEquals("S3cret!pw", loaded.get_Password());
	}
}
