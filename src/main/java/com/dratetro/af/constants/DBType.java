/*
 * Numeric database type codes, with display labels kept in a static AFEnum that getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
  * Enum for database type
 *
 */
public class DBType{
	
	//NUMERIC
	public static final int SQLLITE=1;
	public static final int ORACLE=2;
	public static final int SQLSERVER=3;
	public static final int MYSQL=4;
	public static final int H2=5;
	
	/**
	 * The keys here are literals rather than the constants, so changing a constant such as H2
	 * leaves its label entry where it was.
	 */
	private static AFEnum dbTypeEnum = new AFEnum("DBType")
		.addEntry(1,"SQLLite")
		.addEntry(	2,	"Oracle")
		.addEntry(	3 ,	"SQLServer")
		.addEntry(	4 ,	"MySQL")
		.addEntry( 5,"H2");

	public static AFEnum getEnum(){
		return dbTypeEnum;
	}
}
