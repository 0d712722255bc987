/*
 * Writes program files under the home's flows directory, rescans them, and drives one program
 * through trigger, stop, save and remove using the server's executeFunction calls. Each step
 * checks the program's running state or the saved file. The server is started once for the class,
 * and the home comes from the vdab.Home property that TestServer.start sets. The second test loads
 * a flow with an unknown node type.
 */
package com.dratetro.af;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.persistence.ProgramPersistor;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program file in flows/ is listed, loaded, run, stopped, saved and unloaded through the
 * server's functions, as scripts and clients call them.
 */
public class ProgramLifecycleTest {

	static AnalysisContainerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void programRunsStopsSavesAndUnloads() throws Exception {
		File flows = new File(System.getProperty("vdab.Home"), "flows/Tests");
		flows.mkdirs();
		Files.write(new File(flows, "Life.afp").toPath(), TestServer.program("Life",
				"<attr name=\"FlowGroup\" type=\"String\">Tests</attr>"
						+ node("CounterSource", "Count", null, node("SystemOutTarget", "Out", null)))
				.getBytes("UTF-8"));
		// A top-level file is in no group, though its name holds one
		Files.write(new File(flows.getParentFile(), "LoadTests.afp").toPath(), TestServer.program("LoadTests", "").getBytes("UTF-8"));
		server.getProgramPersistor().cachePrograms();
		// The top-level file is listed as ungrouped, and its flow path has no group prefix.
		assertEquals("LoadTests", ProgramPersistor.getUngroupedPrograms()[0].get_FlowPath());

		// Programs are named by group and name, here "Tests/Life".
		server.executeFunction("triggerProcess", new Object[] { "Tests/Life" });
		AnalysisObjectRef ref = (AnalysisObjectRef) server.executeFunction("getObjectRefFromName",
				new Object[] { "Life" });
		AnalysisProgram p = (AnalysisProgram) ref.fetchLocalObject();
		assertTrue(p.isRunning());
		// Once the program runs, the counter's events reach Out within five seconds.
		assertNotNull(TestServer.awaitEvent(find(p, "Out"), 5000));

		ref.executeCommand("Stop");
		assertFalse(p.isRunning());
		// Loaded and stopped, it is started again by its trigger
		server.executeFunction("triggerProcess", new Object[] { "Tests/Life" });
		assertTrue(p.isRunning());
		ref.executeCommand("Stop");
		// The comment is changed after the stop so the save has an edit to write, which shows up
		// as ">saved<" in the file.
		find(p, "Count").set_Comments("saved");
		server.executeFunction("saveProgramByRef", new Object[] { ref });
		String saved = new String(Files.readAllBytes(new File(flows, "Life.afp").toPath()), "UTF-8");
		assertTrue(saved.contains(">saved<"));

		server.executeFunction("removeProgramByRef", new Object[] { ref });
		assertEquals(0, ((AnalysisObjectRef[]) server.executeFunction("getLoadedProgramRefs", new Object[0])).length);
	}

	@Test
	public void unknownNodeTypeLoadsAsUnsupported() throws Exception {
		AnalysisProgram p = TestServer.run(TestServer.program("Odd", node("NoSuchNode", "X", null)));
		AnalysisNode x = find(p, "X");
		// The node keeps its unknown type, which appears again in the program's XML.
		assertTrue(x instanceof UnsupportedNode);
		assertTrue(p.getProgramXml().contains("type=\"NoSuchNode\""));
	}
}
