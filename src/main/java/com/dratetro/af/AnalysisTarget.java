package com.dratetro.af;

/**
 * Base of the nodes that end a path: they consume events and publish none of their own.
 */
public class AnalysisTarget extends AnalysisNode {

	public AnalysisTarget() {
		super();
	}
}
