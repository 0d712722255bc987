package vdab.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.web.session.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each web path below /vdab, served by the container's own listener for a running flow.
 */
public class VDABServletTest {

	static String base;
	static AnalysisProgram flow;
	static AnalysisNode hello;

	@BeforeClass
	public static void startServer() throws Exception {
		// Unrestricted: web users may run, stop and edit
		base = "http://127.0.0.1:" + TestServer.start("<attr name=\"SecurityClass\" type=\"Integer\">5</attr>").get_Port() + "/vdab";
		flow = TestServer.run(TestServer.program("WebFlow", TestServer.node("HTTPSource", "Hello", "WebSubpath=String:hello",
				TestServer.node("HTTPResponse", "Reply", "ResponseTemplate=String:Hello back"))));
		hello = TestServer.find(flow, "Hello");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (c.getResponseCode() != 200) return "HTTP " + c.getResponseCode();
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), "UTF-8"); }
	}

	@Test
	public void containerPageLinksToFlow() throws Exception {
		assertTrue(get("?sid=t1").contains("/vdab?sid=t1&id=" + flow.get_LocalID() + "\""));
	}

	@Test
	public void allObjectsPageListsFlow() throws Exception {
		assertTrue(get("/debug_all_objects?sid=t1").contains("WebFlow"));
	}

	@Test
	public void flowPageLinksToNodeEditForm() throws Exception {
		assertTrue(get("?sid=t1&id=" + flow.get_LocalID()).contains("?sid=t1&id=" + hello.get_LocalID() + "&action=11"));
	}

	@Test
	public void editActionShowsAttributeForm() throws Exception {
		String page = get("?sid=t1&id=" + flow.get_LocalID() + "&action=11");
		// The form posts back in the same session
		assertTrue(page.contains("name=\"Description\"") && page.contains("/vdab/_form?sid=t1\""));
	}

	@Test
	public void stopActionStopsFlowAndReturnsToItsPage() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "?sid=t1&id=" + flow.get_LocalID() + "&action=22").openConnection();
		c.setInstanceFollowRedirects(false);
		// A reload of the page it returns to does not repeat the action
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/vdab?sid=t1&id=" + flow.get_LocalID()));
		assertFalse(flow.isRunning());
		get("?sid=t1&id=" + flow.get_LocalID() + "&action=21");
		assertTrue(flow.isRunning());
	}

	@Test
	public void unknownIdGivesUnsupportedReference() throws Exception {
		assertTrue(get("?sid=t1&id=987654").contains("Unsupported web reference"));
	}

	@Test
	public void fileServerSendsOnlyWebFiles() throws Exception {
		assertTrue(get("/_f?dir=web/css&name=VDAB_Common&type=css").contains("font-family"));
		assertEquals("HTTP 404", get("/_f?dir=config&name=container&type=xml"));
	}

	@Test
	public void popupShowsActionMenu() throws Exception {
		assertTrue(get("/_p?sid=t1&id=" + flow.get_LocalID()).contains("&action=22"));
	}

	@Test
	public void sessionPathHidesSection() throws Exception {
		get("/_s?sid=t2&dv=Flows");
		assertFalse(SessionManager.getWebSessionFromSid("t2").isEnabled("Flows"));
	}

	@Test
	public void commandPathRunsCommand() throws Exception {
		get("/_c?sid=t1&id=" + hello.get_LocalID() + "&cmd=Disable");
		assertFalse(hello.isEnabled());
		get("/_c?sid=t1&id=" + hello.get_LocalID() + "&cmd=Enable");
		assertTrue(hello.isEnabled());
	}

	@Test
	public void formPostSetsAttributesAndReturns() throws Exception {
		String page = get("/_form?id=" + flow.get_LocalID() + "&refresh=N&Description=Greets");
		assertEquals("Greets", flow.get_Description());
		assertTrue(page.contains("&id=" + flow.get_LocalID() + "\""));
	}

	@Test
	public void flowSubpathAnswersWithResponse() throws Exception {
		assertEquals("Hello back", get("/hello?x=1"));
	}
}
