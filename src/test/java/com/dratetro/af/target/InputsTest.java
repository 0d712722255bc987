/*
 * Drives input nodes directly from the test, as a display would, and checks what reaches the
 * SystemOutTarget behind each. The switch and form test calls the input methods and then awaits
 * the output events. The trigger test checks that a second trigger within the minimum time changes
 * nothing, and that the node stays disabled until that time passes. The last test reads the field
 * definitions of a built-in form.
 */
package com.dratetro.af.target;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.forms.DynamicForm;
import com.dratetro.af.input.SwitchInput;
import com.dratetro.af.input.TriggerInput;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Switch and form inputs feed a flow with what a display gives them; a trigger input ignores
 * presses within its minimum trigger time.
 */
public class InputsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void switchAndFormFeedTheFlow() throws Exception {
		AnalysisProgram p = TestServer.run(program("Panel",
				node("SwitchInput", "Sw", "SwitchLabel=String:pump", node("SystemOutTarget", "SwOut", null))
				+ node("DynamicForm", "Mail", "FormName=String:EnterEMail", node("SystemOutTarget", "FormOut", null))));
		// Sets the State field to true and reads the same field back in one call.
		Object[] state = ((SwitchInput) find(p, "Sw")).func_processInputAndGet(new Object[] { true }, new String[] { "State" });
		assertArrayEquals(new Object[] { true }, state);
		// The switch publishes its state under its SwitchLabel.
		assertEquals(true, TestServer.awaitEvent(find(p, "SwOut"), 5000).getAnalysisData().getElementByPath("pump").getData());

		DynamicForm form = (DynamicForm) find(p, "Mail");
		// An incoming event's data fills the matching form field, EMail is set directly, and
		// _trigger sends the form.
		form.processEvent(new AnalysisEvent("People", new AnalysisData("FirstName", "Ada")));
		form.setAttribute("EMail", "ada@example.org");
		form._trigger();
		AnalysisData sent = TestServer.awaitEvent(find(p, "FormOut"), 5000).getAnalysisData();
		// Fields are published under the form's name.
		assertEquals("Ada", sent.getElementByPath("EnterEMail.FirstName").getDataAsString());
		assertEquals("ada@example.org", sent.getElementByPath("EnterEMail.EMail").getDataAsString());
	}

	@Test
	public void triggerInputWaitsItsMinimumTime() throws Exception {
		AnalysisProgram p = TestServer.run(program("Button", node("TriggerInput", "Go", "MinTriggerTime=Long:300")));
		TriggerInput go = (TriggerInput) find(p, "Go");
		go._trigger();
		Long first = go.get_LastTriggerTime();
		// This second trigger falls within MinTriggerTime, so it is ignored and the last trigger
		// time stays the same.
		go._trigger();
		assertEquals(first, go.get_LastTriggerTime());
		assertFalse(go.isEnabled());
		long end = System.currentTimeMillis() + 10000;
		while (!go.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(go.isEnabled());
	}

	@Test
	public void formDirectoryFieldOffersHomeDirectoriesUntilAPathTypeIsChosen() throws Exception {
		AnalysisProgram p = TestServer.run(program("Save", node("DynamicForm", "Save", "FormName=String:SaveFileLocally")));
		AnalysisDataDef[] defs = ((DynamicForm) find(p, "Save")).func_getAllFormDataDefs();
		// SaveFileLocally's second field is LocalDirectory; with no path type chosen, its pick
		// values include config.
		assertEquals("LocalDirectory", defs[1].getAttrName());
		assertTrue(Arrays.asList(defs[1].getPickValues()).contains("config"));
	}
}
