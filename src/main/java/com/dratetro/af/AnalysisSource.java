package com.dratetro.af;

/**
 * Base of the nodes that start a program's events.
 */
public class AnalysisSource extends AnalysisNode {

	public AnalysisSource() {
		super();
	}

	/**
	 * A source is triggered by its program; the base does nothing.
	 */
	public void _trigger() {
	}

	/**
	 * The Trigger command of a display button.
	 */
	public int cmd_Trigger() {
		_trigger();
		return 0;
	}

	/**
	 * True when the source needs to configure itself before it can run.
	 */
	public boolean needsAutoConfig() {
		// Sources that need setup override this together with _autoconfig.
		return false;
	}

	public void _autoconfig() {
	}
}
