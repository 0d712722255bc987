package com.dratetro.af;

/**
 * Base of the nodes that hold other nodes: programs and containers.
 */
public abstract class AnalysisComponentNode extends AnalysisNode {

	/**
	 * Adds no state of its own; construction is AnalysisNode's.
	 */
	public AnalysisComponentNode() {
		super();
	}
}
