/*
 * Feeds three compound readings through one input to a chart, a meter and a text box. It then
 * checks that each keeps only the latest data its size allows and that the program XML leaves the
 * buffer out.
 */
package com.dratetro.af.target;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static com.dratetro.af.TestServer.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.graphic.Meter;
import com.dratetro.af.uivisual.TextBoxVisual;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Visuals buffer the latest data they receive, up to their size; the buffer is not saved with
 * the program.
 */
public class VisualsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void visualsBufferTheLatestData() throws Exception {
		AnalysisProgram p = TestServer.run(program("Visuals", node("EventInput", "In", null,
				node("Chart", "Chart", "BufferSize=Integer:2"), node("Meter", "Meter", null),
				node("TextBoxVisual", "Text", "Rows=Integer:2"))));
		// Three readings into buffers of two: 21.5 is dropped, leaving 22.5 then 23.0.
		for (double t : new double[] { 21.5, 22.5, 23.0 }) {
			AnalysisCompoundData d = new AnalysisCompoundData("Reading");
			d.addAnalysisData("Temp", t);
			p.processEvent(new AnalysisEvent("Plant", d));
		}
		TextBoxVisual text = (TextBoxVisual) find(p, "Text");
		long end = System.currentTimeMillis() + 5000;
		// Waits for the last reading to reach the text box before any visual is inspected.
		while (!text.get_TextBuffer().contains("23.0") && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals("Reading.Temp: 22.5\nReading.Temp: 23.0\n", text.get_TextBuffer());
		Chart chart = (Chart) find(p, "Chart");
		assertEquals(2, chart.get_BufferedData().length);
		// Oldest first: index 0 holds 22.5.
		assertEquals(22.5, chart.get_BufferedData()[0].getDataAsDouble(), 0.0);
		// The meter keeps only the latest value.
		assertEquals(23.0, ((Meter) find(p, "Meter")).get_LastData().getDataAsDouble(), 0.0);
		assertFalse(p.getProgramXml().contains("BufferedData"));
	}
}
