package com.dratetro.af;

/**
 * Stands in a program for a node whose class is not known to this container, so that the program
 * still loads, keeping the node's name and type.
 */
public class UnsupportedNode extends AnalysisNode {

	public UnsupportedNode(String className) {
		super();
	}
}
