package com.dratetro.af.xml;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Writes a container configuration, and reads XML text into compound analysis data.
 */
public class CompoundXmlLoader extends XmlLoader {

	/**
	 * Builds the configuration read back by EnvLoadUtility.loadContainerConfig: a "container" root
	 * with the persisted attributes as "attr" children and each attribute holding an analysis
	 * object as &lt;ao name=attribute class=java.class&gt; with that object's attributes. Any
	 * exception is only logged.
	 */
	public CompoundXmlLoader(AnalysisContainer container) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element cont = document.createElement("container");
			document.appendChild(cont);
			for (AnalysisDataDef def : container.func_getAllAttributeDataDefsNeedingPersistence()) {
				Object value = def.getAttrValue();
				// A nested object becomes an "ao" element carrying its class name, so the reader
				// can create it again.
				if (value instanceof AnalysisObject) {
					Element ao = document.createElement("ao");
					ao.setAttribute("name", def.getAttrName());
					ao.setAttribute("class", value.getClass().getName());
					writeAttributes(ao, (AnalysisObject) value);
					cont.appendChild(ao);
				} else if (value != null) {
					// Attributes with a null value are not written at all.
					ReportUtility.saveAttributeToXml(cont, def);
				}
			}
		} catch (Exception e) {
			// On failure the document may be partly built or null; nothing is thrown to the
			// caller.
			AnalysisObject.logError("CompoundXmlLoader.constructor", "Exception building container configuration e>" + e);
		}
	}

	public CompoundXmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		super(xml);
	}

	/**
	 * Turns the document into analysis data: an element holding elements becomes compound data
	 * labelled with its tag, any other element simple data holding its text.
	 */
	public AnalysisData parseCompound() {
		return parseElement(document.getDocumentElement());
	}

	private AnalysisData parseElement(Element element) {
		// Only element children count, so text mixed in with child elements is lost.
		Element[] children = getChildElements(element, "*");
		// A leaf keeps only its text; the element's attributes are dropped.
		if (children.length == 0)
			return new AnalysisData(element.getNodeName(), element.getTextContent());
		AnalysisCompoundData compound = new AnalysisCompoundData(element.getNodeName());
		for (Element child : children)
			compound.addAnalysisData(parseElement(child));
		return compound;
	}
}
