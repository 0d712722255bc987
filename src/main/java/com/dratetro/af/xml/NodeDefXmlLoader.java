package com.dratetro.af.xml;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.builder.AnalysisDataDefBuilder;
import com.dratetro.af.builder.AnalysisNodeDefBuilder;
import com.dratetro.af.classload.ExtensionLoader;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads node definitions:
 * &lt;nodedefs&gt;&lt;nodedef name="NodeName" class="java.class.Name"&gt; with "attr" children
 * for the node settings (Group, ConsumedEventTypes, PublishedEventTypes, NodeDescTemplate,
 * NodeOverview, NodeQuality ...) and "attrdef name=" children defining the node's attributes.
 */
public class NodeDefXmlLoader extends XmlLoader {

	public NodeDefXmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		super(xml);
	}

	/**
	 * Declares every node defined in the document. A node whose class cannot be loaded is logged
	 * and skipped.
	 * @return the number of nodes declared
	 */
	public int loadNodeDefs() {
		int count = 0;
		NodeList nl = document.getElementsByTagName("nodedef");
		for (int i = 0; i < nl.getLength(); i++) {
			Element nodeDef = (Element) nl.item(i);
			String name = nodeDef.getAttribute("name");
			String className = nodeDef.getAttribute("class");
			try {
				// A class that cannot be loaded throws here and skips the node before any
				// definition is changed.
				Class nodeClass = ExtensionLoader.loadClass(className);
				// Attribute definitions come first so the sample node made when the name is
				// declared already has their defaults.
				for (Element attrDef : getChildElements(nodeDef, "attrdef")) {
					// Builds on the definition that the node class already has for this attribute.
					AnalysisDataDefBuilder builder = new AnalysisDataDefBuilder(nodeClass,
							AnalysisObject.getClassAttributeDataDef(nodeClass, attrDef.getAttribute("name")));
					setAttributes(attrDef, builder);
				}
				AnalysisNodeDefBuilder builder = new AnalysisNodeDefBuilder(name, className);
				setAttributes(nodeDef, builder);
				count++;
			} catch (Exception e) {
				AnalysisObject.logError("NodeDefXmlLoader.loadNodeDefs()", "Unable to define NODE=" + name + " CLASS=" + className + " e>" + e);
			}
		}
		// Counts only nodes whose class loaded and whose declaration threw nothing.
		return count;
	}
}
