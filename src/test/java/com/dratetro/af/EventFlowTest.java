/*
 * Runs a flow in which an EventInput feeds Add, which adds 10, and Add feeds an output target; one
 * compound event with a nested element is sent through it.
 */
package com.dratetro.af;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events published by a node travel along its paths to the nodes subscribed to them.
 */
public class EventFlowTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void compoundEventTravelsThroughFunction() throws Exception {
		AnalysisProgram p = TestServer.run(TestServer.program("Flow",
				node("EventInput", "In", null,
						node("Add", "Plus", "ValueToAdd=Double:10",
								node("SystemOutTarget", "Out", null)))));
		AnalysisCompoundData data = new AnalysisCompoundData("Reading");
		data.addAnalysisData("A", 1.5);
		// The path starts with the compound's own name, so B sits at Reading.Sub.B next to A at
		// Reading.A.
		data.addAnalysisDataOnPath("Reading.Sub.B", 2.0);
		p.processEvent(new AnalysisEvent("test", data));
		AnalysisEvent out = TestServer.awaitEvent(find(p, "Out"), 5000);
		// Both numbers had 10 added: 1.5 became 11.5 and the nested 2.0 became 12.0.
		assertEquals(11.5, out.getAnalysisData().getElementByPath("Reading.A").getDataAsDouble(), 0.0);
		assertEquals(12.0, out.getAnalysisData().getElementByPath("Reading.Sub.B").getDataAsDouble(), 0.0);
		// This checks identity, not equality: Plus processed the very data object that was sent.
		assertTrue(find(p, "Plus").getLastProcessedEvent().getAnalysisData() == data);
	}
}
