package com.dratetro.af.xml;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Saves a single node, with its subscribing nodes nested below it, as an "ao" element and
 * creates a node back from such XML, as used for copy and paste of nodes.
 */
public class NodeXmlLoader extends XmlLoader {

	/**
	 * Builds a DOM with the node as the root "ao" element. Any exception is only logged.
	 */
	public NodeXmlLoader(AnalysisNode n) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(buildElement(n));
		} catch (Exception e) {
			AnalysisObject.logError("NodeXmlLoader.constructor", "Exception building XML for node e>" + e);
		}
	}

	public NodeXmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		super(xml);
	}

	private Element buildElement(AnalysisNode n) {
		Element node = document.createElement("ao");
		node.setAttribute("name", n.get_Name());
		node.setAttribute("type", n.getTypeName());
		writeAttributes(node, n);
		for (AnalysisObject o : n.getChildren()) {
			// Only child nodes are nested; other children are not saved.
			if (o instanceof AnalysisNode)
				node.appendChild(buildElement((AnalysisNode) o));
		}
		return node;
	}

	/**
	 * Creates the node of the root "ao" element with its attributes and nested nodes. Returns null
	 * when the document holds no "ao" root.
	 */
	public AnalysisNode createNode() {
		Element root = document.getDocumentElement();
		// The root tag is matched without regard to case.
		if (root == null || !root.getNodeName().equalsIgnoreCase("ao"))
			return null;
		return createNode(root);
	}

	private AnalysisNode createNode(Element an) {
		AnalysisNode a = AnalysisClass.createNodeInstance(an.getAttribute("type"));
		// The name is set before the OK check, so even a node that failed keeps its name.
		a.set_Name(an.getAttribute("name"));
		// A node that could not be created is returned without attributes or children
		if (!a.isOK())
			return a;
		ReportUtility.loadAttributesFromXml(an, a);
		for (Element child : getChildElements(an, "ao"))
			a.addSubscribingNode(createNode(child));
		a.setLoaded();
		return a;
	}

	/**
	 * The XML text of the node, as toXmlString.
	 */
	public String toXml() throws TransformerException {
		return toXmlString();
	}
}
