package com.dratetro.af;

/**
 * Orders attribute names without regard to case.
 */
public class CaseInsensitiveStringComparator extends CaseInsensitiveComparator {

	public CaseInsensitiveStringComparator(AnalysisObject owner) {
		super(owner);
	}
}
