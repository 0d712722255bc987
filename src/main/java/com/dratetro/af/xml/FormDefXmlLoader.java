package com.dratetro.af.xml;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.builder.AnalysisDataDefBuilder;
import com.dratetro.af.builder.FormDefBuilder;
import com.dratetro.af.forms.FormTemplate;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads form definitions:
 * &lt;forms&gt;&lt;form name=&gt; with "attr" children for the form (Description, FormGroup,
 * Pickable) and "attrdef name= type=" children for its fields, each with "attr" children
 * (Category, Desc, DefaultValue, SpecialType, Enum ...). The type names a java.lang class and
 * defaults to String.
 */
public class FormDefXmlLoader extends XmlLoader {

	public FormDefXmlLoader(String xml) throws IOException, ParserConfigurationException, SAXException {
		super(xml);
	}

	/**
	 * Creates a FormTemplate for every form in the document.
	 * @return the number of forms loaded
	 */
	public int loadForms() {
		int count = 0;
		NodeList nl = document.getElementsByTagName("form");
		for (int i = 0; i < nl.getLength(); i++) {
			Element formEl = (Element) nl.item(i);
			String name = formEl.getAttribute("name");
			try {
				FormTemplate form = new FormTemplate(name);
				setAttributes(formEl, new FormDefBuilder(form));
				for (Element attrDef : getChildElements(formEl, "attrdef")) {
					String attrName = attrDef.getAttribute("name");
					String type = attrDef.getAttribute("type");
					AnalysisDataDef def = new AnalysisDataDef(attrName);
					// Types are short java.lang names such as Integer. An unknown name throws, and
					// the whole form is dropped.
					def.setItsClass(Class.forName("java.lang." + (type.length() > 0 ? type : "String")));
					setAttributes(attrDef, new AnalysisDataDefBuilder(def));
					form.addDataDef(attrName, def);
				}
				// A form is counted only when it and all of its fields load.
				count++;
			} catch (Exception e) {
				// One bad form is logged and the remaining forms still load.
				AnalysisObject.logError("FormDefXmlLoader.loadForms()", "Unable to load FORM=" + name + " e>" + e);
			}
		}
		return count;
	}
}
