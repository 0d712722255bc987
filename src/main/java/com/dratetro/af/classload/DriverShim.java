package com.dratetro.af.classload;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This driver shim object wraps a JDBC Driver and records
 * the classes of all drivers that have been wrapped.
 * <p>
 * This shim object serves to detect when a JDBC driver has been indeed 
 * registered.  After detection it forwards all calls to the wrapped driver.
 * 
 */
public class DriverShim implements Driver {

	/**
	 * Holds Driver classes, not instances. Each class is recorded once no matter how many shims
	 * wrap it.
	 */
	private static ArrayList registeredDrivers = new ArrayList();
	private Driver wrappedDriver;


	/**
	 * Check if we have already registered this driver.
	 * @param drvrCls Class of a Driver instance
	 * @return true if the Driver is already registered.
	 */
	public static boolean alreadyRegistered(Class drvrCls) {
		// True for any class that has ever been wrapped by a shim, whether or not the shim was
		// registered with DriverManager.
		return registeredDrivers.contains(drvrCls);
	}

	/**
	 * Create a new shim to be used with a driver.
	 * @param wrappedDriver
	 */
	public DriverShim(Driver wrappedDriver) {

		Class drvr = wrappedDriver.getClass();
		if(!registeredDrivers.contains(drvr)) {
			registeredDrivers.add(drvr);
		}
		this.wrappedDriver = wrappedDriver;
	}
	/**
	 * wrapped method
	 */
	@Override
	public boolean acceptsURL(java.lang.String url) throws SQLException {
		return wrappedDriver.acceptsURL(url);
	}
	/**
	 * wrapped method
	 */
	@Override
	public Connection connect(java.lang.String dburl,Properties info) throws SQLException {
		// All Driver calls are passed straight to the wrapped driver. Only getParentLogger
		// differs.
		return wrappedDriver.connect(dburl, info);
	}
	/**
	 * wrapped method
	 */
	@Override
	public int getMajorVersion() {
		return wrappedDriver.getMajorVersion();
	}
	/**
	 * wrapped method
	 */
	@Override
	public int getMinorVersion() {
		return wrappedDriver.getMinorVersion();
	}

	/**
	 * wrapped method
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(java.lang.String url,Properties dp) throws SQLException {
		return wrappedDriver.getPropertyInfo(url, dp);
	}
	/**
	 * wrapped method
	 */
	@Override
	public boolean jdbcCompliant() {
		return wrappedDriver.jdbcCompliant();
	}
	/**
	 * Required by the Driver interface; not supported.
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Always throws, whatever the wrapped driver supports.
		throw new SQLFeatureNotSupportedException();
	}
}
