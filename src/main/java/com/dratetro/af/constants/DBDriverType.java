/*
 * Pairs database codes with JDBC driver class names in one static AFEnum, which getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class DBDriverType{
	
	//STRING
	private static AFEnum driverTypeEnum = new AFEnum("DBDriverType")
		.addEntry(1, "org.sqlite.JDBC")
		.addEntry( 2, "oracle.jdbc.driver.OracleDriver")
		.addEntry( 3, "com.microsoft.sqlserver.jdbc.SQLServerDriver")
		.addEntry( 4, "com.mysql.jdbc.Driver")
		.addEntry(5,"org.h2.Driver");

	/**
	 * Returns the same static instance on every call; codes 1 to 5 follow DBType's order, so 5
	 * gives org.h2.Driver.
	 */
	public static AFEnum getEnum(){
		return driverTypeEnum;
	}
}
