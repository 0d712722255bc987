/*
 * Checks AddressService and MapService against MapsApiStandIn, which listens on a free local port.
 * The http.proxyHost and http.proxyPort properties send this JVM's HTTP requests to that port, and
 * start sets them before any program runs. stop clears them again. Each check builds a program
 * that takes one Location event and waits for its result at a Seen node.
 */
package com.dratetro.af.service.outside;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.datatypes.AFFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MapsApiStandIn;

/**
 * AddressService and MapService in running programs against the maps stand-in, which the
 * requests for the maps host reach through this JVM's HTTP proxy setting.
 */
public class MapServicesTest {

	/**
	 * maps is MapsApiStandIn's listening socket, closed in stop.
	 */
	private static ServerSocket maps;
	private static int flows;

	@BeforeClass
	public static void start() throws Exception {
		Seen.declare();
		TestServer.start();
		maps = MapsApiStandIn.start(TestServer.freePort());
		// These JVM-wide properties make plain HTTP connections go through the given host and
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + maps.getLocalPort());
	}

	@AfterClass
	public static void stop() throws Exception {
		// Cleared so that other tests in the same JVM do not send their requests to a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		maps.close();
		TestServer.stop();
	}

	static Seen run(String type, String attrs, AnalysisEvent e) throws Exception {
		AnalysisProgram p = TestServer.run(TestServer.program("M" + flows++,
				node("EventInput", "In", null, node(type, "N", attrs, node("Seen", "S", null)))));
		p.processEvent(e);
		return (Seen) find(p, "S");
	}

	/**
	 * A null longitude leaves Longitude out of the Location value.
	 */
	static AnalysisEvent at(double lat, Double lon) {
		AnalysisCompoundData loc = new AnalysisCompoundData("Location");
		loc.addAnalysisData("Latitude", lat);
		if (lon != null)
			loc.addAnalysisData("Longitude", lon);
		return new AnalysisEvent("test", loc);
	}

	@Test
	public void addressAndMapFetched() throws Exception {
		// The location 41.5, -87.6 comes back as "41.50000 N, 87.60000 W".
		assertEquals("41.50000 N, 87.60000 W",
				run("AddressService", null, at(41.5, -87.6)).awaitData(1).getAnalysisData().getDataAsString());

		// The map file goes to the home's files directory
		new File(System.getProperty("vdab.Home"), "files").mkdirs();
		// The image read back from the saved file must have the requested 120 by 80 size.
		Seen s = run("MapService", "Filename=String:truck;ImageFormat=String:png;Width=Integer:120;"
				+ "Height=Integer:80", at(41.5, -87.6));
		File f = ((AFFile) s.awaitData(1).getAnalysisData().getData()).getFile();
		BufferedImage img = ImageIO.read(f);
		assertEquals(120 + "x" + 80, img.getWidth() + "x" + img.getHeight());

		// Without a longitude there is nothing to ask for
		assertEquals("3/1", run("MapService", null, at(41.5, null)).awaitTrigger(1));
	}
}
