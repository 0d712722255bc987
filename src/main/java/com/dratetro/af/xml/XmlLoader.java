package com.dratetro.af.xml;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of the XML loaders. Holds the DOM being read or written, writes the persisted attributes of
 * an object as "attr" elements and turns the DOM back into text.
 */
public class XmlLoader {

	protected Document document;

	public XmlLoader() {
	}

	/**
	 * Parses the XML text into the document.
	 */
	public XmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parse
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Writes every attribute that needs persistence and has a value as an
	 * &lt;attr name= type=&gt;value&lt;/attr&gt; child of the element, the form
	 * ReportUtility.loadAttributesFromXml reads back.
	 */
	protected void writeAttributes(Element element, AnalysisObject ao) {
		for (AnalysisDataDef def : ao.func_getAllAttributeDataDefsNeedingPersistence()) {
			// Attributes with a null value are skipped and write no element.
			if (def.getAttrValue() != null)
				ReportUtility.saveAttributeToXml(element, def);
		}
	}

	public String toXmlString() throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Returns the value of an "attr" element converted to its type attribute: Integer, Long,
	 * Double or Boolean; anything else stays a String.
	 */
	protected static Object getTypedValue(Element attr) {
		String type = attr.getAttribute("type");
		String value = attr.getTextContent();
		// Type names are matched with case, unlike tag names, so "integer" stays a String.
		if (type.equals("Integer"))
			return Integer.valueOf(value.trim());
		if (type.equals("Long"))
			return Long.valueOf(value.trim());
		if (type.equals("Double"))
			return Double.valueOf(value.trim());
		if (type.equals("Boolean"))
			return Boolean.valueOf(value.trim());
		return value;
	}

	/**
	 * Sets each direct "attr" child of the element on the builder. An attribute the builder
	 * refuses is logged and skipped.
	 */
	protected static void setAttributes(Element element, AnalysisObject builder) {
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Only direct children, so attr elements of nested ao or attrdef elements are not
			// applied here.
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("attr")) {
				Element attr = (Element) n;
				try {
					builder.setAttribute(attr.getAttribute("name"), getTypedValue(attr));
				} catch (Exception e) {
					AnalysisObject.logError("XmlLoader.setAttributes()", "Unable to set ATTR=" + attr.getAttribute("name") + " e>" + e);
				}
			}
		}
	}

	/**
	 * Returns the direct children of the element with the given tag name, or all of them for "*".
	 */
	protected static Element[] getChildElements(Element element, String tag) {
		ArrayList al = new ArrayList();
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// The tag match ignores case; "*" matches every element.
			if (n.getNodeType() == Node.ELEMENT_NODE && (tag.equals("*") || n.getNodeName().equalsIgnoreCase(tag)))
				al.add(n);
		}
		// Returns an empty array when nothing matches, never null.
		return (Element[]) al.toArray(new Element[al.size()]);
	}
}
