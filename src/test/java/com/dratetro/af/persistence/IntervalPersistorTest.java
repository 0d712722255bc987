/*
 * Starts a server whose IntervalPersistor is a DBIntervalPersistor on an H2 file database in a
 * temporary folder. The test opens, closes and reopens an interval named Shift through the server.
 * It then checks the stored order and open end, and that an IntervalInput program publishes the
 * newest interval. A second persistor on the same URL must see the same data, keep working after
 * _reset, and be able to remove and clear intervals.
 */
package com.dratetro.af.persistence;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFTimeInterval;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Intervals started and stopped on the container are kept in its interval database, where an
 * IntervalInput finds them.
 */
public class IntervalPersistorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void intervalsStartStopAndOutliveTheConnection() throws Exception {
		String url = "jdbc:h2:file:" + new File(tmp.getRoot(), "interval");
		AnalysisContainerServer server = TestServer.start("<ao name=\"IntervalPersistor\" class=\"com.dratetro.af.persistence.DBIntervalPersistor\">"
				+ "<attr name=\"DBDriver\">org.h2.Driver</attr><attr name=\"ConnectURL\">" + url + "</attr></ao>");
		server.func_startInterval("Shift");
		// Puts a gap between start and stop, so the closed interval's end is later than its start.
		Thread.sleep(10);
		server.func_stopInterval("Shift");
		server.func_startInterval("Shift");
		assertEquals(Boolean.TRUE, server.get_HasOpenIntervals());

		// Newest first; the open one reads with end 0
		AFTimeInterval[] shifts = server.getIntervalPersistor().readIntervals("Shift");
		assertEquals(2, shifts.length);
		// The reopened Shift is newest and still open.
		assertEquals(0, shifts[0].getEndTime());
		assertTrue(shifts[1].getEndTime() > shifts[1].getStartTime());

		// An IntervalInput publishes the stored interval it is named for
		AnalysisProgram p = TestServer.run(program("Intervals",
				node("IntervalInput", "Shifts", "IntervalName=String:Shift", node("SystemOutTarget", "Out", null))));
		p._trigger();
		AnalysisEvent out = TestServer.awaitEvent(find(p, "Out"), 5000);
		// The IntervalInput publishes the start of the newest, open interval.
		assertEquals(shifts[0].getStartTime(), out.getAnalysisData().getElementByPath("Interval.StartTime").getData());

		// Opened again, as after a restart, the store knows the open interval; a reopened
		// connection still serves
		DBIntervalPersistor again = new DBIntervalPersistor();
		again.set_DBDriver("org.h2.Driver");
		again.set_ConnectURL(url);
		again._init();
		// The one open interval is found again from the stored rows.
		assertEquals(1, again.getIntervalCount());
		assertEquals(2, again.readIntervals("Shift").length);
		again._reset();
		// Removing the open interval closes it, giving it an end time, and drops it from the open
		// names while keeping it in storage.
		again.removeInterval("Shift");
		assertTrue(again.readIntervals("Shift")[0].getEndTime() > 0);
		assertArrayEquals(new String[0], again.listIntervalNames());
		assertArrayEquals(new String[] {"Shift"}, again.listStoredIntervals());
		// After clearing, no stored interval remains for Shift.
		again.clearIntervals();
		assertEquals(0, again.readIntervals("Shift").length);
	}
}
