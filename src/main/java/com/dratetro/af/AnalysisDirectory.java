/*
 * Analysis object type that differs from its base only by reporting icon code 61.
 */
package com.dratetro.af;

public class AnalysisDirectory extends AnalysisObject {

	public AnalysisDirectory() {
		super();
	}
	
	public Integer get_IconCode() {
		return 61;
	}

	

}
