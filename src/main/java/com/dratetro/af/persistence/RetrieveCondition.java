/*
 * Serializable holder for one retrieval condition: a column name, an int comparator code and a
 * comparison value, all set in the constructor and only read afterwards.
 */
package com.dratetro.af.persistence;

import java.io.Serializable;

public class RetrieveCondition implements Serializable {
	private static final long serialVersionUID = 1304708730018531122L;
	private String c_Column;
	private int c_Comparator;
	private Object c_Value;

	public RetrieveCondition(String column_, int comparator_, Object value_) {
		c_Column = column_;
		c_Comparator = comparator_;
		c_Value = value_;
	}

	public final String getColumn() {
		return c_Column;
	}

	public final Object getValue() {
		return c_Value;
	}

	public final int getComparator() {
		return c_Comparator;
	}

}
