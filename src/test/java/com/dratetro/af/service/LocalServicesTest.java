/*
 * Runs each local service node inside a small program built by TestServer and checks what reaches
 * a Seen node after it: data events, and triggers written as "code/count". The run helper builds a
 * fresh program for each check. It starts the program with either a bare trigger or one request
 * event, then returns the Seen so the test can wait on it. A second server runs in its own JVM,
 * started once in startServers, so SubflowService can also be checked against a remote container.
 * Files the tests write go under dir, and scripts go under the local server's home.
 */
package com.dratetro.af.service;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.service.outside.Seen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local services in running programs: commands, files, zip, attributes, subflows and
 * scripts, here and on a second server, and the failed triggers of their bad requests.
 */
public class LocalServicesTest {

	/**
	 * dir is a temporary folder for the files that the file and zip tests create; home is the
	 * local server's home directory, where scripts are put under bin.
	 */
	private static File dir, home;
	/**
	 * The second server's process is started in startServers and destroyed in stopServers, so it
	 * outlives every test in the class.
	 */
	private static Process remote;
	/**
	 * flows numbers the programs L0, L1, and so on, so that no two programs built in this class
	 * share a name; remotePort is the port the second server listens on.
	 */
	private static int flows, remotePort;

	@BeforeClass
	public static void startServers() throws Exception {
		// This must run before any program naming a Seen node is built, or that node type would be
		// unknown when TestServer.run builds the program.
		Class.forName(Seen.class.getName()); // declares the node type "Seen"
		AnalysisContainerServer server = TestServer.start();
		home = new File(server.get_HomeDirectory());
		dir = Files.createTempDirectory("svc").toFile();
		// A second server in its own process, with a subflow to call
		File h2 = Files.createTempDirectory("vdab2").toFile();
		// The second home gets a container.xml with its own free port and a flow T/Sub, which
		// echoes back its STDOUT field prefixed with "remote got".
		new File(h2, "config").mkdirs();
		new File(h2, "flows/T").mkdirs();
		remotePort = TestServer.freePort();
		write(new File(h2, "config/container.xml"),
				"<container><attr name=\"Port\" type=\"Integer\">" + remotePort + "</attr></container>");
		write(new File(h2, "flows/T/Sub.afp"), TestServer.program("Sub", node("EventInput", "In", null,
				node("CommandService", "Reply", "Command=String:echo remote got ${STDOUT}", node("EventOutput", "Ret", null)))));
		// The child JVM uses this JVM's java binary and classpath, with vdab.Home pointing at the
		// second home; its output goes to out.log, and nothing waits for it to be ready here.
		remote = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dvdab.Home=" + h2, "-cp", System.getProperty("java.class.path"),
				"com.dratetro.af.commandline.AnalysisServer_Task").redirectErrorStream(true)
				.redirectOutput(new File(h2, "out.log")).start();
	}

	@AfterClass
	public static void stopServers() {
		remote.destroy();
		TestServer.stop();
	}

	/**
	 * Creates the parent folders first, so callers can write to nested paths such as in/a.txt in
	 * one call.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** A program whose EventInput "In" feeds the node given, which publishes to a Seen "S". */
	static Seen run(String type, String attrs, AnalysisEvent request) throws Exception {
		// Each call builds a new program named L plus the counter; a null request starts it with
		// _trigger, otherwise the request event goes to its EventInput.
		AnalysisProgram p = TestServer.run(TestServer.program("L" + flows++,
				node("EventInput", "In", null, node(type, "N", attrs, node("Seen", "S", null)))));
		if (request == null)
			p._trigger();
		else
			p.processEvent(request);
		return (Seen) find(p, "S");
	}

	static AnalysisEvent text(String label, String value) {
		return new AnalysisEvent("test", new AnalysisData(label, value));
	}

	/**
	 * Returns the string data of the n-th data event, or null when none arrives within the Seen's
	 * 10 s wait.
	 */
	static String data(Seen s, int n) throws InterruptedException {
		AnalysisEvent e = s.awaitData(n);
		return (e == null) ? null : e.getStringData();
	}

	@Test
	public void commandsRunWithEventDataAndFailuresGiveFailedTriggers() throws Exception {
		// The ${Who} placeholder is filled from the event's Who value, so the command becomes
		// "echo hello world".
		Seen echo = run("CommandService", "Command=String:echo hello ${Who}", text("Who", "world"));
		assertEquals("hello world", data(echo, 1));
		assertEquals("2/0", echo.awaitTrigger(1));
		// MaxLines lines are passed on, no more
		Seen two = run("CommandService", "Command=String:seq 1 5;MaxLines=Long:2", null);
		assertEquals("2/0", two.awaitTrigger(1));
		assertEquals("2", data(two, 2));
		assertEquals(3, two.events.size()); // the two lines and the trigger
		// The exit status of a failing command, and -15 for one that cannot start
		assertEquals("3/2", run("CommandService", "Command=String:ls /no/such/dir", null).awaitTrigger(1));
		assertEquals("3/-15", run("CommandService", "Command=String:/no/such/program", null).awaitTrigger(1));
		// A command that writes more to its error output than a pipe holds still ends
		assertEquals("2/0", run("CommandService", "Command=String:#sh#-c#head -c 200000 /dev/zero >/dev/stderr", null).awaitTrigger(1));
		// With no attributes set, DiskInfoService still publishes a compound value that includes
		// Disk.PercentUsed.
		AnalysisEvent disk = run("DiskInfoService", null, null).awaitData(1);
		assertNotNull(disk.getAnalysisData().getElementByPath("Disk.PercentUsed"));
	}

	@Test
	public void filesListedAndLinesRetrieved() throws Exception {
		// Two lines of a.txt contain "err". c.dat must not be listed, and app.log holds two
		// records, the first continued on an indented line.
		write(new File(dir, "in/a.txt"), "one\nan err\nthree\nlast err\n");
		write(new File(dir, "in/c.dat"), "not listed: the filter is *.txt");
		write(new File(dir, "app.log"), "12Dec26-10:00:00 INFO main x started\n  more\n12Dec26-10:00:05 WARN main x full\n");
		// Shared prefix of the file attributes, which absolute paths under dir use as they stand.
		String in = "Directory=String:" + dir + "/in;FilePathType=Integer:0";
		Seen lines = run("FileRetrieveService", in + ";Filename=String:a.txt;Match=String:err", null);
		assertEquals("an err", data(lines, 1));
		assertEquals("last err", data(lines, 2));
		// A missing file gives a failed trigger with count 1.
		assertEquals("3/1", run("FileRetrieveService", in + ";Filename=String:none.txt", null).awaitTrigger(1));

		// One EventInput feeds both DirectoryService and LogfileRetrieveService, each into its own
		// Seen, so a single trigger drives both.
		AnalysisProgram p = TestServer.run(TestServer.program("L" + flows++, node("EventInput", "In", null,
				node("DirectoryService", "N", in + ";Filter=String:*.txt", node("Seen", "S", null)),
				node("LogfileRetrieveService", "Log", "Directory=String:" + dir + ";FilePathType=Integer:0;Filename=String:app.log"
						+ ";DateField=Integer:1;MultiLineRecords=Boolean:true", node("Seen", "L", null)))));
		Seen files = (Seen) find(p, "S"), log = (Seen) find(p, "L");
		p._trigger();
		// On the first trigger only a.txt passes the *.txt filter.
		assertEquals(dir + "/in/a.txt", data(files, 1));
		// A multi-line record is complete at the next header, the last one at the end of the file
		assertEquals("started   more ", log.awaitData(1).getAnalysisData().getElementByPath("LogRecord.Message").getDataAsString());
		assertEquals("full ", log.awaitData(2).getAnalysisData().getElementByPath("LogRecord.Message").getDataAsString());
		write(new File(dir, "in/b.txt"), "new");
		// The second trigger comes after b.txt is written.
		p._trigger();
		// Only the new file, and the log read again from its first record
		assertEquals(dir + "/in/b.txt", data(files, 2));
		// The log's third data event is the first record again, not a record after "full".
		assertEquals("started   more ", log.awaitData(3).getAnalysisData().getElementByPath("LogRecord.Message").getDataAsString());
	}

	@Test
	public void directoryZippedAndUnpacked() throws Exception {
		write(new File(dir, "z/in/a.txt"), "alpha");
		write(new File(dir, "z/in/sub/b.txt"), "beta");
		String z = dir + "/z";
		// ZipService packs z/in into z/pack.zip; the name is given without an extension, yet
		// UnzipService reads pack.zip. The archive is then unpacked into z/out.
		AnalysisProgram p = TestServer.run(TestServer.program("L" + flows++, node("EventInput", "In", null,
				node("ZipService", "Zip", "InDirectory=String:" + z + "/in;InPathType=Integer:0;OutDirectory=String:" + z
						+ ";OutPathType=Integer:0;ZipFilename=String:pack",
						node("UnzipService", "N", "InDirectory=String:" + z + ";InPathType=Integer:0;OutDirectory=String:" + z
								+ "/out;OutPathType=Integer:0;ZipFilename=String:pack.zip", node("Seen", "S", null))))));
		p._trigger();
		// The data "2" matches the two files packed: a.txt and sub/b.txt.
		assertEquals("2", data((Seen) find(p, "S"), 1));
		assertEquals("beta", new String(Files.readAllBytes(new File(z, "out/sub/b.txt").toPath())));
		// An archive with no folder entries unpacks into its folders too
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(z, "files.zip")))) {
			// Only a file entry is written; no deep/ folder entry exists in this archive.
			zip.putNextEntry(new ZipEntry("deep/c.txt"));
			zip.write("gamma".getBytes("UTF-8"));
		}
		// "1" is the count of files unpacked from files.zip.
		assertEquals("1", data(run("UnzipService", "InDirectory=String:" + z + ";InPathType=Integer:0;OutDirectory=String:" + z
				+ "/out;OutPathType=Integer:0;ZipFilename=String:files.zip", null), 1));
		assertEquals("gamma", new String(Files.readAllBytes(new File(z, "out/deep/c.txt").toPath())));
		assertEquals("3/1", run("UnzipService", "InDirectory=String:" + z + ";InPathType=Integer:0;OutDirectory=String:" + z
				+ "/out;OutPathType=Integer:0;ZipFilename=String:none.zip", null).awaitTrigger(1));
	}

	@Test
	public void attributeReadFromOneNodeAndSetOnAnother() throws Exception {
		// Holder only holds the nodes A and B, while In runs the chain: read Comments from the
		// node chosen by one ObjectID, set them on another, then read back the second. The
		// ObjectID values pick A and B, as the final asserts on B show.
		AnalysisProgram p = TestServer.run(TestServer.program("L" + flows++,
				node("TriggerInput", "Holder", null, node("SystemOutTarget", "A", "ReservedID=Integer:9307;Comments=String:from A"),
						node("SystemOutTarget", "B", "ReservedID=Integer:9308;Comments=String:before"))
				+ node("TriggerInput", "In", null, node("GetAttributesService", "ReadA", "ObjectID=Integer:109307;Attributes=String:Comments",
						node("SetAttributesService", "SetB", "ObjectID=Integer:109308", node("GetAttributesService", "ReadB",
								"ObjectID=Integer:109308;Attributes=String:Comments", node("Seen", "S", null)))))));
		p._trigger();
		assertEquals("from A", ((Seen) find(p, "S")).awaitData(1).getAnalysisData().getElementByPath("B.Comments").getDataAsString());
		// B's own attribute changes, not just the value carried in the event.
		assertEquals("from A", find(p, "B").get_Comments());
	}

	@Test
	public void subflowsAndScriptsRunHereAndOnASecondServer() throws Exception {
		// The script must be executable and sit in the home's bin folder, because ScriptService is
		// given only its file name.
		write(new File(home, "bin/hello.sh"), "#!/bin/sh\necho hello from script\n");
		new File(home, "bin/hello.sh").setExecutable(true);
		// A local Sub flow, so SubflowService by name resolves here; its reply leaves through the
		// EventOutput Ret.
		TestServer.run(TestServer.program("Sub", node("EventInput", "In", null,
				node("CommandService", "Reply", "Command=String:echo here got ${STDOUT}", node("EventOutput", "Ret", null)))));
		// The reply of the subflow arrives under Sub.Ret.STDOUT, and "ping" becomes "here got
		// ping".
		Seen here = run("SubflowService", "InputType=Integer:3;FlowName=String:Sub", text("STDOUT", "ping"));
		assertEquals("here got ping", here.awaitData(1).getAnalysisData().getElementByPath("Sub.Ret.STDOUT").getDataAsString());
		// An unknown flow name gives a failed trigger with count 2.
		assertEquals("3/2", run("SubflowService", "InputType=Integer:3;FlowName=String:NoSuch", text("STDOUT", "ping")).awaitTrigger(1));

		// The script's output is passed on with its trailing newline.
		assertEquals("hello from script\n", data(run("ScriptService", "ScriptFileName=String:hello.sh;WaitTime=Integer:5", null), 1));
		// A missing script gives a failed trigger with count 3.
		assertEquals("3/3", run("ScriptService", "ScriptFileName=String:none.sh", null).awaitTrigger(1));
		assertEquals(AnalysisContainerServer.getInstance().get_Version(),
				data(run("VDABCommandService", "ScriptCommands=String:$ROOT Version GET;MaxWait=Long:5000", null), 1));
		// Without MaxWait the answer is read once the script ends
		assertEquals(AnalysisContainerServer.getInstance().get_Version(),
				data(run("VDABCommandService", "ScriptCommands=String:$ROOT Version GET", null), 1));
		// Only the completed trigger is checked for this service.
		assertEquals("2/0", run("AFScriptCommandService_DEP", "ScriptCommands=String:$ROOT Version GET", null).awaitTrigger(1));
		// Each call of a script in call form runs on the container, whatever the one before it returned
		AnalysisContainerServer.getInstance().runScript("getAllPaths(); makeAFDir(made);", 5000);
		assertTrue(new File(home, "made").isDirectory());

		// The second server, once it listens
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200))
			try (Socket socket = new Socket("127.0.0.1", remotePort)) {
				// A successful connect means the server listens; an IOException means it does not
				// yet, so the loop retries every 200 ms for up to 60 s.
				break;
			} catch (IOException e) {
			}
		// ContainerType 2 with ContainerLocation host:port sends the call to the second server's
		// T/Sub, whose reply is "remote got ping".
		AnalysisEvent reply = run("SubflowService", "ContainerType=Integer:2;ContainerLocation=String:127.0.0.1:" + remotePort
				+ ";InputType=Integer:3;FlowName=String:T/Sub", text("STDOUT", "ping")).awaitData(1);
		assertEquals("remote got ping", reply.getAnalysisData().getElementByPath("Sub.Ret.STDOUT").getDataAsString());
	}
}
