/*
 * Runs HTTPService, RSSService, RSSSource and WSIService against a JDK HttpServer on loopback.
 * Each context of the server gives a fixed reply or echoes back part of the request. The run
 * helper builds a program, feeds it the given events and returns its Seen, and text reads the
 * first data value as a string. The order event supplies an Id for URL placeholders and added
 * parameters. The SOAP context checks that the envelope namespace matches the content type, so
 * both protocol settings of WSIService are tested for a well-formed call.
 */
package com.dratetro.af.service.outside;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HTTPService, RSSService, RSSSource and WSIService in running programs against an HTTP server
 * on loopback: pages fetched, posted and saved, a feed read, a SOAP call answered, and the
 * failures their code checks.
 */
public class WebServicesTest {

	/**
	 * peer, and base, the URL of its root, live for the whole class; flows numbers the programs
	 * W0, W1, and so on.
	 */
	private static HttpServer peer;
	private static String base;
	private static int flows;

	@BeforeClass
	public static void start() throws Exception {
		Seen.declare();
		TestServer.start();
		// Port 0 lets the system pick a free port; base is built from the real port after start.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the query string, so "?id=A1" comes back as "page id=A1".
		peer.createContext("/page.txt", ex -> reply(ex, "text/plain", "page " + ex.getRequestURI().getQuery()));
		peer.createContext("/form", ex -> reply(ex, "text/plain", "got " + body(ex)));
		peer.createContext("/data.csv", ex -> reply(ex, "text/csv", "a,b\n1,2\n"));
		// Only the Basic header for u:pw gets "secret"; anything else gets 401 with no body.
		peer.createContext("/secure", ex -> {
			String auth = "Basic " + Base64.getEncoder().encodeToString("u:pw".getBytes());
			if (auth.equals(ex.getRequestHeaders().getFirst("Authorization")))
				reply(ex, "text/plain", "secret");
			else {
				ex.sendResponseHeaders(401, -1);
				ex.close();
			}
		});
		peer.createContext("/feed.xml", ex -> reply(ex, "application/rss+xml", "<rss><channel>"
				+ item("First", "Mon, 07 Dec 2026 10:00:00 GMT") + item("Second", "Tue, 08 Dec 2026 10:00:00 GMT")
				+ "</channel></rss>"));
		// The SOAP namespace is chosen from the content type: application/soap+xml expects one
		// envelope namespace, any other type expects the other.
		peer.createContext("/soap", ex -> {
			String req = body(ex);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String env = type.startsWith("application/soap+xml") ? "http://www.w3.org/2003/05/soap-envelope"
					: "http://schemas.xmlsoap.org/soap/envelope/";
			// The envelope must be of the version the content type names
			if (!req.contains("xmlns:s=\"" + env + "\"")) {
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			// Captures the first b: element, its first child and that child's text; for example
			// "<b:GetOrder><b:Id>A1<" gives GetOrder, Id and A1, and the reply is a
			// GetOrderResponse with Result "Id=A1".
			Matcher m = Pattern.compile("<b:(\\w+)\\s*>\\s*<b:(\\w+)\\s*>([^<]*)<").matcher(req);
			m.find();
			// The reply's content type is the request's, with any parameters after ';' removed.
			reply(ex, type.replaceAll(";.*", ""), "<s:Envelope xmlns:s=\"" + env + "\"><s:Body><r:" + m.group(1)
					+ "Response xmlns:r=\"urn:test\"><r:Result>" + m.group(2) + "=" + m.group(3) + "</r:Result></r:"
					+ m.group(1) + "Response></s:Body></s:Envelope>");
		});
		peer.start();
		base = "http://127.0.0.1:" + peer.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		peer.stop(0);
		TestServer.stop();
	}

	/**
	 * Each item's link is base plus its title, for example base + "/Second".
	 */
	static String item(String title, String date) {
		return "<item><title>" + title + "</title><description>About " + title + "</description><link>" + base
				+ "/" + title + "</link><pubDate>" + date + "</pubDate></item>";
	}

	static String body(HttpExchange ex) throws java.io.IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * The length is sent before the body, and closing the stream ends the exchange.
	 */
	static void reply(HttpExchange ex, String type, String text) throws java.io.IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** A program whose EventInput "In" feeds the node given, which publishes to a Seen "S". */
	static Seen run(String type, String attrs, AnalysisEvent... events) throws Exception {
		AnalysisProgram p = TestServer.run(TestServer.program("W" + flows++,
				node("EventInput", "In", null, node(type, "N", attrs, node("Seen", "S", null)))));
		for (AnalysisEvent e : events)
			p.processEvent(e);
		return (Seen) find(p, "S");
	}

	static AnalysisEvent order(String id) {
		AnalysisCompoundData d = new AnalysisCompoundData("Order");
		d.addAnalysisData("Id", id);
		return new AnalysisEvent("test", d);
	}

	static String text(Seen s) throws InterruptedException {
		AnalysisEvent e = s.awaitData(1);
		return (e == null) ? null : e.getAnalysisData().getDataAsString();
	}

	@Test
	public void httpServiceFetchesPostsAndSavesPages() throws Exception {
		// ${Order.Id} in the URL is filled from the event, so the query is "id=A1".
		assertEquals("page id=A1", text(run("HTTPService", "URL=String:" + base + "/page.txt?id=${Order.Id}", order("A1"))));
		// AddParams appends the event's values to the existing query, giving "x=1&Id=A1".
		assertEquals("page x=1&Id=A1", text(run("HTTPService", "URL=String:" + base + "/page.txt?x=1;AddParams=Boolean:true",
				order("A1"))));
		// With HTTPMethod 2 the parameters go in the request body, which the form context echoes
		// back.
		assertEquals("got Id=A1", text(run("HTTPService",
				"URL=String:" + base + "/form;HTTPMethod=Integer:2;AddParams=Boolean:true", order("A1"))));
		assertEquals("secret", text(run("HTTPService",
				"URL=String:" + base + "/secure;User=String:u;Password=String:pw", order("A1"))));
		assertEquals("a,b\n1,2\n", text(run("HTTPService", "URL=String:" + base + "/data.csv", order("A1"))));
		// For HTTPOutputType 1 only the completed trigger is checked.
		assertEquals("2/0", run("HTTPService", "URL=String:" + base + "/page.txt;HTTPOutputType=Integer:1", order("A1"))
				.awaitTrigger(1));

		File dir = Files.createTempDirectory("http").toFile();
		// HTTPOutputType 3 saves the reply as a file in dir, published as an AFFile.
		Seen saved = run("HTTPService", "URL=String:" + base + "/data.csv;HTTPOutputType=Integer:3;FilePathType=Integer:0;"
				+ "Directory=String:" + dir, order("A1"));
		File f = ((AFFile) saved.awaitData(1).getAnalysisData().getData()).getFile();
		// The extension comes from the MIME type text/csv
		assertTrue(f.getName(), f.getName().matches("data_.*\\.txt"));
		assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void httpServiceFailsOnRefusals() throws Exception {
		// A 401 and a 404 reply both fail with count 3.
		assertEquals("3/3", run("HTTPService",
				"URL=String:" + base + "/secure;User=String:u;Password=String:wrong", order("A1")).awaitTrigger(1));
		assertEquals("3/3", run("HTTPService", "URL=String:" + base + "/missing", order("A1")).awaitTrigger(1));
		// A free port has no listener, so the connection fails with count 2.
		assertEquals("3/2", run("HTTPService", "URL=String:http://127.0.0.1:" + TestServer.freePort() + "/", order("A1"))
				.awaitTrigger(1));
	}

	@Test
	public void rssServiceAndSourceReadNewItems() throws Exception {
		// Both feed items are published, in the order they appear in the feed.
		Seen s = run("RSSService", "URL=String:" + base + "/feed.xml", order("A1"));
		assertEquals("First", s.awaitData(1).getAnalysisData().getElementByPath("News.Title").getDataAsString());
		assertEquals("Second", s.awaitData(2).getAnalysisData().getElementByPath("News.Title").getDataAsString());

		// RSSSource polls on its own every 200 ms, without any input event.
		AnalysisProgram p = TestServer.run(TestServer.program("W" + flows++, node("RSSSource", "N",
				"URL=String:" + base + "/feed.xml;PollRate=Long:200", node("Seen", "S", null))));
		assertEquals(base + "/Second", ((Seen) find(p, "S")).awaitData(2).getAnalysisData().getElementByPath("News.Link")
				.getDataAsString());
		// Within 600 ms more polls run, and the Seen must still hold only the two items.
		Thread.sleep(600);
		// Later polls find no newer item
		assertEquals(2, ((Seen) find(p, "S")).events.size());
		p._stop();

		// A URL with an unknown scheme fails with count 1.
		assertEquals("3/1", run("RSSService", "URL=String:nosuch:/feed", order("A1")).awaitTrigger(1));
	}

	@Test
	public void wsiServiceCallsTheEndpoint() throws Exception {
		// Both protocol values must produce the envelope the server accepts.
		for (int protocol = 1; protocol <= 2; protocol++) {
			String xml = text(run("WSIService", "URL=String:" + base + "/soap;NameSpace=String:urn:orders;"
					+ "Operation=String:GetOrder;OpParams=String:Id;OpValues=String:A1;Protocol=Integer:" + protocol,
					order("A1")));
			assertTrue(xml, xml.contains("<r:Result>Id=A1</r:Result>"));
		}
		// The missing context answers 404, and WSIService fails with count 1.
		assertEquals("3/1", run("WSIService", "URL=String:" + base + "/missing", order("A1")).awaitTrigger(1));
	}
}
