/*
 * Starts a server in this JVM on a free port with a SQLite interval store, reaches it over HTTP
 * through a RemoteContainer, and loads a program whose trigger Start feeds Counter and Alarm.
 * BlastUIManager then performs actions by code on the program, its nodes, the container, the
 * desktop and a directory. Each effect is checked by reading attributes or files back. The helpers
 * share ui and program: perform finds an allowed action by its code, tree and fresh fetch new refs
 * on each call, and node follows first children.
 */
package com.dratetro.af.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.blast.actions.ObjectRef_ACTION;
import com.dratetro.af.blast.actions.PasteFileAction;
import com.dratetro.af.blast.actions.ScanContainersAction;
import com.dratetro.af.env.AnalysisEnv_Java;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.ObjectRefGroup;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.remote.RemoteDirectory;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One action of each family performed through BlastUIManager on a server reached over HTTP.
 */
public class BlastActionsServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both fields are set in the test before the helpers read them.
	 */
	private BlastUIManager ui;
	private AnalysisObjectRef program;

	@Test
	public void actionsTakeEffectOnTheServer() throws Exception {
		File home = tmp.newFolder("home");
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		new File(home, "config").mkdirs();
		new File(home, "db").mkdirs();
		new File(home, "flows").mkdirs();
		// HeaderType -1: this process calls its own server with the test administrator header
		Files.write(new File(home, "config/container.xml").toPath(), ("<container><attr name=\"Port\" type=\"Integer\">" + port
				+ "</attr><attr name=\"HeaderType\" type=\"Integer\">-1</attr>"
				+ "<ao name=\"IntervalPersistor\" class=\"com.dratetro.af.persistence.DBIntervalPersistor\">"
				+ "<attr name=\"ConnectURL\">jdbc:sqlite:" + new File(home, "db/interval.db") + "</attr></ao></container>").getBytes("UTF-8"));
		System.setProperty("vdab.Home", home.getPath());
		AFFileUtility.setHomeDirectory(null);
		new AnalysisEnv_Java();
		AnalysisContainerServer server = AnalysisContainerServer.getInstance();
		server._start();
		try {
			// The remote container is initialised before a ref is made from it, and every call
			// through that ref goes over HTTP to the server.
			RemoteContainer rc = new RemoteContainer("127.0.0.1", port);
			rc._init();
			AnalysisObjectRef container = AnalysisObjectRef.createRefFromContainer(rc);
			// The FlowGroup Tests is why the saved program is later found at
			// flows/Tests/Blast.afp.
			program = (AnalysisObjectRef) container.executeFunction("loadProgramFromXMLReturnRef",
					"<program name=\"Blast\"><attr name=\"FlowGroup\" type=\"String\">Tests</attr><ao name=\"Start\" type=\"TriggerInput\"><ao name=\"Counter\" type=\"Count\"/>"
					+ "<ao name=\"Alarm\" type=\"AlertTarget\"/></ao></program>");
			ui = new BlastUIManager();
			ui.selectObject(container);
			// Selecting the container sets the role and selecting the program sets the mode, and
			// both read back as 4.
			assertEquals(4, ui.getRole());
			ui.selectObject(program);
			assertEquals(4, ui.getMode());

			perform(tree(), 21);			// program: run
			assertEquals(Boolean.TRUE, tree().getAttribute("IsRunning"));

			perform(node("Counter"), 143);	// node: trace on
			assertEquals(0, node("Counter").getAttribute("LogLevel"));
			perform(node("Counter"), 144);	// trace off
			assertEquals(1, node("Counter").getAttribute("LogLevel"));
			// The add action 151 reads its Type and Name from these form values.
			ui.setFormValue("Type", "SystemOutTarget");	// add a node below Counter
			ui.setFormValue("Name", "Out");
			perform(node("Counter"), 151);
			assertEquals("Out", node("Out").getTitle());
			perform(node("Counter"), 154);	// copy, paste below Start, delete the copy
			perform(node("Start"), 153);
			// Start now has Counter, Alarm and the pasted copy, so index 2 is the copy, and
			// deleting it leaves two children.
			perform(tree().getChildRefs()[0].getChildRefs()[2], 152);
			assertEquals(2, node("Start").getChildRefs().length);
			perform(tree(), 25);			// program: save the edited program
			assertTrue(new File(home, "flows/Tests/Blast.afp").exists());

			// Triggering the program fires Start, whose Alarm raises the container's alert flag.
			container.executeFunction("triggerProcess", "Blast");	// container: an alert, reset
			// A fresh ref is made each time because a ref answers from attributes cached at its
			// last refresh.
			assertEquals(Boolean.TRUE, fresh(rc).getAttribute("IsAlerted"));
			perform(fresh(rc), 44);
			assertEquals(Boolean.FALSE, fresh(rc).getAttribute("IsAlerted"));
			ui.setFormValue("IntervalName", "Shift");	// container: start and stop an interval
			// Action 31 starts the interval Shift and action 32 stops it, and HasOpenIntervals
			// follows each step.
			perform(fresh(rc), 31);
			assertEquals(Boolean.TRUE, fresh(rc).getAttribute("HasOpenIntervals"));
			perform(fresh(rc), 32);
			assertEquals(Boolean.FALSE, fresh(rc).getAttribute("HasOpenIntervals"));

			// desktop: scan the loopback subnet (the action asks the client container, which this
			// process has not, whether it is registered, so it is performed directly)
			ui.setFormValue("Subnet", "127.0.0.");
			ui.setFormValue("Port", port);
			ui.setFormValue("FirstIP", 1);
			ui.setFormValue("LastIP", 1);
			ObjectRef_ACTION scan = new ScanContainersAction();
			scan.setManager(ui);
			ui.setMode(1);
			scan.perform(ui.getCurrentRef());
			AnalysisObjectRef[] found = ObjectRefGroup.getGroup("DesktopObjects").getRefs();
			assertEquals(1, found.length);
			assertEquals(server.get_ContainerPublicName(), found[0].getTitle());

			// directory: a file copied and pasted into another directory of the container
			new File(home, "files").mkdirs();
			new File(home, "saved").mkdirs();
			Files.write(new File(home, "files/a.txt").toPath(), "A".getBytes("UTF-8"));
			RemoteDirectory from = new RemoteDirectory(container);
			// Both directories are given relative to the home, where the test created files and
			// saved.
			from.set_FilePathType(1);
			from.set_Directory("files");
			RemoteDirectory to = new RemoteDirectory(container);
			to.set_FilePathType(1);
			to.set_Directory("saved");
			// The directory holds only a.txt, so the first file ref is that file.
			ui.copy(from.func_getAllFileRefs()[0]);
			ObjectRef_ACTION paste = new PasteFileAction();
			paste.setManager(ui);
			paste.perform(new AnalysisObjectRef(to, null));
			assertEquals("A", new String(Files.readAllBytes(new File(home, "saved/a.txt").toPath()), "UTF-8"));

			ui.setRole(2);		// an observer may not stop the program
			// The role is lowered to 2 before the program is selected again, and the checks below
			// run with that role.
			ui.selectObject(program);
			assertFalse(ui.isActionAllowed(ready(tree()), 22));
			assertTrue(ui.isActionAllowed(ready(node("Counter")), 154));
		} finally {
			server._stop();
			System.clearProperty("vdab.Home");
		}
	}

	// A remote ref answers the actions from attributes cached at its last refresh; a new ref is
	// refreshed at once.
	private AnalysisObjectRef ready(AnalysisObjectRef ref) {
		ui.getAllowedObjectActions(ref);
		ref.refresh();
		return ref;
	}

	private void perform(AnalysisObjectRef ref, int code) throws Exception {
		// The first allowed action with the code is performed; if no allowed action has it, the
		// test fails with the code and the ref.
		for (Object action : ui.getAllowedObjectActions(ready(ref))) {
			if (((ObjectRef_ACTION) action).getActionCode() == code) {
				((ObjectRef_ACTION) action).perform(ref);
				return;
			}
		}
		fail("Action " + code + " not allowed on " + ref);
	}

	private AnalysisObjectRef tree() throws Exception {
		return (AnalysisObjectRef) program.executeFunction("getProgramRefHierarchy");
	}

	private AnalysisObjectRef node(String title) throws Exception {
		// Only first children are followed from the tree root, through Start, Counter and Out, so
		// Alarm, as a second child, is never found; a title not on that chain gives null.
		for (AnalysisObjectRef ref = tree(); ref.getChildRefs().length > 0; ref = ref.getChildRefs()[0]) {
			if (title.equals(ref.getChildRefs()[0].getTitle())) {
				return ref.getChildRefs()[0];
			}
		}
		return null;
	}

	private AnalysisObjectRef fresh(RemoteContainer rc) {
		return AnalysisObjectRef.createRefFromContainer(rc);
	}
}
