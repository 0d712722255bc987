/*
 * Runs the insert, update, query and delete services inside programs built by TestServer. One
 * program is built per service, and the same order events go through them in turn, each step
 * checked by its trigger or data at a Seen node. roundTrip does the whole sequence against one
 * database, and rows reads the table back over its own JDBC connection to check the result. The
 * SQLite and H2 cases always run, and the MariaDB case runs only when VDAB_MYSQL_URL is set.
 * EventDBTarget is checked apart from the others, by polling its table, since a target has no Seen
 * after it.
 */
package com.dratetro.af.service.outside;

import static com.dratetro.af.TestServer.find;
import static com.dratetro.af.TestServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database services and EventDBTarget in running programs, against SQLite and H2 files:
 * rows inserted, updated, queried and deleted, and the failures their code checks.
 */
public class DBServicesTest {

	/**
	 * dir is a temporary folder for the SQLite and H2 database files.
	 */
	private static File dir;
	/**
	 * flows numbers the programs D0, D1, and so on.
	 */
	private static int flows;

	@BeforeClass
	public static void startServer() throws Exception {
		// The call loads Seen, whose static block registers the Seen node type before any program
		// uses it.
		Seen.declare();
		TestServer.start();
		dir = Files.createTempDirectory("db").toFile();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** A program whose EventInput "In" feeds the node given, which publishes to a Seen "S". */
	static AnalysisProgram run(String type, String attrs) throws Exception {
		return TestServer.run(TestServer.program("D" + flows++,
				node("EventInput", "In", null, node(type, "N", attrs, node("Seen", "S", null)))));
	}

	static Seen seen(AnalysisProgram p) {
		return (Seen) find(p, "S");
	}

	/**
	 * A null qty leaves Qty out, giving key-only events for query and delete.
	 */
	static AnalysisEvent order(String id, String qty) {
		AnalysisCompoundData d = new AnalysisCompoundData("Order");
		d.addAnalysisData("Id", id);
		if (qty != null)
			d.addAnalysisData("Qty", qty);
		return new AnalysisEvent("test", d);
	}

	/**
	 * Reads the first two columns of each row as "a=b" joined by spaces, for example "A1=7 C3=8";
	 * a query that returns no rows gives the empty string.
	 */
	static String rows(String[] db, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = DriverManager.getConnection(db[0], db[1], db[2]); ResultSet r = c.createStatement().executeQuery(sql)) {
			while (r.next())
				sb.append(r.getString(1)).append("=").append(r.getString(2)).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void rowsInsertedUpdatedQueriedAndDeletedInSQLiteAndH2() throws Exception {
		// SQLite as DatabaseType 1 and H2 as DatabaseType 5, both without a user.
		roundTrip("jdbc:sqlite:" + dir + "/t.db", "org.sqlite.JDBC", 1, "", "");
		roundTrip("jdbc:h2:file:" + dir + "/t", "org.h2.Driver", 5, "", "");
	}

	/** Type 4 with its own driver, against the MariaDB server that .ci/run starts. */
	@Test
	public void rowsInsertedUpdatedQueriedAndDeletedInMariaDB() throws Exception {
		String url = System.getenv("VDAB_MYSQL_URL");
		// Without the variable the test is skipped rather than failed.
		assumeTrue("no MariaDB server: VDAB_MYSQL_URL is not set", url != null);
		roundTrip(url, "com.mysql.jdbc.Driver", 4, "vdab", "vdab");
	}

	static void roundTrip(String url, String driver, int type, String user, String password) throws Exception {
		// A table of its own, also in a database kept from an earlier run
		String table = "ORDERS" + System.nanoTime() % 1000000;
		// An empty user leaves User and Password out of the attributes.
		String conn = "ConnectURL=String:" + url + ";DBDriver=String:" + driver + ";DatabaseType=Integer:" + type
				+ ";TableName=String:" + table + (user.isEmpty() ? "" : ";User=String:" + user + ";Password=String:" + password);
		String[] db = { url, user, password };
		AnalysisProgram ins = run("InsertDBService", conn);
		ins.processEvent(order("A1", "5"));
		assertEquals("2/0", seen(ins).awaitTrigger(1));
		ins.processEvent(order("B2", "6"));
		assertEquals("2/0", seen(ins).awaitTrigger(2));

		// Rows are matched on Order.Id, so A1's quantity goes from 5 to 7.
		AnalysisProgram upd = run("UpdateDBService", conn + ";SelectedElement=String:Order.Id");
		upd.processEvent(order("A1", "7"));
		assertEquals("2/0", seen(upd).awaitTrigger(1));
		// No row has the key: the row is inserted
		upd.processEvent(order("C3", "8"));
		assertEquals("2/0", seen(upd).awaitTrigger(2));
		// Three rows, with A1 updated, B2 untouched and C3 inserted by the update service.
		assertEquals("A1=7 B2=6 C3=8", rows(db, "SELECT ID, QTY FROM " + table + " ORDER BY ID"));

		// No ColumnNames set: the columns of the table are read
		AnalysisProgram q = run("DBQueryService", conn + ";WhereNames=String:ID");
		q.processEvent(order("A1", null));
		AnalysisEvent row = seen(q).awaitData(1);
		assertEquals("7", row.getAnalysisData().getElementByPath("Row1.QTY").getDataAsString());

		AnalysisProgram del = run("DeleteDBService", conn + ";SelectedElement=String:Order.Id");
		del.processEvent(order("B2", null));
		assertEquals("2/0", seen(del).awaitTrigger(1));
		// Nothing left to delete: failed with 10
		del.processEvent(order("B2", null));
		// The second delete of B2 finds no row.
		assertEquals("3/10", seen(del).awaitTrigger(2));
		// A trigger has no key to delete by and leaves no error
		del.processEvent(new AnalysisTrigger(find(del, "In"), 1));
		Thread.sleep(300);
		assertNull(find(del, "N").func_getErrorInfo());
		assertEquals("A1=7 C3=8", rows(db, "SELECT ID, QTY FROM " + table + " ORDER BY ID"));
	}

	@Test
	public void queryOfMissingTableFails() throws Exception {
		// The file is created by SQLite on connect, but it has no NOSUCH table, so the query fails
		// with count 1.
		AnalysisProgram q = run("DBQueryService", "ConnectURL=String:jdbc:sqlite:" + dir
				+ "/m.db;TableName=String:NOSUCH;ColumnNames=String:ID;WhereNames=String:ID");
		q.processEvent(order("A1", null));
		assertEquals("3/1", seen(q).awaitTrigger(1));
	}

	@Test
	public void eventDBTargetWritesEachEvent() throws Exception {
		// EventDBTarget is the last node here, so the table is polled for up to 10 s, every 50 ms,
		// until a row appears.
		String url = "jdbc:sqlite:" + dir + "/events.db";
		AnalysisProgram p = TestServer.run(TestServer.program("D" + flows++, node("EventInput", "In", null,
				node("EventDBTarget", "N", "ConnectURL=String:" + url + ";TableName=String:EVENTS"))));
		p.processEvent(order("A1", "5"));
		long end = System.currentTimeMillis() + 10000;
		while (rows(new String[] { url, "", "" }, "SELECT LABEL, DATA FROM EVENTS").isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// The DATA column is cut away, so only the label "Order" is compared.
		assertEquals("Order=", rows(new String[] { url, "", "" }, "SELECT LABEL, DATA FROM EVENTS").replaceAll("=.*", "="));
	}
}
