package com.dratetro.af.xml;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.builder.AnalysisDataDefBuilder;
import com.dratetro.af.defaults.AttributeDefaults;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads default attribute definitions:
 * &lt;datadefs&gt;&lt;datadef name=&gt; with "attr" children (Desc, Enum, SpecialType,
 * Category ...). Each becomes the default definition for attributes of that name.
 */
public class DataDefXmlLoader extends XmlLoader {

	public DataDefXmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		super(xml);
	}

	/**
	 * Registers every datadef of the document with AttributeDefaults.
	 * @return the number of definitions loaded
	 */
	public int loadDataDefs() {
		// Finds datadef elements at any depth, not only directly under the root.
		NodeList nl = document.getElementsByTagName("datadef");
		for (int i = 0; i < nl.getLength(); i++) {
			Element dataDef = (Element) nl.item(i);
			AnalysisDataDef def = new AnalysisDataDef(dataDef.getAttribute("name"));
			// Attr children that fail are logged by setAttributes, and the definition is still
			// registered.
			setAttributes(dataDef, new AnalysisDataDefBuilder(def));
			AttributeDefaults.putDefault(def.getAttrName(), def);
		}
		// Every datadef found is counted, since none is skipped.
		return nl.getLength();
	}
}
