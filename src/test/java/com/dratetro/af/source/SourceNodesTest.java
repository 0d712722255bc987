/*
 * Starts one test server for the whole class, with an event persistor writing to an SQLite file in
 * a temp directory. Each test then runs its sources in a fresh program and reads what they publish
 * from the SystemOutTarget attached to each source. Program names come from a static counter, so
 * every run is distinct, and the current test's program is stopped after the test. Two helpers
 * hold the common waits: out blocks for an output event and fails if none comes, and awaitError
 * polls a node's error info.
 */
package com.dratetro.af.source;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each source, started in a running program, publishes events from its own input: its polls, a
 * file, a port on loopback, the OS commands, the container's stats, a pool or a wrapped service.
 */
public class SourceNodesTest {

	/**
	 * Temp directory shared by the class; it holds the SQLite event database and the files that
	 * the file and directory sources read.
	 */
	private static File dir;
	/**
	 * Gives each run a distinct program name: S0, S1 and so on. It is static so it keeps counting
	 * across the new instance JUnit makes for each test.
	 */
	private static int flows;
	/**
	 * Program of the current test, kept so stopProgram can stop it; it stays null if the test
	 * fails before calling run.
	 */
	private AnalysisProgram program;

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("sources").toFile();
		// Stored events are what an EventTailSource reads back.
		TestServer.start("<ao name=\"EventPersistor\" class=\"com.dratetro.af.persistence.DBEventPersistor\">"
				+ "<attr name=\"PayloadType\" type=\"Integer\">1</attr><attr name=\"ConnectURL\">jdbc:sqlite:"
				+ new File(dir, "events.db") + "</attr></ao>");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@After
	public void stopProgram() {
		if (program != null)
			program._stop();
	}

	/**
	 * Joins the node XML, builds and starts a program from it, and stores the program for
	 * stopProgram; the name counter is read first and then incremented.
	 */
	private AnalysisProgram run(String... nodes) throws Exception {
		return program = TestServer.run(TestServer.program("S" + flows++, String.join("", nodes)));
	}

	/** A source of the given type with a SystemOutTarget named after it. */
	private static String source(String type, String name, String attrs) {
		return node(type, name, attrs, node("SystemOutTarget", name + "Out", null));
	}

	/**
	 * Waits up to millis for an event at the target named name plus "Out" and returns its data; on
	 * timeout the assertion fails the test instead of handing null back.
	 */
	private AnalysisData out(String name, long millis) throws Exception {
		AnalysisEvent e = TestServer.awaitEvent(find(program, name + "Out"), millis);
		assertNotNull("no event from " + name, e);
		return e.getAnalysisData();
	}

	/**
	 * Polls every 20 ms for up to ten seconds until the node reports error info. It returns null
	 * if none appears, so a caller that calls a method on the result then throws.
	 */
	private String awaitError(String name) throws Exception {
		AnalysisNode n = find(program, name);
		for (long end = System.currentTimeMillis() + 10000; n.func_getErrorInfo() == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		return n.func_getErrorInfo();
	}

	@Test
	public void polledSourcesPublishEachPoll() throws Exception {
		// Empty has Minimum equal to Maximum, so it has no value to draw and only reports an
		// error.
		run(source("TimerSource", "Timer", "TimeUnit=Integer:1;TimeValue=Integer:1"),
				source("CounterSource", "Counter", "PollRate=Long:1"),
				source("RandomNumberSource", "Random", "PollRate=Long:1;Minimum=Integer:10;Maximum=Integer:12"),
				source("RandomNumberSource", "Empty", "PollRate=Long:1;Minimum=Integer:5;Maximum=Integer:5"));
		// The timer publishes a wall-clock time, checked to be within five seconds of now.
		assertTrue(Math.abs(out("Timer", 5000).getDataAsLong() - System.currentTimeMillis()) < 5000);
		assertEquals(1L, out("Counter", 5000).getData());
		// Maximum is exclusive: bounds 10 and 12 yield only 10 or 11. With 5 and 5 the span is 0,
		// which Empty reports as the error checked below.
		int r = out("Random", 5000).getDataAsInteger();
		assertTrue(r == 10 || r == 11);
		assertTrue(awaitError("Empty").contains("bound must be positive"));
	}

	@Test
	public void fileTailPublishesOnlyAppendedLinesAndRecoversWhenTheFileAppears() throws Exception {
		File tail = new File(dir, "tail.txt");
		File later = new File(dir, "later.txt");
		Files.write(tail.toPath(), "before\n".getBytes());
		// Attributes shared by both tail sources; each source appends its own file name after
		// Filename=String:.
		String at = "PollRate=Long:1;FilePathType=Integer:0;Directory=String:" + dir + ";Filename=String:";
		run(source("FileTailSource", "Tail", at + "tail.txt"), source("FileTailSource", "Later", at + "later.txt"));
		// later.txt doesn't exist yet, so its source starts anyway and records an error.
		assertTrue(find(program, "Later").func_getErrorInfo().startsWith("Unable to open file"));
		// The poll that runs as the source starts reads from where the start left off: the end.
		// A line is published when it is complete.
		Files.write(tail.toPath(), "disk usage 9".getBytes(), StandardOpenOption.APPEND);
		// Leaves time for several polls to see the partial line; nothing may have reached the
		// output yet.
		Thread.sleep(1500);
		assertNull(find(program, "TailOut").getLastProcessedEvent());
		Files.write(tail.toPath(), "5%\n".getBytes(), StandardOpenOption.APPEND);
		// Once later.txt exists, a later poll opens it; its first line is published and the
		// source's error clears, as isOK shows.
		Files.write(later.toPath(), "first\n".getBytes());
		assertEquals("disk usage 95%", out("Tail", 5000).getData());
		assertEquals("first", out("Later", 5000).getData());
		assertTrue(find(program, "Later").isOK());
	}

	@Test
	public void pingSourceTimesALoopbackConnectAndPingsAContainer() throws Exception {
		// The container server's own port gives a loopback address that is surely listening.
		int port = AnalysisContainerServer.getInstance().get_Port();
		// NoAddress has no Address attribute, so it reports an error and publishes nothing.
		run(source("PingSource", "Tcp", "PollRate=Long:1;Address=String:127.0.0.1;Port=Integer:" + port + ";Service=Integer:80"),
				source("PingSource", "Vdab", "PollRate=Long:1;Address=String:127.0.0.1;Service=Integer:1775;Port=Integer:" + port),
				source("PingSource", "NoAddress", "PollRate=Long:1;Service=Integer:80"));
		AnalysisData tcp = out("Tcp", 5000);
		assertEquals("PingTime_HTTP_" + port, tcp.getLabel());
		assertTrue(tcp.getDataAsLong() >= 0);
		// This service setting pings the container itself, whose reply carries a container-info
		// ping time; the longer wait allows for that exchange.
		assertNotNull(out("Vdab", 10000).getElementByPath("VDABContainerInfo.PingTime"));
		assertEquals("Domain Name needs to be set", awaitError("NoAddress"));
		assertNull(find(program, "NoAddressOut").getLastProcessedEvent());
	}

	@Test
	public void systemMonitorPublishesTheOsCommandsReadings() throws Exception {
		run(source("SystemMonitor", "Sys", "PollRate=Long:1"));
		// Twenty seconds allows the OS commands to run. The first reading may be either CPU or
		// Memory, a compound with at least one child.
		AnalysisData d = out("Sys", 20000);
		assertTrue(d.getLabel().equals("CPU") || d.getLabel().equals("Memory"));
		assertTrue(d.getChildData().length > 0);
	}

	@Test
	public void containerStatsAndPoolSourcesPublishWhatTheyAreFed() throws Exception {
		// Count feeds PutInPool, which puts its events in pool P; PoolSource, reading P,
		// republishes them with their Count label.
		run(source("ContainerStatsSource", "Stats", null),
				node("CounterSource", "Count", "PollRate=Long:1", node("PutInPool", "Put", "PoolLabel=String:P")),
				source("PoolSource", "Pool", "PoolLabel=String:P"));
		// Asks the server to collect stats now, which the stats source then publishes.
		AnalysisContainerServer.getInstance().collectContainerStats();
		assertTrue(out("Stats", 5000).getElementByPath("ContainerStats.Threads").getDataAsInteger() > 0);
		assertEquals("Count", out("Pool", 5000).getLabel());
	}

	@Test
	public void polledServiceSourcesPublishTheirServicesOutput() throws Exception {
		// One directory holding one file, for the DirectorySource to list.
		File files = new File(dir, "files");
		files.mkdir();
		new File(files, "a.txt").createNewFile();
		// Stored persists its counter events through the EventPersistor set up in startServer and
		// has no output of its own; ETail reads them back through Path, the node name Stored.
		run(source("CommandSource", "Cmd", "PollRate=Long:1;Command=String:echo hello;OutputType=Integer:3"),
				source("DirectorySource", "Dir", "PollRate=Long:1;Directory=String:" + files),
				source("DirectorySource", "NoDir", "PollRate=Long:1;Directory=String:" + new File(dir, "none")),
				source("DiskInfoSource", "Disk", "PollRate=Long:1"),
				node("CounterSource", "Stored", "PollRate=Long:1;EventPersistTime=Long:600"),
				source("EventTailSource", "ETail", "PollRate=Long:1;Path=String:Stored"));
		assertEquals("hello", out("Cmd", 5000).getData());
		assertTrue(out("Dir", 5000).getData().toString().endsWith("a.txt"));
		// The wrapped service fails and disables itself; the source then disables itself too.
		AnalysisNode noDir = find(program, "NoDir");
		// Waits up to ten seconds for NoDir to disable itself.
		for (long end = System.currentTimeMillis() + 10000; noDir.isEnabled() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// The error sits on the service object behind the Directory attribute, not on the source
		// node.
		assertTrue(((AnalysisNode) noDir.getAttributeDelegate("Directory")).func_getErrorInfo()
				.startsWith("Specified directory is not a directory"));
		assertTrue(!noDir.isEnabled());
		assertNotNull(out("Disk", 5000).getElementByPath("Disk.MBytesFree"));
		// ETail republishes a stored counter event, so it keeps the counter's label.
		assertEquals("Count", out("ETail", 10000).getLabel());
	}

	@Test
	public void rssSourcePublishesTheFeedsItems() throws Exception {
		// Port 0 lets the OS pick a free loopback port, which is read back to build the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] feed = ("<rss><channel><item><title>Story</title><description>One</description><link>http://x/1</link>"
				+ "<pubDate>Fri, 11 Dec 2026 10:00:00 GMT</pubDate></item></channel></rss>").getBytes();
		// Every request to /feed gets the same one-item feed.
		http.createContext("/feed", x -> {
			x.sendResponseHeaders(200, feed.length);
			x.getResponseBody().write(feed);
			x.close();
		});
		http.start();
		try {
			run(source("RSSSource", "Rss", "PollRate=Long:1;URL=String:http://127.0.0.1:" + http.getAddress().getPort() + "/feed"));
			assertEquals("Story", out("Rss", 10000).getElementByPath("News.Title").getData());
		} finally {
			// Stops the HTTP server even when an assertion fails.
			http.stop(0);
		}
	}
}
