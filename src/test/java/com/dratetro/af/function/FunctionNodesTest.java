/*
 * Starts one shared test server for the class, and for each test builds a fresh program whose
 * EventInput named In passes every sent event to the function nodes under test side by side. The
 * test then reads each node's last processed event or its error text. The helpers run, send, out
 * and error wrap the TestServer calls, so each test only describes node trees, pushes events and
 * checks results. Most checks read results right after sending, so they expect processEvent to
 * carry the event through the chain before it returns; the rollup and delay checks wait with
 * awaitEvent or a polling loop instead.
 */
package com.dratetro.af.function;

import static com.dratetro.af.TestServer.awaitEvent;
import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vdab.api.event.VDABData;
import vdab.api.node.JavaFunctionSet_A;
import vdab.core.dataencode.JsonUtility;
import vdab.core.nodes.pools.ObjectAttributePool;

/**
 * Function nodes in running programs: each family turns the events given into what its code
 * computes, and a harmless mistake gives the node's own error.
 */
public class FunctionNodesTest {

	/** A user's function set, loaded by class name as from an extension jar. */
	public static class Demo extends JavaFunctionSet_A {
		/**
		 * Reads the value at the given path as a long, doubles it and wraps the result in a new
		 * data object labelled Twice; with R.A = 5, as in javaFunctionRunsTheNamedFunction, this
		 * yields 10.
		 */
		public VDABData func_Twice(VDABData in, String path) {
			return VDABData.createDataObjectFromJSON("{\"Twice\": " + in.getDataAsLong(path) * 2 + "}");
		}
	}

	/**
	 * Program-name counter, bumped on every run, so the programs get the names F0, F1 and so on
	 * and no two in the class share a name.
	 */
	private static int flows;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before all tests, so every program in the class lives in the same server.
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** A program whose EventInput "In" feeds the nodes given. */
	static AnalysisProgram run(String... nodes) throws Exception {
		// Each node given becomes a sibling child of In, so one send reaches all of them and their
		// results can be checked independently.
		return TestServer.run(TestServer.program("F" + flows++, node("EventInput", "In", null, nodes)));
	}

	static void send(AnalysisProgram p, long time, AnalysisData data) {
		// Carries an explicit timestamp in milliseconds, which the count, time and slice rollups
		// use to decide when to flush.
		p.processEvent(new AnalysisEvent(time, "test", data));
	}

	static void send(AnalysisProgram p, String label, Object value) {
		// Sends a single labelled value, leaving the event time to the AnalysisEvent constructor.
		p.processEvent(new AnalysisEvent("test", new AnalysisData(label, value)));
	}

	static AnalysisData out(AnalysisProgram p, String name) {
		AnalysisEvent e = find(p, name).getLastProcessedEvent();
		// Null means the node has processed nothing yet, which tests assert to show that a branch
		// produced no output.
		return (e == null) ? null : e.getAnalysisData();
	}

	static String error(AnalysisProgram p, String name) {
		return find(p, name).func_getErrorInfo();
	}

	static AnalysisData json(String text) {
		// Parses the text under the top-level label J, so paths into the result start with J, as
		// in J.Note or J.b.
		return JsonUtility.convertJsonToAnalysisData("J", text);
	}

	static String out(String name) {
		// A SystemOutTarget leaf whose last processed event the tests read as the output of the
		// node above it.
		return node("SystemOutTarget", name, null);
	}

	@Test
	public void arithmeticChainsOnACopyAndNotNegates() throws Exception {
		// For R.A = 5 the chain gives 5*2 = 10, 10-1 = 9, 9/3 = 3 and 3+0.5 = 3.5, while the text
		// field R.B passes through untouched.
		AnalysisProgram p = run(
				node("Multiply", "M", "MultiplyBy=Double:2", node("Subtract", "S", "ValueToSubtract=Double:1",
						node("Divide", "D", "DivideBy=Double:3", node("Add", "A", "ValueToAdd=Double:0.5", out("O"))))),
				node("Divide", "Zero", "DivideBy=Double:0", out("OZero")),
				node("Not", "N", null, out("ON")));
		AnalysisData in = json("{\"R\":{\"A\":5,\"B\":\"x\"}}");
		send(p, 1L, in);
		assertEquals(3.5, out(p, "O").getElementByPath("R.A").getDataAsDouble(), 0.0);
		assertEquals("x", out(p, "O").getElementByPath("R.B").getData());
		// The sent object still holds 5 as a long, so the chain changed a copy and not the input.
		assertEquals(5L, in.getElementByPath("R.A").getData());
		// Dividing by zero leaves OZero without any event.
		assertNull(out(p, "OZero"));
		send(p, "Flag", Boolean.TRUE);
		assertEquals(Boolean.FALSE, out(p, "ON").getData());
	}

	@Test
	public void rollupsFlushByCountTimeAndSlice() throws Exception {
		AnalysisProgram p = run(
				node("Count", "C", "MaximumNumber=Integer:2", out("OC")),
				node("Average", "Av", "MaximumNumber=Integer:2", out("OAv")),
				node("Accumulate_DEP", "Acc", "MaximumTime=Integer:10", out("OAcc")),
				node("ReInterval", "Re", "TimeUnit=Integer:1;TimeValue=Integer:10", out("ORe")),
				node("Average", "NoLimit", null));
		// Events at 11 s and 15 s feed every rollup at once.
		send(p, 11000, new AnalysisData("A", 1.0));
		send(p, 15000, new AnalysisData("A", 2.0));
		// A count of 2 flushes after the second event
		assertEquals(2, awaitEvent(find(p, "OC"), 3000).getAnalysisData().getElementByPath("COUNT.A").getData());
		// Average of the two events: (1.0 + 2.0) / 2 = 1.5.
		assertEquals(1.5, awaitEvent(find(p, "OAv"), 3000).getAnalysisData().getElementByPath("Average.A").getDataAsDouble(), 0.0);
		// Arrives 11 s after the first event, past Acc's 10 s limit, so Acc publishes the sum 1 +
		// 2 + 3 = 6.
		send(p, 22000, new AnalysisData("A", 3.0));
		// 10 s flushes when 11 s have passed
		assertEquals(6.0, awaitEvent(find(p, "OAcc"), 3000).getAnalysisData().getElementByPath("ACCUM.A").getDataAsDouble(), 0.0);
		// 10 s slices: the first slice (1 and 2) is summed when an event enters the next one
		AnalysisEvent re = find(p, "ORe").getLastProcessedEvent();
		// The slice holding the events at 11 s and 15 s ends at 20 s; the test expects the sum 3
		// stamped with that 20000 ms boundary.
		assertEquals(3.0, re.getAnalysisData().getElementByPath("RE.A").getDataAsDouble(), 0.0);
		assertEquals(20000L, re.getTimestamp().longValue());
		// An Average with neither limit set reports this configuration error.
		assertEquals("Either Maximum Number or MaximTime must be set", error(p, "NoLimit"));
	}

	@Test
	public void convertTypeConvertsAndReportsBadValues() throws Exception {
		AnalysisProgram p = run(node("ConvertType", "ToD", "DataType=Integer:5", out("OD")),
				node("ConvertType", "ToJ", "DataType=Integer:7", out("OJ")),
				node("ConvertType", "ToB", "DataType=Integer:2", out("OB")),
				node("ConvertType", "Unset", null));
		// The error is present without any event sent to Unset.
		assertEquals("Datatype for conversion must be defined", error(p, "Unset"));
		send(p, "V", "8");
		// The text "8" arrives at OD as the Double 8.0.
		assertEquals(8.0, out(p, "OD").getData());
		send(p, "V", "true");
		assertEquals(Boolean.TRUE, out(p, "OB").getData());
		send(p, 1L, json("{\"R\":{\"A\":1}}"));
		// Compound data is refused by the conversion to a simple number.
		assertEquals("Only simple types can be selected for that conversion ", error(p, "ToD"));
		// Converted to JSON, the long 1 appears as the quoted text "1".
		assertTrue(out(p, "OJ").getDataAsString().contains("\"A\": \"1\""));
		// Quotes and backslashes must be escaped in ToJ's JSON output, so that parsing it back
		// restores "say "hi"" and C:\temp exactly.
		send(p, 2L, json("{\"Note\": \"say \\\"hi\\\"\", \"Path\": \"C:\\\\temp\"}"));
		AnalysisData back = json(out(p, "OJ").getDataAsString());
		assertEquals("say \"hi\"", back.getElementByPath("J.Note").getData());
		assertEquals("C:\\temp", back.getElementByPath("J.Path").getData());
		send(p, "V", "abc");
		// Text that is not a number leaves an error that carries the NumberFormatException.
		assertTrue(error(p, "ToD").startsWith("Unable to conver data type e>java.lang.NumberFormatException"));
	}

	@Test
	public void stringFunctionsLocateParseTemplateAndMap() throws Exception {
		AnalysisProgram p = run(node("LocateString", "Loc", "Before=String:,;HowMany=Integer:3", out("OLoc")),
				node("LocateString", "LocE", "After=String:[;Before=String:];HowMany=Integer:2", out("OLocE")),
				node("ParseRecord", "PR", "FieldLabels=String:Name,Val", out("OPR")),
				node("Template", "T", "Template=String:v=${V}", out("OT")),
				node("Template", "TL", "Template=String:[${V}];NewDataLabel=String:Line", out("OTL")),
				node("FromJSON", "FJ", null, node("Map", "Map", "Mapping=String:R.A>Data.Alpha", out("OMap"))),
				node("ParseLogRecord", "PL", "RecordType=Integer:2;NoHeaderFields=Integer:4;DateField=Integer:1", out("OPL")));
		send(p, "V", "a,b,c");
		// Without After each token starts after the previous Before: a, then b
		assertEquals("b", out(p, "OLoc").getData());
		// "a,b,c" split against the labels Name,Val gives Val the second field, b.
		assertEquals("b", out(p, "OPR").getElementByPath("R.Val").getData());
		// Without NewDataLabel the output is labelled Template, and ${V} is replaced by the
		// event's value.
		assertEquals("Template", out(p, "OT").getLabel());
		assertEquals("v=a,b,c", out(p, "OT").getData());
		assertEquals("Line", out(p, "OTL").getLabel());
		send(p, "V", "{\"R\":{\"A\":5}}");
		// FromJSON turns the text into data, and Map copies R.A to Data.Alpha.
		assertEquals(5L, out(p, "OMap").getElementByPath("Data.Alpha").getData());
		// An empty field ends at its own Before: "" then 7
		send(p, "V", "a[]b[7]");
		assertEquals("7", out(p, "OLocE").getData());
		send(p, "V", "lonely");
		// One field against two labels gives this error, quoting both the labels and the line.
		assertEquals("Not enough enough values to match labels: LABELS=Name,Val, LINE=lonely", error(p, "PR"));
		send(p, "V", "{\"R\":{\"B\":5}}");
		// With R.A missing, OMap's last event still carries Data.Alpha = 5.
		assertEquals(5L, out(p, "OMap").getElementByPath("Data.Alpha").getData());
		// A log line read with the default date format
		send(p, "V", "12Dec26-10:00:00 INFO main x started");
		// The message is trimmed before the check, so whitespace around started does not matter.
		assertEquals("started", out(p, "OPL").getElementByPath("LogRecord.Message").getDataAsString().trim());
	}

	@Test(timeout = 20000)
	public void elementFunctionsPickRemoveChangeHashAndEnrich() throws Exception {
		AnalysisProgram p = run(
				node("GetElement", "GE", "SelectedElement=String:S;NewDataLabel=String:T",
						node("FilterString", "FS", "FilterType=Integer:1", out("OFS"))),
				node("RemoveElement", "RE", "SelectedElement=String:S", out("ORE")),
				node("Change", "Ch", null, out("OCh")),
				node("Hash", "H", "HashType=Integer:1", out("OH")),
				node("EnrichEvent", "E", "SelectedElement=String:S;After=String:id=", out("OE")));
		send(p, 1L, json("{\"R\":{\"S\":\"at <b>id=42</b>\",\"A\":5}}"));
		// GetElement picks R.S and relabels it T; FilterString then drops the markup tags, leaving
		// "at id=42".
		assertEquals("at id=42", out(p, "OFS").getData());
		assertEquals("T", out(p, "OFS").getLabel());
		// RemoveElement drops S, leaving the rest of R.
		assertNull(out(p, "ORE").getElementByPath("R.S"));
		// Hash replaces the value of R.S in place with a digest string, so the path stays the
		// same.
		assertEquals("07C6E0E8608351347DA69349FC39E06A", out(p, "OH").getElementByPath("R.S").getData());
		// With only an After marker the text runs to the end of the value
		assertEquals("42</b>", out(p, "OE").getElementByPath("R.ID").getData());
		// Change has nothing to compare the first event with, so it publishes nothing.
		assertNull(out(p, "OCh"));
		send(p, 2L, json("{\"R\":{\"S\":\"x\",\"A\":8}}"));
		// The second event gives a change in A of 8 - 5 = 3.
		assertEquals(3.0, out(p, "OCh").getElementByPath("Change.A").getDataAsDouble(), 0.0);
	}

	@Test
	public void delayReleasesEveryHeldEvent() throws Exception {
		// Each event is held 300 ms.
		AnalysisProgram p = run(node("Delay", "D", "WaitTime=Long:300", out("OD")));
		send(p, "V", "first");
		Thread.sleep(100);
		// Sent 100 ms after the first, while that one is still held.
		send(p, "V", "second");
		long end = System.currentTimeMillis() + 3000;
		// Polls every 20 ms until OD has passed on the second event, and fails after 3 s.
		while (out(p, "OD") == null || !"second".equals(out(p, "OD").getData())) {
			assertTrue("second event held", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void poolsHoldDataForFlowAndContainer() throws Exception {
		AnalysisProgram p = run(
				node("PutInPool", "Put", "PoolLabel=String:P", node("GetFromPool", "Get", "PoolLabel=String:P", out("OGet"))),
				node("PutInPool", "PutC", "PoolLabel=String:CP;PoolScope=Integer:4"),
				node("Template", "T", "Template=String:v=${J.V}@${Pool.CP.J.V}", out("OT")),
				node("GetFromPool", "Merge", "PoolLabel=String:P;ClearPoolAfter=Boolean:true", out("OMerge")));
		send(p, 1L, json("{\"V\":\"x\",\"W\":1}"));
		// The completion trigger of PutInPool makes GetFromPool publish the pool
		assertEquals("x", out(p, "OGet").getElementByPath("P.J.V").getData());
		// ${J.V} comes from the event, ${Pool.CP.J.V} from PutC's pool, and both are x.
		assertEquals("v=x@x", out(p, "OT").getData());
		// Merge reads the flow pool P filled by Put and clears it after use.
		assertEquals(1L, out(p, "OMerge").getElementByPath("P.J.W").getData());
		// The template prefix CONTAINER resolves to the running server's attributes, here its
		// port.
		assertEquals(String.valueOf(AnalysisContainerServer.getInstance().get_Port()),
				ObjectAttributePool.buildFromTemplate("${CONTAINER.Port}"));
	}

	@Test
	public void javaFunctionRunsTheNamedFunction() throws Exception {
		// A shared prefix; each node appends its own FunctionName.
		String cls = "ClassName=String:" + Demo.class.getName() + ";SelectedElement=String:R.A;FunctionName=String:";
		AnalysisProgram p = run(node("JavaFunction", "JF", cls + "Twice", out("OJF")),
				node("JavaFunction", "Bad", cls + "Nope"));
		send(p, 1L, json("{\"R\":{\"A\":5}}"));
		assertEquals(10L, out(p, "OJF").getData());
		// Bad names a function that Demo does not have, so it reports that the function could not
		// be run.
		assertTrue(error(p, "Bad").startsWith("Unable to execute the function FUNC=Nope"));
	}

	@Test
	public void jsonAndXmlRoundTrips() throws Exception {
		AnalysisCompoundData r = new AnalysisCompoundData("R");
		// Characters special in XML and JSON, to check that both encoders escape them.
		r.addAnalysisDataOnPath("R.S.A", "a < b & c");
		r.addAnalysisData("B", "say \"hi\"");
		r.addAnalysisData("T", 21.5);
		AnalysisData back = json(JsonUtility.convertAnalysisDataToJson(r));
		assertEquals("a < b & c", back.getElementByPath("R.S.A").getData());
		assertEquals("say \"hi\"", back.getElementByPath("R.B").getData());
		assertEquals(21.5, back.getElementByPath("R.T").getData());
		AnalysisData xml = vdab.core.dataencode.XmlUtility
				.convertXmlToAnalysisData(vdab.core.dataencode.XmlUtility.convertAnalysisDataToXml(r));
		assertEquals("a < b & c", xml.getElementByPath("R.S.A").getDataAsString());
		assertEquals("21.5", VDABData.createDataObjectFromXML("<R><T>21.5</T></R>").getDataAsString("T"));
		AnalysisData nulls = json("{\"a\":null,\"b\":1}");
		// A JSON null becomes an element whose data is null, and its sibling b is still read.
		assertNull(nulls.getElementByPath("J.a").getData());
		assertEquals(1L, nulls.getElementByPath("J.b").getData());
		AnalysisData arrays = json("{\"L\":[7,8],\"M\":[{\"t\":1},{\"t\":2}]}");
		// Array items take the array's label plus a 1-based index, so [7,8] gives L_1 and L_2,
		// with L_2 = 8; items that are objects use their field name, as in t_2.
		assertEquals(8L, arrays.getElementByPath("J.L.L_2").getData());
		assertEquals(2L, arrays.getElementByPath("J.M.t_2").getData());
	}
}
