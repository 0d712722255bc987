/*
 * Once per class, starts an RMI registry and a JMX connector server bound to loopback on a free
 * port, exposing this JVM's platform MBean server and a test MBean Switch whose flip operation
 * bumps a counter. The tests then run programs whose JVMMonitor, JMXOpService and JMXSource nodes
 * connect to that agent as they would to another process. They poll each node's last event or
 * error text every 50 ms, for up to 15 s. stop undoes the setup in reverse order: agent, registry,
 * MBean, server.
 */
package com.dratetro.af.jmx;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMX nodes read and operate the MBeans of this JVM through a JMX agent on loopback, as they
 * would those of another Java process.
 */
public class JMXNodesTest {

	/**
	 * StandardMBean exposes getFlips as the attribute Flips and flip as an operation.
	 */
	public interface SwitchMBean {
		int getFlips();

		Integer flip();
	}

	public static class Switch implements SwitchMBean {
		private int flips;

		public int getFlips() {
			return flips;
		}

		/**
		 * Pre-increment returns the new count, so the first flip returns 1 and the second 2.
		 */
		public Integer flip() {
			return ++flips;
		}
	}

	private static int port;
	private static Registry registry;
	private static JMXConnectorServer agent;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		port = TestServer.freePort();
		// RMI stubs handed to clients must name loopback, where the sockets below listen.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Every RMI server socket, both the registry's and the connector's, is bound to the
		// loopback address only.
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		registry = LocateRegistry.createRegistry(port, null, loopback);
		// The connector is looked up under the name jmxrmi in the registry on the same port.
		agent = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
				Collections.singletonMap("jmx.remote.rmi.server.socket.factory", loopback),
				ManagementFactory.getPlatformMBeanServer());
		agent.start();
		ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(new Switch(), SwitchMBean.class),
				new ObjectName("h9test:type=Switch"));
	}

	@AfterClass
	public static void stop() throws Exception {
		agent.stop();
		// Unexporting the registry frees its port for later runs.
		UnicastRemoteObject.unexportObject(registry, true);
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName("h9test:type=Switch"));
		TestServer.stop();
	}

	private static String target() {
		// Node attributes that point a JMX node at the test agent.
		return "Domain=String:127.0.0.1;Port=Integer:" + port;
	}

	private static AnalysisData await(AnalysisProgram p, String node, String path) throws Exception {
		AnalysisNode n = find(p, node);
		// Returns as soon as the last event holds the path, or null after 15 s.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			AnalysisEvent e = n.getLastProcessedEvent();
			if (e != null && e.getAnalysisData().getElementByPath(path) != null)
				return e.getAnalysisData().getElementByPath(path);
		}
		return null;
	}

	private static String awaitError(AnalysisNode n) throws Exception {
		// Stops waiting once any error text appears, or after 15 s, and returns what is there,
		// possibly null.
		for (long end = System.currentTimeMillis() + 15000; n.func_getErrorInfo() == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		return n.func_getErrorInfo();
	}

	@Test
	public void jvmMonitorPublishesTheMonitoredJvmsReadings() throws Exception {
		// A collection before the program starts gives the Major GC monitor a collection to
		// report.
		System.gc();
		// WrongPort uses a fresh free port where no agent listens, so its connection fails.
		AnalysisProgram p = TestServer.run(TestServer.program("Monitor",
				node("JVMMonitor", "JVM", target() + ";PollRate=Long:1;MonitorTypes=String:Memory,Threads,Processor,Major GC",
						node("SystemOutTarget", "Out", null))
						+ node("JVMMonitor", "WrongPort", "Port=Integer:" + TestServer.freePort() + ";MonitorTypes=String:Memory")
						+ node("TriggerInput", "Ask", null, node("JVMMonitorService", "Svc", target()
								+ ";MonitorTypes=String:Memory,Processor", node("SystemOutTarget", "SvcOut", null)))));
		try {
			// A first reading has no processor entry, as there is no earlier CPU time, but the rest.
			for (long end = System.currentTimeMillis() + 15000; find(p, "Svc").getErrorState() == 1
					&& System.currentTimeMillis() < end;)
				Thread.sleep(50);
			p._trigger();
			AnalysisData first = TestServer.awaitEvent(find(p, "SvcOut"), 15000).getAnalysisData();
			assertNotNull(first.getElementByPath("JVM.Memory.HeapMemoryUsage"));
			assertNull(first.getElementByPath("JVM.Processor"));
			assertTrue(await(p, "Out", "JVM.Processor.CpuMsecs").getDataAsLong() >= 0);
			AnalysisData jvm = find(p, "Out").getLastProcessedEvent().getAnalysisData();
			assertTrue(jvm.getElementByPath("JVM.Memory.HeapMemoryUsage").getDataAsLong() > 0);
			assertTrue(jvm.getElementByPath("JVM.Threading.ThreadCount").getDataAsInteger() > 0);
			assertNotNull(jvm.getElementByPath("JVM.MajorGC.duration"));
			// The error is the wrapped service's, which holds the connection.
			AnalysisNode wrong = (AnalysisNode) find(p, "WrongPort").getAttributeDelegate("Port");
			assertTrue(awaitError(wrong).contains("Unable to get JMX connection"));
		} finally {
			p._stop();
		}
	}

	@Test
	public void jmxOpServiceInvokesTheOperationThatJmxSourceThenReads() throws Exception {
		String bean = "ObjectDomain=String:h9test;ObjectName=String::type=Switch;";
		AnalysisProgram p = TestServer.run(TestServer.program("Operate",
				node("TriggerInput", "Start", null,
						node("JMXOpService", "Flip", "URL=String:service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi;"
								+ bean + "Operation=String:flip", node("SystemOutTarget", "Flipped", null)),
						node("JMXOpService", "NoOp", target() + ";" + bean + "Operation=String:noSuchOperation"))
						+ node("JMXSource", "Read", target() + ";" + bean + "ObjectAttributes=String:Flips;PollRate=Long:1",
								node("SystemOutTarget", "Out", null))));
		try {
			p._trigger();
			// The first trigger flips once, so the operation's result, labelled flip, is 1.
			assertEquals(1, await(p, "Flipped", "flip").getDataAsInteger().intValue());
			p._trigger();
			// JMXSource polls, so its reading reaches 2 only some time after the second flip.
			for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
					&& await(p, "Out", "Switch.Flips").getDataAsInteger() != 2;)
				Thread.sleep(50);
			assertEquals(2, await(p, "Out", "Switch.Flips").getDataAsInteger().intValue());
			// An operation that the MBean does not have leaves this error on NoOp.
			assertTrue(awaitError(find(p, "NoOp")).contains("Unable to invoke function"));
		} finally {
			p._stop();
		}
	}
}
