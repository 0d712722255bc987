/*
 * Keeps the latest value stored for each path as a row of an AF_POOL table over JDBC. storeData
 * replaces a path's rows with one timestamped row holding the data formatted by the payload type,
 * and retrieveData decodes it back. reopenDatabase opens the connection and prepares its three
 * statements together; it runs from _init and _reset and again after any failed write. After the
 * fifth failed open in a row, further opens are held off for 10 seconds.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import vdab.core.nodes.pools.ObjectAttributePool;

public class DBPoolPersistor extends PoolPersistor_A {
	private Connection connection;
	private PreparedStatement insertStatement;
	private PreparedStatement deleteStatement;
	private PreparedStatement selectStatement;

	private String dbDriver = "org.sqlite.JDBC";
	private String connectUrl;
	private String user = "";
	private String password = "";
	private Integer databaseType = DBType.SQLLITE;

	/**
	 * Picked by databaseType; the column types for PATH and DATA differ between entries.
	 */
	private static final String[] createTableStatements = {
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR(256) NOT NULL, DATA VARCHAR(32767) NOT NULL)",
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR(256) NOT NULL, DATA VARCHAR(32767) NOT NULL)",
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR2 NOT NULL, DATA VARCHAR2(32767) NOT NULL)",
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR(256) NOT NULL, DATA VARCHAR(MAX) NOT NULL)",
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR(256) NOT NULL, DATA NVARCHAR(32767) NOT NULL)",
		"CREATE TABLE AF_POOL (TIMESTAMP BIGINT NOT NULL, PATH VARCHAR(256) NOT NULL, DATA NVARCHAR(32767) NOT NULL)" };

	/**
	 * setEditOrder ranks DatabaseType, DBDriver and ConnectURL (1 to 3) ahead of Password (11) and
	 * User (12).
	 */
	private static final AnalysisDataDef[] classDataDefs = { 
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "User")
				.setRequired(),
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "Password")
				.setSpecialType(SpecialTypes.PASSWORD).setRequired().setEditOrder(11),
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "DatabaseType")
				.setRequired().setEnum(DBType.getEnum()).setRefreshOnChange().setEditOrder(1),
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "DBDriver")
				.setRequired().setEnum(DBDriverType.getEnum()).setEditOrder(2),
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "ConnectURL")
				.setRequired().setEditOrder(3),
			AnalysisObject.getClassAttributeDataDef(DBPoolPersistor.class, "User")
				.setRequired().setEditOrder(12), 
			};

	/**
	 * Count of consecutive failed opens and start time of the last one, used for the hold-off in
	 * reopenDatabase.
	 */
	private long attempts;
	private long reopenCount;
	private long lastAttemptTime;
	
	public Integer get_DatabaseType() {
		return databaseType;
	}

	public void set_DatabaseType(Integer newInt) {
		// Only after loading and on a change of type are driver and URL taken from the enums; a
		// null label leaves the field unchanged.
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


	//	Reopens the connection and prepares the statements.
	//	After 5 failed attempts, further attempts are held off for 10 seconds.
	private void reopenDatabase() {
		long currT = System.currentTimeMillis();
		
		// Example: five failures leave attempts at 5; a call within 10 seconds of the last try
		// returns at once, and a later one starts again at attempt 1.
		if( attempts > 4) {
			if( (currT - lastAttemptTime) < 10000 ) return;		//after 5 attempts, wait at least 10 seconds
			attempts = 0;		//start counting the attempts again
		}
		if( attempts > 0 ) setWarning("Trying to reopen the database ATTEMPTS=" + attempts);
		++reopenCount;
		++attempts;			// set as first attempt or increment attempts
		lastAttemptTime = currT;

		try { if( connection != null ) connection.close(); } catch(Exception e) {}
		try { if( insertStatement != null ) insertStatement.close(); } catch(Exception e) {}
		try { if( deleteStatement != null) deleteStatement.close(); } catch(Exception e) {}
		try { if( selectStatement != null ) selectStatement.close(); } catch(Exception e) {}
		
		if( connectUrl == null ) setError("Failed to open database connection, connectURL must be set");
		try {
			ReportUtility.registerJdbcDriver(dbDriver);
			connection = DriverManager.getConnection(connectUrl, user, password);
			connection.setAutoCommit(false);
			try {
				// Fails once the table exists, and the exception is swallowed so the existing
				// table is used.
				connection.createStatement().execute(createTableStatements[databaseType]);
			} catch( Exception e ) {}
			// Prepared once per connection, so storeData and retrieveData use them directly; if
			// opening fails they keep their earlier values and the next use throws.
			insertStatement = connection.prepareStatement(
					"INSERT INTO AF_POOL (TIMESTAMP, PATH, DATA) VALUES ( ?, ?, ?)");
			deleteStatement = connection.prepareStatement(
					"DELETE FROM AF_POOL WHERE PATH = ?");
			selectStatement = connection.prepareStatement(
					"SELECT DATA FROM AF_POOL WHERE PATH = ?");
			connection.commit();
			attempts = 0;			// if we got this far, then we were successful
			
		} catch( Exception e ) {
			setException("Failed to open database connection url=" + connectUrl, e);
		}		
	}


	/**
	 * Stores the analysis data current value in the database
	 */
	@Override
	public final void storeData(String path, AnalysisData d) {

		try {
			// Delete and insert share one transaction, so the commit shows the replacement at once
			// and a rollback keeps the old row; storing at "a/b" twice leaves one row for "a/b"
			// with the later timestamp.
			deleteStatement.setString(1, path );
			deleteStatement.execute();
			insertStatement.setLong(1, System.currentTimeMillis());
			insertStatement.setString(2, path);
			// retrieveData decodes with get_PayloadType as well.
			insertStatement.setString(3, ReportUtility.formatData(get_PayloadType(), d) );
			insertStatement.execute();
			connection.commit();
			
		} catch( Exception e ) {
			// Rollback errors are ignored, as the connection is replaced next.
			try { connection.rollback(); } catch( Exception re ) {}
			// Log the error and reopen the connection
			setError("Failed to write pool date e=" + e + " Reinitializing the database connection");
			// The reopen is subject to the hold-off, and the failed value is not written again.
			reopenDatabase();			
		}
	}


	/**
	 * Reads the stored value for the path, or null if none is stored
	 */
	@Override
	public final AnalysisData retrieveData(String path) {
		AnalysisData data = null;
		ResultSet set = null;
		try {
			selectStatement.setString(1, path);
			set = selectStatement.executeQuery();
			// Only the first row is decoded; storeData leaves one row per path.
			if( set.next() ) {
				data = ReportUtility.decodeData(get_PayloadType(), set.getString(1));
			}
		} catch (Exception e) { 
			// Null is returned on failure or when nothing is stored; unlike storeData, a read
			// failure does not reopen the connection.
			setError("Failed to get pool data e>" + e);
			
		} finally {
			try { if( set != null) set.close(); } catch(Exception e) {}
		}

		return data;
	}

}
