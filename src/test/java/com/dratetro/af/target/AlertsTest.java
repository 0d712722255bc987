/*
 * Runs alert flows on the shared test server and checks the server-wide alert list, intervention
 * references and alert streaming. The first test clears all alerts and raises alerts through an
 * AlertTarget. It then saves a program with an AlertInput and checks that the intervention lists
 * that program and its chart. The second test feeds alert data straight into an AlertInput to show
 * that it filters by category.
 */
package com.dratetro.af.target;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.TestServer;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.datatypes.AFAlert;
import com.dratetro.af.remote.AnalysisObjectRef;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An alert target raises alerts with interventions and suppresses repeats of a label; alert
 * inputs and alert stream inputs pass on the alerts of their category.
 */
public class AlertsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * The label is what the alert target compares for suppression: the same label repeats, a new
	 * one does not.
	 */
	private static AnalysisEvent reading(String label) {
		return new AnalysisEvent("Plant", new AnalysisData(label, 3));
	}

	@Test
	public void alertRaisesInterventionAndRepeatIsSuppressed() throws Exception {
		AnalysisContainerServer server = AnalysisContainerServer.getInstance();
		// The server keeps alerts across tests, so the counts below start from zero only after
		// this reset.
		server.func_resetAllAlerts();
		// Category 2 is expected to read back as Resources; SuppressTime keeps a second reading
		// with the same label from raising a new alert.
		AnalysisProgram p = TestServer.run(program("Alarm",
				node("EventInput", "In", null,
						node("AlertTarget", "Alarm", "AlertCategory=Integer:2;AlertSeverity=Integer:3;AlertInfo=String:Pump low;SuppressTime=Integer:60",
								node("SystemOutTarget", "Out", null)))
				+ node("AlertStreamInput", "Stream", "AlertCategory=Integer:2", node("SystemOutTarget", "Streamed", null))));
		p.processEvent(reading("pump"));
		AnalysisEvent alert = TestServer.awaitEvent(find(p, "Out"), 5000);
		assertEquals("Resources", alert.getAnalysisData().getElementByPath("Alert.Category").getDataAsString());
		assertEquals("Pump low", alert.getAnalysisData().getElementByPath("Alert.Info").getDataAsString());
		// One alert, and one intervention for it, are now held by the server.
		assertEquals(1, server.getAlerts().length);
		assertEquals(1, server.func_getInterventionRefs().length);
		// The server streams the alert to the stream inputs of its category.
		assertEquals("Pump low", TestServer.awaitEvent(find(p, "Streamed"), 5000).getAnalysisData()
				.getElementByPath("Alert.Info").getDataAsString());

		// The same label again within SuppressTime raises nothing; another label raises a second alert.
		p.processEvent(reading("pump"));
		assertEquals(1, server.getAlerts().length);
		// The suppressed repeat leaves the server still reporting itself alerted.
		assertEquals(Boolean.TRUE, server.get_IsAlerted());
		p.processEvent(reading("valve"));
		assertEquals(2, server.getAlerts().length);

		// An alert program (one with an AlertInput of that category) gets the alert; its chart is
		// shown at the alert's time.
		AnalysisProgram onAlert = TestServer.run(program("OnAlert",
				node("AlertInput", "Incoming", "AlertCategory=Integer:2",
						node("SystemOutTarget", "Seen", null), node("Chart", "Trend", null))));
		// After this program is saved, the intervention lists it as its one program and its Chart
		// as its one visual.
		server.func_saveProgramByRef(new AnalysisObjectRef(onAlert, server));
		AnalysisIntervention itv = (AnalysisIntervention) server.func_getInterventionRefs()[0].fetchLocalObject();
		AnalysisObjectRef[] programs = itv.func_getInterventionPrograms();
		assertEquals(1, programs.length);
		AnalysisEvent seen = TestServer.awaitEvent(find(programs[0].fetchLocalObject(), "Seen"), 5000);
		assertEquals("Pump low", seen.getAnalysisData().getElementByPath("Alert.Info").getDataAsString());
		AnalysisObjectRef[] visuals = itv.func_getInterventionVisuals(AnalysisVisual.class);
		assertEquals(1, visuals.length);
		// The chart's time of interest equals the intervention's last alert time.
		assertEquals(itv.get_LastAlert(), ((AnalysisVisual) visuals[0].fetchLocalObject()).get_TimeOfInterest());

		// Resetting this intervention leaves the server with no intervention references.
		itv.func_resetAlert();
		assertEquals(0, server.func_getInterventionRefs().length);
	}

	@Test
	public void alertInputPassesOnlyAlertsOfItsCategory() throws Exception {
		AnalysisProgram p = TestServer.run(program("Filter",
				node("AlertInput", "Incoming", "AlertCategory=Integer:2;Match=String:Pump",
						node("SystemOutTarget", "Passed", null))));
		// The two alerts differ only in the third argument, 1 versus 2. Both texts match Pump, so
		// the category alone decides which one passes.
		long now = System.currentTimeMillis();
		p.processEvent(new AnalysisEvent("Plant", new AFAlert(now, "test", 1, 1, "Pump door open").getAnalysisData()));
		p.processEvent(new AnalysisEvent("Plant", new AFAlert(now, "test", 2, 1, "Pump low").getAnalysisData()));
		AnalysisEvent passed = TestServer.awaitEvent(find(p, "Passed"), 5000);
		assertEquals("Pump low", passed.getAnalysisData().getElementByPath("Alert.Info").getDataAsString());
	}
}
