/*
 * Writes each incoming event as one row of a JDBC table. _start closes any earlier connection,
 * builds the create and insert SQL for the configured table, registers the driver, opens a
 * connection with auto-commit off, attempts to create the table and prepares the insert.
 * processEvent fills the six insert parameters and commits after each row, and _stop closes the
 * statement and connection. set_DatabaseType changes the driver and connect URL to per-type
 * defaults when the type changes on a loaded object.
 */
package com.dratetro.af.target;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;

import vdab.core.nodes.pools.ObjectAttributePool;

public class EventDBTarget extends AnalysisTarget {

	private Integer databaseType = defaultDatabaseType;

	private String dbDriver = defaultDBDriver;

	private String connectUrl = "jdbc:sqlite:C:\\af.db";

	private String tableName = "EVENT";

	private Boolean storeAsObject = false;

	private String user = "";

	private String password = "";

	private String createTableSql;

	private String insertSql;

	private Connection connection;

	private PreparedStatement insertStatement;

	static {
		DBType.getEnum();
	}
	private static Integer defaultDatabaseType = DBType.SQLLITE;

	/**
	 * The default driver is the driver enum's label for the default database type.
	 */
	private static String defaultDBDriver = DBDriverType.getEnum().getLabel(defaultDatabaseType);

	public String get_TableName() {
		return tableName;
	}

	public void set_TableName(String tableName) {
		this.tableName = tableName;
	}

	public Integer get_DatabaseType() {
		return databaseType;
	}

	public void set_DatabaseType(Integer databaseType) {
		if (isLoaded()) {
			// While isLoaded() is false only the type is stored, so a driver and URL set alongside
			// it are left as given.
			if (this.databaseType == null || databaseType != this.databaseType) {

				// If the database type has changed then update other inter
				// connected values that are database type specific.

				String driver = DBDriverType.getEnum().getLabel(databaseType.intValue());
				String connectTemplate = DBConnectTemplate.getEnum().getLabel(databaseType.intValue());

				// A type with no driver or connect template keeps the current driver or URL.
				if (driver != null)
					dbDriver = driver;
				if (connectTemplate != null)
					connectUrl = ObjectAttributePool.buildFromTemplate(connectTemplate);

			}
		}
		this.databaseType = databaseType;
	}

	public String get_DBDriver() {
		return dbDriver;
	}

	public void set_DBDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String get_ConnectURL() {
		return connectUrl;
	}

	public void set_ConnectURL(String connectUrl) {
		this.connectUrl = connectUrl;
	}

	public String get_User() {
		return user;
	}

	public void set_User(String user) {
		this.user = user;
	}

	public String get_Password() {
		return password;
	}

	public void set_Password(String password) {
		this.password = password;
	}

	public Boolean get_StoreAsObject() {
		return storeAsObject;
	}

	public void set_StoreAsObject(Boolean storeAsObject) {
		this.storeAsObject = storeAsObject;
	}

	@Override
	public void _start() {
		super._start();
		// Closing first means a restart does not leave the earlier connection and statement open.
		closeResources();
		HashMap params = new HashMap();
		params.put("Table", tableName);

		// The table name goes into the SQL text itself, since JDBC can bind values but not table
		// names.
		createTableSql = StringUtility
				.buildFromTemplate(
						"CREATE TABLE ${Table} (TIMESTAMP BIGINT NOT NULL, "
								+ " SOURCE_CONTAINER VARCHAR2, SOURCE_IP VARCHAR2, PATH VARCHAR2 NOT NULL, LABEL NOT NULL, DATA VARCHAR2(32767) NOT NULL)",
						params);

		insertSql = StringUtility
				.buildFromTemplate(
						"INSERT INTO ${Table} (TIMESTAMP, SOURCE_CONTAINER, SOURCE_IP, PATH, LABEL, DATA) VALUES (?, ?, ?, ?, ?, ?)",
						params);

		// Execution does not return here; the connection attempt below still runs.
		if (connectUrl == null)
			this.setError("Failed to open database connection, connectURL must be set");

		try {

			ReportUtility.registerJdbcDriver(dbDriver);
			connection = DriverManager.getConnection(connectUrl, user, password);
			// With auto-commit off, each insert is committed explicitly in processEvent.
			connection.setAutoCommit(false);

			try {
				Statement stmt = connection.createStatement();
				// A failed create, for example when the table already exists, is ignored so an
				// existing table is reused.
				stmt.execute(createTableSql);
			}
			catch (Exception ignored) {
			}

			insertStatement = connection.prepareStatement(insertSql);
			connection.commit();
		}
		catch (Exception e) {
			setError("Failed to open database connection url=" + connectUrl + " e=" + e);
		}

	}

	@Override
	public void _stop() {
		closeResources();
		super._stop();
	}

	@Override
	public void processEvent(AnalysisEvent event) {

		// Filling the origin first gives the container and IP columns a value.
		if (!event.isOriginSet())
			AnalysisContainerServer.getRoot().setEventOrigin(event);

		try {

			// Parameters 1 to 6 follow the column order in insertSql: TIMESTAMP, SOURCE_CONTAINER,
			// SOURCE_IP, PATH, LABEL, DATA.
			insertStatement.setLong(1, event.getTimestamp());
			insertStatement.setString(2, event.getOriginatingContainer());
			insertStatement.setString(3, event.getOriginatingIP());
			insertStatement.setString(4, event.getPath());
			insertStatement.setString(5, event.getLabel());

			// When storeAsObject is true the DATA column holds the serialized data object;
			// otherwise it holds the data's string form.
			if (storeAsObject)
				insertStatement.setString(6, ReportUtility.serializeObject(event.getAnalysisData()));
			else
				insertStatement.setString(6, event.getAnalysisData().getDataAsString());

			insertStatement.execute();
			connection.commit();
		}
		catch (Exception e) {
			// Any failure, including a missing statement after _start could not connect, sets an
			// error and this event is not stored.
			setError("Failed to write event record e=" + e);
		}
	}

	/**
	 * Each close has its own try so a failing statement close does not stop the connection close;
	 * the statement is closed before its connection.
	 */
	private void closeResources() {

		try {
			if (insertStatement != null)
				insertStatement.close();
		}
		catch (Exception ignored) {
		}
		try {
			if (connection != null)
				connection.close();
		}
		catch (Exception ignored) {
		}
	}

}
