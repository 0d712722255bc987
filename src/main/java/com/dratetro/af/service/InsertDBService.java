/*
 * Writes the leaf values of each incoming data event as one row of a database table through JDBC.
 * processEvent ignores trigger events and looks up a cached TableSqlBuilder for the event. When
 * the builder reports that the table does not exist, processEvent asks for it to be created, then
 * hands off to executeInsert. executeInsert binds every simple leaf in order as a string
 * parameter, executes, commits and reports completion. On any exception it marks the builder
 * invalid and reports failure.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Insert analysis data into a DB table, creating the table when needed
 */
public class InsertDBService extends DBService_A {

	public Integer get_IconCode() {
		return 0xd3;
	}
	
	public synchronized void processEvent(AnalysisEvent currentEvent) {
		if (currentEvent.isTriggerEvent()) return;
		TableSqlBuilder sqlintf = getCacheEntry(currentEvent);
		if (sqlintf == null) {
			setError("Failed to build necessary SQL commands for DATA="+currentEvent.getAnalysisData());
			return;
		}
		// Creation comes before the insert so that the insert statement has a table to write into.
		if (!sqlintf.isTableCreated()) {
			createTable(sqlintf);
		}
		if (sqlintf.getInsertSql() != null) {
			executeInsert(sqlintf,currentEvent);
		}
		else {
			setError("Did not have update sql for DATA="+currentEvent.getAnalysisData());
		}
	}
	
	private void executeInsert(TableSqlBuilder sqlintf,
			AnalysisEvent newEvent)  {
		AnalysisData eventdata = newEvent.getAnalysisData();
		PreparedStatement ps = null;
		String sql = null;
		if ((sql = sqlintf.getInsertSql()) == null) {
			setError("Did not find insert command");
			return;
		}
		if (isLogLevel(0)) {
			logTrace("Processing SQL="+sql);
		}
		try {
			ps = getConnection().prepareStatement(sql);
			int nextcol = 1;
			String[] leaves = eventdata.getAllSimpleDataPaths();
			// Parameters are bound 1-based in the order given by getAllSimpleDataPaths, so that
			// order must match the column order of the insert SQL. For example, leaves A and B.C
			// bind to parameters 1 and 2.
			for (int i = 0; i < leaves.length; i++) {
				AnalysisData datumelem = eventdata.getElementByPath(leaves[i]);
				ps.setString(nextcol++, datumelem.getDataAsString());
			}
			ps.execute();
			// The commit runs only after execute succeeds; an exception from either one lands in
			// the catch below.
			getConnection().commit();
			serviceCompleted(null);
		} catch (Exception e) {
			setError("Unable to insert data e>"+e);
			// Failures in preparing the statement, binding a value or executing it all reach here,
			// so any of them invalidates the cached builder.
			sqlintf.recordInvalidation();
			serviceFailed(null,1);
		} finally {
			// Closing in finally releases the statement on both paths, and a failure to close is
			// ignored so it cannot hide the insert result.
			if (ps != null) {
				try {
					ps.close();
				}
				catch (SQLException e) {}
			}
		}
	}

}
