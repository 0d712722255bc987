/*
 * Checks how a called program's event outputs shape what func_callProcess returns, using one
 * TestServer shared by every test in the class. Each test builds a program from node strings and
 * runs it. It then either calls the program through the container server with an order carrying
 * Qty 12, or hands the order straight to the program. IDLE is appended where a required output
 * must stay empty, so the call can only end by timing out or through an error output.
 */
package com.dratetro.af.target;

import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.returns.ReturnWatcher;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A called program returns what its event outputs hold once every required output has data; an
 * error output ends the wait; a stop output stops and unloads its program.
 */
public class OutputsTest {

	/** A required output that never gets data: its stream input takes only another container's events. */
	private static final String IDLE = node("EventStreamInput", "Idle", "Container=String:elsewhere",
			node("EventOutput", "Missing", null));

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static AnalysisEvent order() {
		// Qty 12 is the value the assertions look for in results and error text.
		return new AnalysisEvent("Orders", new AnalysisData("Qty", 12));
	}

	@Test
	public void callProcessReturnsTheOutputsData() throws Exception {
		TestServer.run(program("Callee", node("EventInput", "In", null,
				node("EventOutput", "Result", null),
				node("EventOutput", "Optional", "IsRequired=Boolean:false"))));
		AnalysisEvent order = order();
		AnalysisEvent result = AnalysisContainerServer.getInstance().func_callProcess("Callee", order);
		// Data is found by program name, then output name, then field. The optional output never
		// blocks the call.
		assertEquals(12, result.getAnalysisData().getElementByPath("Callee.Result.Qty").getDataAsInteger().intValue());
		// A result is kept only until its call reads it
		assertNull(ReturnWatcher.getEvent(String.valueOf(order.getSession())));
	}

	@Test
	public void requiredOutputWithoutDataGivesNoResult() throws Exception {
		// The timeout is a shared static, so it is lowered to keep this wait short and restored in
		// finally for the other tests.
		long timeout = ContainerDefaults.DEFAULT_VDABTIMEOUT;
		ContainerDefaults.DEFAULT_VDABTIMEOUT = 500;
		try {
			TestServer.run(program("Waits", node("EventInput", "In", null, node("EventOutput", "Result", null)) + IDLE));
			// Missing never gets data, so the call waits out the 500 timeout and returns null.
			assertNull(AnalysisContainerServer.getInstance().func_callProcess("Waits", order()));
		} finally {
			ContainerDefaults.DEFAULT_VDABTIMEOUT = timeout;
		}
	}

	@Test
	public void errorOutputEndsTheWait() throws Exception {
		TestServer.run(program("Fails", node("EventInput", "In", null,
				node("ErrorOutput", "Err", "ErrorInfo=String:bad order;IncludeEvent=Boolean:true")) + IDLE));
		AnalysisEvent result = AnalysisContainerServer.getInstance().func_callProcess("Fails", order());
		String error = result.getAnalysisData().getElementByPath("Fails.Err.ERROR").getDataAsString();
		// The text holds ErrorInfo, then " > ", then the included event's contents, which is where
		// 12 comes from.
		assertTrue(error, error.contains("bad order > ") && error.contains("12"));
	}

	@Test
	public void stopOutputStopsAndUnloadsItsProgram() throws Exception {
		AnalysisProgram p = TestServer.run(program("Halt", node("EventInput", "In", null, node("StopOutput", "Stop", null))));
		// The order goes straight to the program rather than through func_callProcess, so reaching
		// the stop output is what ends it.
		p.processEvent(order());
		assertFalse(p.isRunning());
		assertFalse(Arrays.asList(AnalysisContainerServer.getInstance().getLoadedPrograms()).contains(p));
	}
}
