/*
 * Stores program source text by name in an AF_PROGRAM table over JDBC. _reset opens the
 * connection, creates the table when missing, and prepares the insert, delete and select
 * statements used by writeProgram and readProgramSource. listProgramPaths lists the stored names.
 * Each write replaces any row of the same name within one transaction.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class DBProgramPersistor extends ProgramPersistor {
	private Connection connection;
	private PreparedStatement insertStatement;
	private PreparedStatement deleteStatement;
	private PreparedStatement selectStatement;

	private String dbDriver = "org.sqlite.JDBC";
	/**
	 * No database type setting exists here; driver and URL are used as configured.
	 */
	private String connectURL = "jdbc:sqlite:C:\\af.db";
	private String user = "";
	private String password = "";

	private static final AnalysisDataDef[] classDataDefs = { 
			AnalysisObject.getClassAttributeDataDef(DBProgramPersistor.class, "Password")
				.setSpecialType(SpecialTypes.PASSWORD),
			};

	public String get_DBDriver() { return dbDriver; }
	public void set_DBDriver(String v) { dbDriver = v; }
	public String get_ConnectURL() { return connectURL; }
	public void set_ConnectURL(String v) { connectURL = v; }
	public String get_User() { return user; }
	public void set_User(String v) { user = v; }
	public String get_Password() { return password; }
	public void set_Password(String v) { password = v; }


	@Override
	public void _init() {
		// _reset opens the connection first, so the parent's init can cache the stored programs.
		_reset();
		super._init();
	}

	@Override
	public void _reset() {
		// The parent reset runs first, then a new connection is opened; a failure is reported
		// through setError and leaves the statement fields as they were.
		super._reset();
		
		try {
			ReportUtility.registerJdbcDriver(dbDriver);
			connection = DriverManager.getConnection(connectURL, user, password);
			// Auto-commit is off, so the table creation and every write need the explicit commits.
			connection.setAutoCommit(false);
			try {
				connection.createStatement().execute(
						"CREATE TABLE AF_PROGRAM (" +
								"PROGRAM_NAME VARCHAR2 NOT NULL, PROGRAM VARCHAR2 NOT NULL)");
			} catch( Exception e ) {}
			insertStatement = connection.prepareStatement(
					"INSERT INTO AF_PROGRAM (PROGRAM_NAME, PROGRAM) VALUES (?, ?)");
			deleteStatement = connection.prepareStatement(
					"DELETE FROM AF_PROGRAM WHERE PROGRAM_NAME = ?");
			selectStatement = connection.prepareStatement(
					"SELECT PROGRAM_NAME,PROGRAM FROM AF_PROGRAM WHERE PROGRAM_NAME = ? ");
			connection.commit();

		} catch( Exception e ) {
			setError("Failed to open database connection url=" + connectURL + " e=" + e);
		}		
	}
	

	//-------------------------------------------------------------------------------

	/**
	 *	The names of the programs stored in the database
	 */
	@Override
	protected String[] listProgramPaths() {
		ArrayList<String> names = new ArrayList<String>();
		ResultSet resultSet = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// DISTINCT returns each name once; on failure, the names read so far are returned.
			resultSet = stmt.executeQuery("SELECT DISTINCT PROGRAM_NAME FROM AF_PROGRAM");
			while( resultSet.next() ) names.add( resultSet.getString(1) );
		} catch( Exception e ) {
			setError("Failed to list programs e=" + e);
		} finally {
			try { if( resultSet != null ) resultSet.close(); } catch( Exception e ) {}
			try { if( stmt != null ) stmt.close(); } catch( Exception e ) {}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 *	Writes the program record to the database
	 */
	@Override
	public final void writeProgram(String groupName, String programName, String program) {
		
		boolean ok = false;
		try {
			// The earlier record of the name is replaced, as readProgramSource reads only one row.
			// groupName is not stored.
			deleteStatement.setString(1, programName );
			// Delete and insert commit together, so a rollback after a failed insert keeps the old
			// program.
			deleteStatement.execute();
			insertStatement.setString(1, programName );
			insertStatement.setString(2, program );
			
			// an INSERT returns an update count, not a result set
			ok = insertStatement.executeUpdate() > 0;
			connection.commit();
		
			
		} catch( Exception e ) {
			try { connection.rollback(); } catch( Exception re ) {}
			setError("Failed to write program record e=" + e);
			// Returning here keeps the ok check below from reporting a second error.
			return;
		}
		if( !ok ) setError("Failed to write program record");
	}



	/**
	 *	Reads the program source stored under the name, or null if none is stored
	 */
	@Override
	public final String readProgramSource(String programName) {
		
		String programSource = null;
		ResultSet resultSet;
		
		try {
			selectStatement.setString(1, programName );
			// A name with no row returns null at once; only the first row is read.
			if( (resultSet = selectStatement.executeQuery()).next() == false ) return null;
			programSource = resultSet.getString("PROGRAM");
			
		} catch( Exception e ) {
			setError("Failed to read program  e=" + e);
			return null;
		}
		return programSource;
	}

}
