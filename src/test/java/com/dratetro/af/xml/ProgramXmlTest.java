package com.dratetro.af.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.function.Add;
import com.dratetro.af.source.TimerSource;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramXmlTest {

	static final String FLOW = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<program name=\"Flow1\">\n"
			+ "    <attr name=\"AllowRemoteUse\" type=\"Boolean\">false</attr>\n"
			+ "    <attr name=\"FlowGroup\" type=\"String\">Tests</attr>\n"
			+ "    <attr name=\"FlowName\" type=\"String\">Flow1</attr>\n"
			+ "    <attr name=\"Name\" type=\"String\">AnalysisProgram-unreg</attr>\n"
			+ "    <attr name=\"NumberOfInstances\" type=\"Integer\">1</attr>\n"
			+ "    <attr name=\"ProgramName\" type=\"String\">Flow1</attr>\n"
			+ "    <attr name=\"SyncSource\" type=\"Enum\">0|None</attr>\n"
			+ "    <ao name=\"Timer\" type=\"TimerSource\">\n"
			+ "        <attr name=\"Name\" type=\"String\">Timer</attr>\n"
			+ "        <attr name=\"PollRate\" type=\"Long\">120</attr>\n"
			+ "        <attr name=\"Timeout\" type=\"Long\">10000</attr>\n"
			+ "        <attr name=\"TimeUnit\" type=\"Integer\">60</attr>\n"
			+ "        <attr name=\"TimeValue\" type=\"Integer\">2</attr>\n"
			+ "        <ao name=\"Plus\" type=\"Add\">\n"
			+ "            <attr name=\"Name\" type=\"String\">Plus</attr>\n"
			+ "            <attr name=\"SelectedElement\" type=\"String\">Time</attr>\n"
			+ "        </ao>\n"
			+ "    </ao>\n"
			+ "</program>\n";

	/** Declares the node types the way the server start does. */
	@BeforeClass
	public static void loadNodeDefs() throws Exception {
		AFFileUtility.setHomeDirectory(Files.createTempDirectory("vdab").toString());
		EnvLoadUtility.loadDataDefs(new AnalysisContainer(m -> { }) {
			public String getContainerName() { return "test"; }
		});
	}

	private static AnalysisProgram load(String xml) throws Exception {
		return new XMLObjectLoader(xml).loadProgram(new AnalysisProgram("x"));
	}

	@Test
	public void programLoadsIntoNodeClassesAndSavesBack() throws Exception {
		AnalysisProgram p = load(FLOW);
		AnalysisNode timer = (AnalysisNode) p.getChildren()[0];
		assertTrue(timer instanceof TimerSource);
		assertTrue(timer.getChildren()[0] instanceof Add);
		assertEquals(FLOW, new XMLObjectLoader(p).toXmlString());
	}

	@Test
	public void nodeCopyKeepsAttributesAndSubscribers() throws Exception {
		AnalysisNode timer = (AnalysisNode) load(FLOW).getChildren()[0];
		String xml = new NodeXmlLoader(timer).toXmlString();
		AnalysisNode copy = new NodeXmlLoader(xml).createNode();
		assertEquals(Long.valueOf(120), ((TimerSource) copy).get_PollRate());
		assertEquals("Time", ((AnalysisNode) copy.getChildren()[0]).get_SelectedElement());
		assertEquals(xml, new NodeXmlLoader(copy).toXml());
	}

	/** The event types of the node definitions decide what may follow a node. */
	@Test
	public void addableNodesFollowDeclaredEventTypes() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (AOTypeInfo info : AnalysisClass.getAddableNodeInfo((AnalysisNode) load(FLOW).getChildren()[0], 0))
			names.add(info.getName());
		assertTrue(names.contains("Add"));
		assertTrue(names.contains("Compare"));
		assertFalse(names.contains("IfTrue"));
		assertFalse(names.contains("Case"));
		assertFalse(names.contains("TimerSource"));
	}
}
