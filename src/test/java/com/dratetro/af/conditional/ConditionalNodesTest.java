/*
 * Each test runs a flow whose EventInput feeds several conditional nodes, sends events with
 * processEvent, and reads what each target last processed. Targets are named "O" plus the node
 * they follow, so OE3 is the target after the Else E3. A PutInPool node stores the event in pool
 * P, and a GetFromPool on a path shows that a trigger arrived by holding the pool's content.
 * OutputType picks what passes: 3 the event, 1 a trigger, and 2 a Boolean on both paths, true on
 * the path taken.
 */
package com.dratetro.af.conditional;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.TestServer;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vdab.api.event.VDABData;
import vdab.api.node.JavaFunctionSet_A;
import vdab.core.dataencode.JsonUtility;

/**
 * Conditional nodes send matching events down the main path and the others down the ELSE path,
 * as triggers, booleans or the event itself.
 */
public class ConditionalNodesTest {

	/** A user's conditional, loaded by class name. */
	public static class Demo extends JavaFunctionSet_A {
		/**
		 * Values above 5 take the main path: 8 passes and 2 goes to ELSE.
		 */
		public Boolean cond_IsBig(VDABData in, String path) {
			return Boolean.valueOf(in.getDataAsLong() > 5);
		}
	}

	/**
	 * Counts the programs so that each flow on the shared server gets its own name: C0, C1 and so
	 * on.
	 */
	private static int flows;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	static AnalysisProgram run(String... nodes) throws Exception {
		return TestServer.run(TestServer.program("C" + flows++, node("EventInput", "In", null, nodes)));
	}

	static void send(AnalysisProgram p, AnalysisData data) {
		p.processEvent(new AnalysisEvent("test", data));
	}

	static AnalysisData data(AnalysisProgram p, String name) {
		AnalysisEvent e = find(p, name).getLastProcessedEvent();
		// Null when the node has not yet processed an event.
		return (e == null) ? null : e.getAnalysisData();
	}

	static Object out(AnalysisProgram p, String name) {
		return (data(p, name) == null) ? null : data(p, name).getData();
	}

	static String out(String name) {
		return node("SystemOutTarget", name, null);
	}

	/** An Else feeding a target named after it. */
	static String orElse(String name, String... kids) {
		// When a first kid is given, it replaces the default target.
		return node("Else", name, null, (kids.length > 0) ? kids[0] : out("O" + name));
	}

	/** A GetFromPool of pool P feeding a target: shows a trigger arriving. */
	static String onTrigger(String name) {
		return node("GetFromPool", name, "PoolLabel=String:P", out("O" + name));
	}

	@Test
	public void compareRoutesByOutputType() throws Exception {
		String cmp = "Comparator=Integer:1;CompareValue=Double:5;OutputType=Integer:";
		AnalysisProgram p = run(node("PutInPool", "Put", "PoolLabel=String:P"),
				node("Compare", "C3", cmp + "3", out("O3"), orElse("E3")),
				node("Compare", "C2", cmp + "2", out("O2"), orElse("E2")),
				node("Compare", "C1", cmp + "1", onTrigger("T1"), orElse("E1", onTrigger("T1E"))));
		// 8 against CompareValue 5 passes all three compares, so C2 sends true down its main path
		// and false down its ELSE path.
		send(p, new AnalysisData("V", 8L));
		assertEquals(8L, out(p, "O3"));
		assertEquals(true, out(p, "O2"));
		assertEquals(false, out(p, "OE2"));
		assertEquals(8L, data(p, "OT1").getElementByPath("P.V").getData());
		// Because the event took the main path, E3's target has nothing.
		assertNull(out(p, "OE3"));
		send(p, new AnalysisData("V", 3L));
		assertEquals(3L, out(p, "OE3"));
		// 3 fails the compare: C3 sends the event down ELSE, and C2 sends true to its Else.
		assertEquals(true, out(p, "OE2"));
		// The trigger on the ELSE path passes the Else node
		assertEquals(3L, data(p, "OT1E").getElementByPath("P.V").getData());
		// A string has no numeric value, so C3 records an error.
		send(p, new AnalysisData("V", "x"));
		assertEquals("The selected element to compare must be numeric", find(p, "C3").func_getErrorInfo());
	}

	@Test
	public void switchRoutesToItsCases() throws Exception {
		AnalysisProgram p = run(
				node("Switch", "S", null, node("Case", "A", "CaseValue=String:a", out("OA")),
						node("Case", "B", "CaseValue=String:B;OutputType=Integer:2", out("OB"))),
				node("Switch", "SR", "SelectedElement=String:R.K",
						node("Case", "RA", "CaseValue=String:a", out("ORA"))));
		send(p, new AnalysisData("V", "a"));
		assertEquals("a", out(p, "OA"));
		// With OutputType 2, case B sends false when the value does not match.
		assertEquals(false, out(p, "OB"));
		send(p, new AnalysisData("V", "b"));
		// "b" matches the case value "B", so case matching ignores case here, as "A" against "a"
		// also shows below.
		assertEquals(true, out(p, "OB"));
		// The JSON object becomes compound data named J, whose element R.K is the switch's
		// selected element.
		send(p, JsonUtility.convertJsonToAnalysisData("J", "{\"R\":{\"K\":\"A\"}}"));
		assertEquals("A", data(p, "ORA").getElementByPath("R.K").getData());
	}

	@Test
	public void stringBooleanAndCodeConditionals() throws Exception {
		AnalysisProgram p = run(node("IfMatches", "M", "Match=String:hello", out("OM"), orElse("ME")),
				node("IfContains", "Co", "Match=String:ell", out("OCo")),
				node("IfTrue", "T", null, out("OT"), orElse("TE")),
				node("IfFalse", "F", null, out("OF")),
				node("IsTypeCode", "TC", "Type=String:Comparator;Code=Integer:3", out("OTC"), orElse("TCE")));
		send(p, new AnalysisData("V", "hello"));
		assertEquals("hello", out(p, "OM"));
		assertEquals("hello", out(p, "OCo"));
		// IfTrue needs a Boolean, so a string value leaves only an error.
		assertEquals("Boolean value is not available for LABEL=V", find(p, "T").func_getErrorInfo());
		send(p, new AnalysisData("V", "shell"));
		// "shell" does not match "hello" and goes down ELSE, while IfContains still passes it
		// because it contains "ell".
		assertEquals("shell", out(p, "OME"));
		assertEquals("shell", out(p, "OCo"));
		send(p, new AnalysisData("B", Boolean.FALSE));
		assertEquals(false, out(p, "OTE"));
		assertEquals(false, out(p, "OF"));
		send(p, new AnalysisData("V", "Equal"));
		assertEquals("Equal", out(p, "OTC"));
		send(p, new AnalysisData("V", 2));
		// "Equal" passes the type-code check, and the number 2 goes to ELSE.
		assertEquals(2, out(p, "OTCE"));
	}

	@Test
	public void containerAndTimeConditionals() throws Exception {
		// The shared server's own port is used as the code, so IC matches, while ICNo, with code
		// 1, does not.
		Integer port = AnalysisContainerServer.getInstance().get_Port();
		Calendar c = Calendar.getInstance();
		// A fixed local time of 10:15 in Calendar month 0, which matches TD's Month, Hour and
		// Minute.
		c.set(2026, 0, 5, 10, 15);
		long t = c.getTimeInMillis();
		AnalysisProgram p = run(node("PutInPool", "Put", "PoolLabel=String:P"),
				node("IfContainer", "IC", "Attribute=String:Port;OutputType=Integer:1;Code=Integer:" + port, onTrigger("TIC")),
				node("IfContainer", "ICNo", "Attribute=String:Port;Code=Integer:1", out("OICNo")),
				node("IfContainer", "ICBad", "Attribute=String:NoSuch;Code=Integer:1"),
				node("IfTimeDate", "TD", "Month=Integer:0;Hour=Integer:10;Minute=Integer:15;OutputType=Integer:3", out("OTD")),
				node("IfTimeDate", "TD2", "OutputType=Integer:2"));
		send(p, new AnalysisData("Time", t));
		assertEquals(t, data(p, "OTIC").getElementByPath("P.Time").getData());
		assertNull(out(p, "OICNo"));
		// An index of 0 means the error starts with this text.
		assertEquals(0, find(p, "ICBad").func_getErrorInfo().indexOf("Unable to check attribute on Container ATTRNAME=NoSuch"));
		// The first event after the start passes; the next is inside the disable time
		assertEquals(t, out(p, "OTD"));
		// One minute later, at 10:16, the event is blocked, so OTD still holds t.
		send(p, new AnalysisData("Time", t + 60000));
		assertEquals(t, out(p, "OTD"));
		// 10:45, past the disable time, does not match Minute 15
		send(p, new AnalysisData("Time", t + 1800000));
		assertEquals(t, out(p, "OTD"));
		// TD2 asks for OutputType 2, which IfTimeDate rejects, so it records only an error.
		assertEquals("Unsupported output event type- must be TRIGGER or FULL EVENT", find(p, "TD2").func_getErrorInfo());
	}

	@Test
	public void javaConditionalCallsTheUsersCondition() throws Exception {
		AnalysisProgram p = run(node("JavaConditional", "J",
				"ConditionalName=String:IsBig;ClassName=String:" + Demo.class.getName(), out("OJ"), orElse("JE")));
		send(p, new AnalysisData("V", 8L));
		assertEquals(8L, out(p, "OJ"));
		send(p, new AnalysisData("V", 2L));
		assertEquals(2L, out(p, "OJE"));
	}
}
