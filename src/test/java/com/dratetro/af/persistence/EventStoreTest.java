/*
 * Each test starts its own server with an EventPersistor defined in XML: a SQLite database in a
 * temporary folder, or the .afe file under the server home. It stops the server afterwards. Events
 * come either from the TICKS program, a TimerSource named Tick whose events are persisted, or
 * straight through persistEvents. They are read back by path through func_retrieveEvents. The
 * tests cover reading back and purging by save-till time, trend checks against stored history, and
 * reopening the .afe file so that it appends to the records already there.
 */
package com.dratetro.af.persistence;

import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.TestServer;
import com.dratetro.af.background.PurgeDatabase;
import com.dratetro.af.datatypes.AFEventSearchInfo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Events a running program persists go to the container's event store, a database or the .afe
 * file, and come back from it.
 */
public class EventStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopServer() {
		TestServer.stop();
	}

	/**
	 * Builds the EventPersistor element with PayloadType 1 plus any extra attributes given.
	 */
	private static String eventPersistor(String cls, String attrs) {
		return "<ao name=\"EventPersistor\" class=\"com.dratetro.af.persistence." + cls + "\">"
				+ "<attr name=\"PayloadType\" type=\"Integer\">1</attr>" + attrs + "</ao>";
	}

	private static final String TICKS = program("Store",
			node("TimerSource", "Tick", "TimeUnit=Integer:1;TimeValue=Integer:1;EventPersistTime=Long:60"));

	/**
	 * Asks for up to 100 stored events whose path matches.
	 */
	private static AnalysisEvent[] retrieve(AnalysisContainerServer server, String path) {
		AFEventSearchInfo query = new AFEventSearchInfo();
		query.setPath(path);
		return server.func_retrieveEvents(query, 100, true);
	}

	@Test
	public void databaseStoresReadsBackAndPurges() throws Exception {
		AnalysisContainerServer server = TestServer.start(eventPersistor("DBEventPersistor",
				"<attr name=\"ConnectURL\">jdbc:sqlite:" + new File(tmp.getRoot(), "events.db") + "</attr>"));
		server.getBackgroundRunner().stop();	// the test runs the background tasks itself
		AnalysisProgram ticks = TestServer.run(TICKS);
		// Polls up to 200 times, 50 ms apart, about 10 s, for the first stored tick.
		for (int i = 0; i < 200 && retrieve(server, "Tick").length == 0; i++)
			Thread.sleep(50);
		AnalysisEvent tick = retrieve(server, "Tick")[0];
		assertEquals("Time", tick.getAnalysisData().getLabel());
		assertTrue(Arrays.asList(server.func_getAllPaths()).contains("Tick"));
		assertArrayEquals(new String[] {"Time"}, server.func_getDataLabelsForPath("Tick"));

		// An event whose save-till has passed goes at the next purge; the ticks stay. A trigger
		// beside it, which carries no data, is not stored.
		AnalysisEvent old = new AnalysisEvent(System.currentTimeMillis() - 120000, "Old", new AnalysisData("V", 1.0));
		old.setEventPersistTime(60000);
		server.persistEvents(null, new AnalysisEvent[] {new AnalysisTrigger(TestServer.find(ticks, "Tick"), 2), old});
		assertEquals(1, retrieve(server, "Old").length);
		// Runs the purge task directly, as the background runner was stopped.
		new PurgeDatabase("PurgeDatabase", 0).execute(server);
		assertEquals(0, retrieve(server, "Old").length);
		assertTrue(retrieve(server, "Tick").length > 0);
	}

	@Test
	public void trendCheckPublishesValuesPastTheStoredHistory() throws Exception {
		AnalysisContainerServer server = TestServer.start(eventPersistor("DBEventPersistor",
				"<attr name=\"ConnectURL\">jdbc:sqlite:" + new File(tmp.getRoot(), "events.db") + "</attr>"));
		// 90 and 110 just now; 1000 three hours ago, outside the last hour and this hour of the day
		long now = System.currentTimeMillis();
		AnalysisEvent[] history = {new AnalysisEvent(now - 20, "Load", new AnalysisData("V", 90.0)),
				new AnalysisEvent(now - 10, "Load", new AnalysisData("V", 110.0)),
				new AnalysisEvent(now - 3 * 3600000, "Load", new AnalysisData("V", 1000.0))};
		for (AnalysisEvent e : history)
			e.setEventPersistTime(86400000);
		server.persistEvents(null, history);
		String at = "Label=String:V;Percentage=Integer:10;Path=String:";
		AnalysisProgram p = TestServer.run(program("Trend", node("EventInput", "In", null,
				// above the last hour's average; below this hour of the day's mean less one deviation
				node("TrendCheckService", "Up", at + "Load;Interval=Integer:1;CompareStat=Integer:1;CompareDirection=Integer:1",
						node("SystemOutTarget", "UpOut", null)),
				node("TrendCheckService", "Down", at + "Load;Interval=Integer:3;CompareStat=Integer:3;CompareDirection=Integer:2",
						node("SystemOutTarget", "DownOut", null)),
				node("TrendCheckService", "None", at + "Empty;Interval=Integer:2;CompareStat=Integer:2;CompareDirection=Integer:1",
						node("SystemOutTarget", "NoneOut", null)))));
		// Up publishes only 150, above the last hour's average of 100 from 90 and 110; Down
		// publishes only 50, below the mean of 100 in this hour of the day less its deviation;
		// None never publishes, as the path Empty has no stored events.
		double[] sent = {100, 150, 50};
		Double[][] seen = {{null, null, null}, {150.0, null, null}, {150.0, 50.0, null}};
		for (int i = 0; i < sent.length; i++) {
			p.processEvent(new AnalysisEvent(now, "test", new AnalysisData("V", sent[i])));
			assertArrayEquals(seen[i], new Double[] {last(p, "UpOut"), last(p, "DownOut"), last(p, "NoneOut")});
		}
		assertTrue(TestServer.find(p, "None").func_getErrorInfo().contains("No stored events"));
	}

	private static Double last(AnalysisProgram p, String name) {
		AnalysisEvent e = TestServer.find(p, name).getLastProcessedEvent();
		return (e == null) ? null : e.getAnalysisData().getDataAsDouble();
	}

	@Test
	public void eventFileKeepsEarlierRecords() throws Exception {
		AnalysisContainerServer server = TestServer.start(eventPersistor("RAFileEventPersistor", ""));
		AnalysisProgram p = TestServer.run(TICKS);
		// RAFileEventPersistor writes to default.afe in the db folder of the server home.
		File file = new File(server.get_HomeDirectory(), "db/default.afe");
		// Waits, for up to about 10 s, for at least two tick records in the file.
		for (int i = 0; i < 200 && records(file) < 2; i++)
			Thread.sleep(50);
		p._stop();
		// Counted after the program stops, so no tick lands between this count and the next.
		int before = records(file);

		// The store opened again, as after a restart, writes after the records already there
		RAFileEventPersistor again = new RAFileEventPersistor();
		again.set_PayloadType(1);
		again._init();
		// Must land after the earlier ticks, so the count grows by exactly one.
		again.writeEvent(new AnalysisEvent("Again", new AnalysisData("V", 2.0)));
		assertEquals(before + 1, records(file));
		// After getDataInfos, the server's paths include both the earlier Tick and the new Again.
		again.getDataInfos();
		assertTrue(Arrays.asList(server.func_getAllPaths()).containsAll(Arrays.asList("Tick", "Again")));
	}

	/**
	 * Counts records by reading one modified-UTF string at a time until end of file, so it takes
	 * each record to be a single writeUTF entry.
	 */
	private static int records(File file) throws Exception {
		int n = 0;
		// A file not yet written counts as zero records.
		if (!file.exists())
			return 0;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			while (true) {
				in.readUTF();
				n++;
			}
		} catch (EOFException e) {
			return n;
		}
	}
}
