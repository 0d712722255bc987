package com.dratetro.af;

/**
 * Stands in a program for a node whose class is not known to this container, so that the program
 * still loads and saves with the node's attributes.
 */
public class UnsupportedNode extends AnalysisNode {

	private String className;

	public UnsupportedNode(String className) {
		super();
		this.className = className;
	}

	public String getUnsupportedClassName() {
		return className;
	}
}
