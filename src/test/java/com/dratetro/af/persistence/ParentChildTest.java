package com.dratetro.af.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.ContainerStatusRecord;
import com.dratetro.af.remote.RemoteContainer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A child container registers with its parent over HTTP, then reports its status records and
 * sends its events up, as its SyncDataWithParent task does.
 */
public class ParentChildTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void childRegistersReportsAndSendsEvents() throws Exception {
		// HeaderType -1: this process calls its own server with the test administrator header
		AnalysisContainerServer server = TestServer.start("<attr name=\"HeaderType\" type=\"Integer\">-1</attr>"
				+ "<ao name=\"EventPersistor\" class=\"com.dratetro.af.persistence.DBEventPersistor\">"
				+ "<attr name=\"PayloadType\" type=\"Integer\">1</attr><attr name=\"ConnectURL\">jdbc:sqlite:"
				+ new File(tmp.getRoot(), "parent.db") + "</attr></ao>");
		// The runner is stopped so that no background task takes the incoming events before the
		// test does. Otherwise processIncomingEvents could return 0 instead of 1.
		server.getBackgroundRunner().stop();	// the test runs the background tasks itself
		// The test acts as the child, calling its own server as the parent.
		RemoteContainer parent = new RemoteContainer("127.0.0.1", server.get_Port());
		ContainerStatusRecord[] status = {new ContainerStatusRecord("Child1", "<ao/>", "Stats", new AnalysisData("Threads", 3))};

		// A child the parent does not know is told so, and registers
		LogMessage refused = (LogMessage) parent.executeFunction("processContainerStatusRecords", new Object[] {"Child1", status});
		// Type 3 is the reply while Child1 is unknown to the parent. The same records are accepted
		// once it has registered.
		assertEquals(3, refused.getType());
		parent.executeFunction("registerChildContainer", new Object[] {new AFTagValue[] {
				new AFTagValue("ContainerPublicName", "Child1"), new AFTagValue("Host", "127.0.0.1"), new AFTagValue("Port", 1)}});
		AnalysisObjectRef[] children = (AnalysisObjectRef[]) parent.executeFunction("getChildContainerRefs", new Object[0]);
		assertEquals(1, children.length);
		assertEquals("Child1", children[0].getAttribute("ContainerPublicName"));
		// A registered child's records are taken with no message back.
		assertNull(parent.executeFunction("processContainerStatusRecords", new Object[] {"Child1", status}));

		// Its events are stored by the parent under the child's name
		AnalysisEvent event = new AnalysisEvent("Reading", new AnalysisData("Level", 7.0));
		parent.executeFunction("persistEvents", new Object[] {"Child1", new AnalysisEvent[] {event}});
		// persistEvents only queues the events. processIncomingEvents stores them and returns how
		// many it stored.
		assertEquals(1, server.processIncomingEvents());
		AFEventSearchInfo query = new AFEventSearchInfo();
		query.setPath("Reading");
		assertEquals(7.0, server.func_retrieveEvents(query, 10, true)[0].getAnalysisData().getDataAsDouble(), 0.0);
		// The labels are recorded under the child's name as well as the event path.
		assertArrayEquals(new String[] {"Level"}, AFEventDataInfo.getLabelsForPath("Child1", "Reading"));
	}

	@Test
	public void childReadsTheParentsProgramFiles() throws Exception {
		// A container calls another as SYSTEM, which may list and read files, as a child syncing
		// its flows from the parent does
		AnalysisContainerServer server = TestServer.start();
		File flow = new File(server.get_HomeDirectory(), "flows/G/A.afp");
		flow.getParentFile().mkdirs();
		Files.write(flow.toPath(), "<program name=\"A\"/>".getBytes("UTF-8"));
		RemoteContainer parent = new RemoteContainer("127.0.0.1", server.get_Port());
		// Listing "flows" reaches into its subfolder, since the file it returns lies in flows/G.
		AFFile[] files = (AFFile[]) parent.executeFunction("listFilesInDirectory", new Object[] {"flows"});
		assertEquals("flows/G", files[0].getDirectory());
		// The listed AFFile goes back to the parent unchanged to name the file to read.
		AFByteArray xml = (AFByteArray) parent.executeFunction("getBinaryFileContent", new Object[] {files[0]});
		assertEquals("<program name=\"A\"/>", new String(xml.getBytes(), "UTF-8"));
	}
}
