package com.dratetro.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.ops.AFOp_FUNC;
import com.dratetro.af.ops.AFOp_GET;
import com.dratetro.af.session.HTTPRemoteHandler;

import java.io.File;

import org.junit.Test;

/**
 * Ops sent over HTTP to the server's /vdab/Commands listener are run for the sender's role.
 */
public class AnalysisContainerServerTest {

	@Test
	public void opsRoundTripThroughListener() throws Exception {
		AnalysisContainerServer server = TestServer.start();
		try {
			HTTPRemoteHandler handler = new HTTPRemoteHandler();
			// The handler is pointed at this server's loopback port.
			handler.notifyStatus("127.0.0.1", server.get_Port());
			AFOpRet[] rets = handler.executeOps(new AFOp[] { new AFOp_GET(0, "Version"),
					new AFOp_FUNC(0, "makeAFDir", new Object[] { "made" }) }, 10000);
			// Replies come back in the order the ops were sent.
			assertEquals(server.get_Version(), rets[0].getRetObj());
			// The sender is this server, a system user, whose role may not make directories
			assertEquals(2, rets[1].getRetStatus());
			// The refused function must not have run, so no directory exists.
			assertFalse(new File(server.get_HomeDirectory(), "made").exists());
		} finally {
			TestServer.stop();
		}
	}
}
