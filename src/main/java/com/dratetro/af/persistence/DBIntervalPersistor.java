/*
 * Records named time intervals as rows of an AF_INTERVAL table over JDBC. storeInterval adds a row
 * with the current time as its start and no end. eraseInterval stamps the end on the open rows of
 * a name, and readIntervals returns a name's rows newest first. The two list methods give the
 * distinct names of closed or of open rows. _init and _reset open the connection through
 * reopenDatabase, which also creates the table and clears the cached statements, so each operation
 * prepares its statement again on first use; failures are reported through setError or setWarning,
 * never thrown.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.datatypes.AFTimeInterval;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import vdab.core.nodes.pools.ObjectAttributePool;

public class DBIntervalPersistor extends IntervalPersistor {
	/**
	 * Replaced by the DBDriverType label of the database type in set_DatabaseType after loading,
	 * and in _init when the URL is unset and a template exists; connectUrl is filled from
	 * DBConnectTemplate in the same cases.
	 */
	private String dbDriver = "org.sqlite.JDBC";
	private String connectUrl;
	private String user = "";
	private String password = "";
	/**
	 * Shared by every operation with auto-commit off, so each write commits itself; the three
	 * statements below belong to it and are set to null whenever it is reopened.
	 */
	private Connection connection;
	private PreparedStatement insertStatement;
	private PreparedStatement updateStatement;
	private PreparedStatement selectStatement;
	private Integer databaseType = DBType.SQLLITE;

	/**
	 * Picked by databaseType when the connection opens; END_T is nullable because a row stays open
	 * until eraseInterval sets it.
	 */
	private static final String[] createTableStatements = {
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )",
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )",
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )",
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )",
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )",
		"CREATE TABLE AF_INTERVAL (NAME VARCHAR(256) NOT NULL, START_T BIGINT NOT NULL,"
				+ " END_T BIGINT, INT_DESC VARCHAR(512) )" };

	/**
	 * Attribute definitions matched by name to the get_/set_ accessors; Password is flagged as a
	 * password, and DatabaseType and DBDriver take enum values.
	 */
	private static final AnalysisDataDef[] classDataDefs = { 
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "User")
				.setRequired(),
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "Password")
				.setSpecialType(SpecialTypes.PASSWORD).setRequired(),
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "DatabaseType")
				.setRequired().setEnum(DBType.getEnum()).setRefreshOnChange(),
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "DBDriver")
				.setRequired().setEnum(DBDriverType.getEnum()),
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "ConnectURL")
				.setRequired(),
			AnalysisObject.getClassAttributeDataDef(DBIntervalPersistor.class, "User")
				.setRequired(), 
			};

	/**
	 * Consecutive failed opens and the time of the last try, in milliseconds, which together drive
	 * the hold-off in reopenDatabase.
	 */
	private long attempts;
	private long reopenCount;
	private long lastAttemptTime;

	public Integer get_DatabaseType() {
		return databaseType;
	}

	public void set_DatabaseType(Integer newInt) {
		// Driver and URL are overwritten only after loading and on a change of type, so values
		// loaded from configuration stay; a null label leaves the field as it is.
		if (isLoaded() == true && (databaseType == null || newInt != databaseType)) {
			String driver = DBDriverType.getEnum().getLabel(newInt);
			String template = DBConnectTemplate.getEnum().getLabel(newInt);
			if (driver != null) {
				dbDriver = driver;
			}
			if (template != null) {
				connectUrl = ObjectAttributePool.buildFromTemplate(template);
			}
		}
		databaseType = newInt;
	}

	public String get_DBDriver() { return dbDriver; }
	public void set_DBDriver(String v) { dbDriver = v; }
	public String get_ConnectURL() { return connectUrl; }
	public void set_ConnectURL(String v) { connectUrl = v; }
	public String get_User() { return user; }
	public void set_User(String v) { user = v; }
	public String get_Password() { return password; }
	public void set_Password(String v) { password = v; }


	@Override
	public void _init() {
		// A type set in the configuration, without a URL, takes the URL and driver of its template.
		if (connectUrl == null && DBConnectTemplate.getEnum().getLabel(databaseType) != null) {
			connectUrl = ObjectAttributePool.buildFromTemplate(DBConnectTemplate.getEnum().getLabel(databaseType));
			dbDriver = DBDriverType.getEnum().getLabel(databaseType);
		}
		reopenDatabase();
		super._init();
	}

	@Override
	public void _reset() {
		reopenDatabase();
	}
	
	/**
	 * Example: five failures in a row leave attempts at 5, so a call within 10 seconds of the last
	 * try returns at once, and a later call resets the count and tries again as attempt 1; a
	 * success sets it back to 0.
	 */
	private void reopenDatabase() {
		long currT = System.currentTimeMillis();
		
		if( attempts > 4) {
			if( (currT - lastAttemptTime) < 10000 ) return;		//after 5 attempts, wait at least 10 seconds
			attempts = 0;		//start counting the attempts again
		}
		if( attempts > 0 ) setWarning("Trying to reopen the database ATTEMPTS=" + attempts);
		++reopenCount;
		++attempts;			// set as first attempt or increment attempts
		lastAttemptTime = currT;
		
		// Any old connection and statements are closed first, and close failures are ignored. Later
		// calls prepare a new statement when the field is null.
		try { if( connection != null ) connection.close(); } catch(Exception e) {}
		try { if( insertStatement != null ) insertStatement.close(); } catch(Exception e) {}
		try { if( updateStatement != null ) updateStatement.close(); } catch(Exception e) {}
		try { if( selectStatement != null ) selectStatement.close(); } catch(Exception e) {}
		// Cleared, so the next operation prepares its statement on the new connection
		insertStatement = null;
		updateStatement = null;
		selectStatement = null;
		
		if( connectUrl == null ) setError("Failed to open database connection, connectURL must be set");
		try {
			ReportUtility.registerJdbcDriver(dbDriver);
			connection = DriverManager.getConnection(connectUrl, user, password);
			// With auto-commit off, the CREATE below and each later write take effect only at an
			// explicit commit.
			connection.setAutoCommit(false);
			// The CREATE fails once the table exists, and the exception is swallowed so an
			// existing database is reused; an index outside the array is swallowed the same way.
			try { connection.createStatement().execute(createTableStatements[databaseType]); } catch( Exception e ) {}
			connection.commit();
			attempts = 0;			// if we got this far, then we were successful
		} catch( Exception e ) {
			setError("Failed to open database connection url=" + connectUrl + " e=" + e);
		}
	}


	/***************************************************************************
	 *
	 *							API Methods
	 *
	 **************************************************************************/


	/**
	 * Inserts a started interval into the database.
	 * When an interval is started, the NAME, START_T, and INT_DESC are set.
	 * The END_T is set when the interval is stopped
	 */
	@Override
	public final void storeInterval(String name) {
		try {
			// Prepared once per connection and then reused until reopenDatabase clears it.
			if( insertStatement == null ) {
				insertStatement = connection.prepareStatement(
						"INSERT INTO AF_INTERVAL (NAME, START_T, INT_DESC) VALUES (?, ?, ?)");
			}

			insertStatement.setString(1, name);
			// START_T is the current time in epoch milliseconds; END_T stays NULL to mark the
			// interval open, and INT_DESC is stored empty.
			insertStatement.setLong(2, System.currentTimeMillis());
			insertStatement.setString(3, "");
			insertStatement.execute();
			connection.commit();

		} catch (Exception e) { setError(".startInterval(): Failed to write data to start interval e>" + e); }
	}


	/**
	 * Sets the END_T of the open interval with this name
	 */
	@Override
	public final void eraseInterval(String name) {
		try {
			if (updateStatement == null) {
				// END_T IS NULL restricts the update to open rows, so closed intervals of the name
				// keep their end, while several open rows all get the same end; with none open
				// nothing changes and no error results.
				updateStatement = connection.prepareStatement("UPDATE AF_INTERVAL SET END_T=? WHERE NAME=? AND END_T IS NULL");
			}
			updateStatement.setString(2, name);
			updateStatement.setLong(1, System.currentTimeMillis());
			updateStatement.execute();
			connection.commit();

		} catch (Exception e) { setError(".stopInterval(): Failed to write data to stop interval e>" + e); }
	}


	/**
	 * Reads the recorded intervals of this name, newest first
	 */
	@Override
	public final AFTimeInterval[] readIntervals(String name) {
		ArrayList<AFTimeInterval> intervals = new ArrayList<AFTimeInterval>();
		ResultSet set = null;

		try {
			if (selectStatement == null) {
				selectStatement = connection.prepareStatement(
						"SELECT NAME, START_T, END_T, INT_DESC " +
								" FROM AF_INTERVAL WHERE NAME=? ORDER BY START_T DESC");
			}
			selectStatement.setString(1, name);
			set = selectStatement.executeQuery();
			while( set.next() ) {
				String n = set.getString(1);
				long start = set.getLong(2);
				// getLong returns 0 for a SQL NULL, so an interval still open comes back with an
				// end of 0.
				long end = set.getLong(3);
				intervals.add(new AFTimeInterval(n, start, end));
			}

		} catch (Exception e) { setError(".stopInterval(): Failed to write data to stop interval e>" + e); }
		finally {
			try { if( set != null ) set.close(); } catch(Exception e) {}
		}

		// Empty when nothing matches or the query fails.
		return (AFTimeInterval[]) intervals.toArray(new AFTimeInterval[intervals.size()]);
	}

	
	/**
	 * Deletes all stored intervals
	 */
	@Override
	public final void clearStoredIntervals() {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// Removes every row, open or closed, for all names.
			stmt.execute("DELETE FROM AF_INTERVAL");
			connection.commit();
			setWarning(".purgeAllIntervals(): Interval purge requested");
		} catch( Exception e ) { 
			setError(".purgeAllIntervals(): Failed to purge existing intervals>" + e); 
		}
		finally {
			try { if( stmt != null) stmt.close(); } catch(Exception e) {}
		}
	}


	
	/**
	 * Returns the names of intervals that have been stopped
	 * returns NULL if the database is not open
	 */
	@Override
	public final String[] listStoredIntervals() {
		// Null means no connection, unlike an empty array, which means no closed interval was
		// found.
		if( connection == null ) return null;
		
		ArrayList<String> list = new ArrayList<String>();
		ResultSet set = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// DISTINCT lists each name once; a name with both closed and open rows appears here
			// and in listIntervalNames.
			set = stmt.executeQuery("SELECT DISTINCT NAME FROM AF_INTERVAL WHERE END_T IS NOT NULL");
			while( set.next() ) list.add( set.getString(1) );
		} catch( Exception e ) { 
			setWarning("Failed to get available intervals e>" + e); 
		}
		finally {
			try { if( set != null) set.close(); } catch(Exception e) {}
			try { if( stmt != null) stmt.close(); } catch(Exception e) {}
		}
		// NOTE: If not found, we return a zero length array
		return (String[]) list.toArray( new String[list.size()] );		
	}


	/**
	 * Returns the names of intervals that are still open
	 */
	@Override
	public final String[] listIntervalNames() {
		ArrayList<String> list = new ArrayList<String>();
		ResultSet set = null;
		Statement stmt = null;
		try {
			// Without a connection, createStatement throws inside the try, so the error is
			// reported and an empty array is returned.
			stmt = connection.createStatement();
			set = stmt.executeQuery("SELECT DISTINCT NAME FROM AF_INTERVAL WHERE END_T IS NULL");
			while( set.next() ) list.add( set.getString(1) );
		} catch( Exception e ) { 
			setError("Failed to get available intervals e>" + e); 
		}
		finally {
			try { if( set != null) set.close(); } catch(Exception e) {}
			try { if( stmt != null) stmt.close(); } catch(Exception e) {}
		}
		// NOTE: If not found, we return a zero length array
		return (String[]) list.toArray( new String[list.size()] );		
	}
}
