/*
 * Sends an AFFile event through a DirectoryTarget and a FileTarget that write into one temp
 * directory, then checks the copied file and the logged line. The await helper polls until a file
 * exists and has content, up to the given time, then reads it as UTF-8.
 */
package com.dratetro.af.target;

import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A directory target copies the files it receives, name and extension kept; a file target writes
 * each event's data as a line.
 */
public class TargetsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static String await(File f, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Waits for content, not only for the file to exist. On timeout the read still runs and
		// throws if the file is missing.
		while (!(f.exists() && f.length() > 0) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void fileIsCopiedAndLogged() throws Exception {
		File in = Files.createTempDirectory("in").toFile();
		File out = Files.createTempDirectory("out").toFile();
		Files.write(new File(in, "b.txt").toPath(), "bee\n".getBytes("UTF-8"));
		String dir = "Directory=String:" + out.getPath() + ";FilePathType=Integer:0";
		AnalysisProgram p = TestServer.run(program("Files", node("EventInput", "In", null,
				node("DirectoryTarget", "Copy", dir),
				node("FileTarget", "Log", dir + ";Filename=String:seen;Append=Boolean:false"))));
		// Directory, name and extension of b.txt; the copy should appear as out/b.txt.
		AFFile file = new AFFile(in.getPath(), "b", "txt", 0);
		p.processEvent(new AnalysisEvent("Files", new AnalysisData("File", file)));
		assertEquals("bee\n", await(new File(out, "b.txt"), 5000));
		// The file target writes the file's path plus a newline as the event's line.
		assertEquals(file.getFilePath() + "\n", await(new File(out, "seen"), 5000));
		// Flushing a target that doesn't append keeps what it has written
		TestServer.find(p, "Log").cmd_Flush();
		assertEquals(file.getFilePath() + "\n", await(new File(out, "seen"), 5000));
	}
}
