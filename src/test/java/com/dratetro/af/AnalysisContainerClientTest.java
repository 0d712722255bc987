/*
 * Starts a server container in a child JVM with its own home and a free port, then makes this JVM
 * a client whose configuration names that port in its ParentContainer. A script asking for the
 * home directory then returns the server's home, which shows the script ran on the server and not
 * in the client.
 */
package com.dratetro.af;

import static org.junit.Assert.assertEquals;

import com.dratetro.af.env.AnalysisClientEnv_Java;
import com.dratetro.af.file.AFFileUtility;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A client container whose configuration names a server runs its script on that server.
 */
public class AnalysisContainerClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each home gets a config/container.xml that holds the given lines inside a container element.
	 */
	private static void writeConfig(File home, String body) throws Exception {
		new File(home, "config").mkdirs();
		Files.write(new File(home, "config/container.xml").toPath(), ("<container>" + body + "</container>").getBytes("UTF-8"));
	}

	@Test
	public void scriptRunsOnParentServer() throws Exception {
		File serverHome = tmp.newFolder("server");
		File clientHome = tmp.newFolder("client");
		int port;
		// The free port is found by binding port 0 and closing the socket, so the child server can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		writeConfig(serverHome, "<attr name=\"Port\" type=\"Integer\">" + port + "</attr>");
		writeConfig(clientHome, "<attr name=\"HeaderType\" type=\"Integer\">-1</attr>"
				+ "<ao name=\"ParentContainer\" class=\"com.dratetro.af.remote.RemoteContainer\">"
				+ "<attr name=\"Host\">127.0.0.1</attr><attr name=\"Port\" type=\"Integer\">" + port + "</attr></ao>");

		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dvdab.Home=" + serverHome, "-cp", System.getProperty("java.class.path"),
				"com.dratetro.af.commandline.AnalysisServer_Task")
				.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "server.out")).start();
		try {
			// The client starts only once the port accepts connections, after up to 600 tries
			// spaced 100 ms apart.
			for (int i = 0; i < 600; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
			}
			System.setProperty("vdab.Home", clientHome.getPath());
			AFFileUtility.setHomeDirectory(null);
			new AnalysisClientEnv_Java();

			String home = AnalysisContainerClient.getActiveContainer().runScript("$ROOT HomeDirectory GET", 30000L);
			assertEquals(serverHome.getPath(), home);
		} finally {
			// The property is cleared and the server process destroyed even when the assertion
			// fails.
			System.clearProperty("vdab.Home");
			server.destroy();
		}
	}
}
