/*
 * The constructors chain to the three-argument one, so an omitted code or count is 0. The code
 * goes to the AnalysisEvent constructor and is also kept in this trigger.
 */
package com.dratetro.af;

/**
 * An event that carries no data, only a trigger code (constants/TriggerCode) and a count.
 */
public class AnalysisTrigger extends AnalysisEvent {

	private static final long serialVersionUID = 1L;

	private int triggerCode;
	private int count;

	public AnalysisTrigger(AnalysisNode node) {
		this(node, 0, 0);
	}

	public AnalysisTrigger(AnalysisNode node, int code) {
		this(node, code, 0);
	}

	/**
	 * The code serves both as the event's own value and as triggerCode.
	 */
	public AnalysisTrigger(AnalysisNode node, int code, int count) {
		super(node, code);
		this.triggerCode = code;
		this.count = count;
	}

	public int getTriggerCode() {
		return triggerCode;
	}

	public int getCount() {
		return count;
	}

	/**
	 * For code 2 and count 5, the text ends with " code=2 count=5" after the event path.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VDAB TRIGGER --");
		sb.append(getPath());
		sb.append(" code=").append(triggerCode);
		sb.append(" count=").append(count);
		return sb.toString();
	}
}
