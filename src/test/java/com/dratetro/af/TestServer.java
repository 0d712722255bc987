package com.dratetro.af;

import com.dratetro.af.env.AnalysisEnv_Java;
import com.dratetro.af.file.AFFileUtility;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts a server container in a fresh home directory on a free loopback port, and runs
 * programs written as XML in it, as the program's start and its load function do.
 */
public final class TestServer {

	private TestServer() {
	}

	public static int freePort() throws Exception {
		// The port was free when checked. The socket is closed before returning so the server can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts a server whose container.xml holds the given extra lines. */
	public static AnalysisContainerServer start(String configLines) throws Exception {
		// Each start gets a fresh temporary home, so no files from an earlier run are seen.
		File home = Files.createTempDirectory("vdab").toFile();
		new File(home, "config").mkdirs();
		int port = freePort();
		Files.write(new File(home, "config/container.xml").toPath(),
				("<container><attr name=\"Port\" type=\"Integer\">" + port + "</attr>" + configLines
						+ "</container>").getBytes("UTF-8"));
		// Order matters: set the property, clear the cached home, then create the environment, so
		// it reads this home.
		System.setProperty("vdab.Home", home.getPath());
		AFFileUtility.setHomeDirectory(null);
		new AnalysisEnv_Java();
		AnalysisContainerServer server = AnalysisContainerServer.getInstance();
		// The server is a singleton. Stop must be called before another start in the same JVM.
		server._start();
		return server;
	}

	public static AnalysisContainerServer start() throws Exception {
		return start("");
	}

	public static void stop() {
		AnalysisContainerServer.getInstance()._stop();
		// The temporary home is left on disk; only the property is cleared.
		System.clearProperty("vdab.Home");
	}

	/** Loads a program written as XML (`<program>` with `<ao>` nodes) and starts it. */
	public static AnalysisProgram run(String programXml) throws Exception {
		AnalysisProgram program = (AnalysisProgram) AnalysisContainerServer.getInstance()
				.func_loadProgramFromXMLReturnRef(programXml).fetchLocalObject();
		program._start();
		return program;
	}

	/** A program of the given nodes, each `<ao>` text nested as the flow's paths are. */
	public static String program(String name, String nodes) {
		// The name is used both as the program name and as its FlowName.
		return "<program name=\"" + name + "\"><attr name=\"FlowName\" type=\"String\">" + name
				+ "</attr>" + nodes + "</program>";
	}

	/** One node: its type, name, attributes as name=type:value pairs, then its subscribers. */
	public static String node(String type, String name, String attrs, String... subscribers) {
		// attrs are "Name=Type:Value" pairs joined by ";". For example, "ValueToAdd=Double:10"
		// gives <attr name="ValueToAdd" type="Double">10</attr>. A pair without "=" or ":" throws
		// ArrayIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder("<ao name=\"" + name + "\" type=\"" + type + "\">");
		sb.append("<attr name=\"Name\" type=\"String\">").append(name).append("</attr>");
		if (attrs != null && !attrs.isEmpty()) {
			for (String a : attrs.split(";")) {
				String[] nv = a.split("=", 2);
				String[] tv = nv[1].split(":", 2);
				// Values are inserted verbatim, so they must not contain < or &.
				sb.append("<attr name=\"").append(nv[0]).append("\" type=\"").append(tv[0]).append("\">")
						.append(tv[1]).append("</attr>");
			}
		}
		for (String s : subscribers)
			sb.append(s);
		return sb.append("</ao>").toString();
	}

	public static AnalysisNode find(AnalysisObject root, String name) {
		// Returns the first descendant node with that name, or null when there is none.
		for (AnalysisObject o : root.addAllDescendentsOfType(null, AnalysisNode.class))
			if (name.equals(o.get_Name()))
				return (AnalysisNode) o;
		return null;
	}

	/** Waits up to the time given for the node to have processed an event, and returns it. */
	public static AnalysisEvent awaitEvent(AnalysisNode node, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms. An event processed before the call counts too, and the result is null
		// on timeout.
		while (node.getLastProcessedEvent() == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		return node.getLastProcessedEvent();
	}
}
