package com.dratetro.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dratetro.af.env.AnalysisEnv_Java;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.ops.AFOp_FUNC;
import com.dratetro.af.ops.AFOp_GET;
import com.dratetro.af.session.HTTPRemoteHandler;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Ops sent over HTTP to the server's /vdab/Commands listener are run for the sender's role.
 */
public class AnalysisContainerServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void opsRoundTripThroughListener() throws Exception {
		File home = tmp.newFolder("home");
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		new File(home, "config").mkdirs();
		Files.write(new File(home, "config/container.xml").toPath(),
				("<container><attr name=\"Port\" type=\"Integer\">" + port + "</attr></container>").getBytes("UTF-8"));
		System.setProperty("vdab.Home", home.getPath());
		AFFileUtility.setHomeDirectory(null);
		new AnalysisEnv_Java();
		AnalysisContainerServer server = AnalysisContainerServer.getInstance();
		server._start();
		try {
			HTTPRemoteHandler handler = new HTTPRemoteHandler();
			handler.notifyStatus("127.0.0.1", port);
			AFOpRet[] rets = handler.executeOps(new AFOp[] { new AFOp_GET(0, "Version"),
					new AFOp_FUNC(0, "makeAFDir", new Object[] { "made" }) }, 10000);
			assertEquals(server.get_Version(), rets[0].getRetObj());
			// The sender is this server, a system user, whose role may not make directories
			assertEquals(2, rets[1].getRetStatus());
			assertFalse(new File(home, "made").exists());
		} finally {
			server._stop();
			System.clearProperty("vdab.Home");
		}
	}
}
