package com.dratetro.af;

import java.util.Comparator;

/**
 * Orders names without regard to case; the owner is the object whose names are sorted.
 */
public class CaseInsensitiveComparator implements Comparator {

	protected AnalysisObject owner;

	public CaseInsensitiveComparator(AnalysisObject owner) {
		this.owner = owner;
	}

	public int compare(Object arg0, Object arg1) {
		// Compares the toString() of each argument; a null argument throws NullPointerException.
		return String.CASE_INSENSITIVE_ORDER.compare(arg0.toString(), arg1.toString());
	}
}
