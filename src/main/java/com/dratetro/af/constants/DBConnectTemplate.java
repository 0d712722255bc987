/*
 * Holds one static AFEnum that pairs database codes with JDBC connection URL templates, and
 * getEnum() returns it.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class DBConnectTemplate{
	
	/**
	 * Codes 1 to 5 follow the same order as the DBType constants; the angle-bracket fields and the
	 * ${Container.HomeDirectory} token are placeholders inside the text.
	 */
	private static AFEnum connectTemplateEnum = new AFEnum("DBConnectTemplate")
	.addEntry (1,"jdbc:sqlite:${Container.HomeDirectory}/db/af.db")
	.	addEntry (2,"jdbc:oracle:thin:<user>/<pwd>@<server>:1521:<db_sid>")
	.	addEntry (3,"jdbc:sqlserver://<server>:1433;DatabaseName=<db_name>")
	.	addEntry (4,"jdbc:mysql://<server>:3306/<db_name>")
	.	addEntry (5,"jdbc:h2:file:${Container.HomeDirectory}/db/af.db");
	
	public static AFEnum getEnum(){
		return connectTemplateEnum;
	}
}
