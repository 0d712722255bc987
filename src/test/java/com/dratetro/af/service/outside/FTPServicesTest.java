/*
 * Runs FTPTarget and FTPService against an Apache FtpServer started in this JVM on a free loopback
 * port. The server has one user, u, with write permission and the temporary root as home. The test
 * uploads a local file with FTPTarget and fetches it back under a new name with FTPService,
 * comparing bytes each time. It then checks the failed trigger for a wrong password and for a
 * missing remote file.
 */
package com.dratetro.af.service.outside;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FTPTarget and FTPService in running programs against an Apache FtpServer on loopback: a file
 * uploaded and downloaded, and a refused login giving the failed trigger.
 */
public class FTPServicesTest {

	/**
	 * The server and its root folder live for the whole class; peer holds the connection
	 * attributes shared by every node.
	 */
	private static FtpServer ftp;
	private static File root;
	private static String peer;
	private static int flows;

	@BeforeClass
	public static void start() throws Exception {
		Seen.declare();
		TestServer.start();
		root = Files.createTempDirectory("ftp").toFile();
		// The in folder must exist on the server before the upload targets it.
		new File(root, "in").mkdir();
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		int port = TestServer.freePort();
		l.setServerAddress("127.0.0.1");
		l.setPort(port);
		f.addListener("default", l.createListener());
		BaseUser u = new BaseUser();
		u.setName("u");
		u.setPassword("pw");
		u.setHomeDirectory(root.getPath());
		// Without WritePermission the user could not store the uploaded file.
		u.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		f.getUserManager().save(u);
		ftp = f.createServer();
		ftp.start();
		// The attribute string ends with a separator, so callers append Password and the rest.
		peer = "Host=String:127.0.0.1;Port=Integer:" + port + ";User=String:u;";
	}

	@AfterClass
	public static void stop() {
		ftp.stop();
		TestServer.stop();
	}

	static Seen run(String type, String attrs, AnalysisEvent e) throws Exception {
		AnalysisProgram p = TestServer.run(TestServer.program("F" + flows++,
				node("EventInput", "In", null, node(type, "N", attrs, node("Seen", "S", null)))));
		p.processEvent(e);
		return (Seen) find(p, "S");
	}

	@Test
	public void fileUploadedAndDownloaded() throws Exception {
		File local = Files.createTempDirectory("local").toFile();
		Files.write(new File(local, "report.csv").toPath(), "a,b\n1,2\n".getBytes());
		// The AFFile names report.csv inside the local folder, and FTPTarget uploads that file.
		AnalysisEvent file = new AnalysisEvent("test", new AnalysisData("File", new AFFile(local.getPath(), "report", "csv", 0)));
		// The upload lands in root/in, which is read straight from disk to check its bytes.
		assertEquals("2/0", run("FTPTarget", peer + "Password=String:pw;Directory=String:in", file).awaitTrigger(1));
		assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(new File(root, "in/report.csv").toPath())));

		// FTPService saves the remote report.csv into the local folder as copy.csv, and publishes
		// that file as its data.
		Seen s = run("FTPService", peer + "Password=String:pw;Directory=String:in;Filename=String:report.csv;"
				+ "FilePathType=Integer:0;OutDirectory=String:" + local + ";OutFilename=String:copy.csv", file);
		File got = ((AFFile) s.awaitData(1).getAnalysisData().getData()).getFile();
		assertEquals(new File(local, "copy.csv"), got);
		assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(got.toPath())));

		// A refused login fails with count 1.
		assertEquals("3/1", run("FTPTarget", peer + "Password=String:wrong;Directory=String:in", file).awaitTrigger(1));
		// A missing remote file also fails with count 1.
		assertEquals("3/1", run("FTPService", peer + "Password=String:pw;Directory=String:in;Filename=String:none.csv;"
				+ "FilePathType=Integer:0;OutDirectory=String:" + local, file).awaitTrigger(1));
	}
}
