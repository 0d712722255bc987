/*
 * The display name of each month code comes from one AFEnum, built when the class loads and
 * returned by getEnum.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Codes follow Calendar.MONTH: 0 is January.
 */
public class Month {
	/**
	 * There are twelve entries, codes 0 to 11; a month counted from 1, such as 12 for December,
	 * finds no name.
	 */
	private static AFEnum monthEnum = new AFEnum("Month")
		.addEntry(0, "January")
		.addEntry(1, "February")
		.addEntry(2, "March")
		.addEntry(3, "April")
		.addEntry(4, "May")
		.addEntry(5, "June")
		.addEntry(6, "July")
		.addEntry(7, "August")
		.addEntry(8, "September")
		.addEntry(9, "October")
		.addEntry(10, "November")
		.addEntry(11, "December");

	public static AFEnum getEnum(){
		return monthEnum;
	}
}
