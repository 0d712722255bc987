/*
 * Loads the built-in form definitions and data-def defaults and checks what they supply. The
 * mailing-address form gets typed, length-limited, required fields, and a new Password def gets
 * its password flag and description.
 */
package com.dratetro.af.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.defaults.AttributeDefaults;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.forms.FormTemplate;

import java.nio.file.Files;

import org.junit.Test;

public class DefXmlLoaderTest {

	@Test
	public void builtInFormsLoadWithTypedFields() throws Exception {
		AFFileUtility.setHomeDirectory(Files.createTempDirectory("vdab").toString());
		EnvLoadUtility.loadFormDefs();
		FormTemplate form = FormTemplate.find("EnterMailingAddress");
		assertEquals("Enters an Address", form.getDescription());
		// Only ZipCode is checked; if the form has no such field, the loop asserts nothing.
		for (AnalysisDataDef def : form.getDataDefs()) {
			if (def.getAttrName().equals("ZipCode")) {
				assertEquals(Integer.class, def.getItsClass());
				assertEquals(5, def.getMaxChars());
				assertTrue(def.isRequired());
			}
		}
		assertEquals(4, form.getTagNames().length);
	}

	@Test
	public void builtInDataDefsBecomeAttributeDefaults() {
		// Fills the defaults that applyDefaults reads, so a def named Password picks up its flag
		// and description.
		EnvLoadUtility.loadDataDefDefaults();
		AnalysisDataDef def = new AnalysisDataDef("Password");
		AttributeDefaults.applyDefaults(def);
		assertTrue(def.isPassword());
		assertEquals("The password associated with the user specified on this node.", def.getAttrDesc());
	}
}
