package com.dratetro.af;

import com.dratetro.af.constants.OutputEventType;
import com.dratetro.af.constants.TriggerCode;

/**
 * Base of the nodes that answer a request event with response events, or with a completed or
 * failed trigger.
 */
public class AnalysisService extends AnalysisNode {

	private Integer outputType = OutputEventType.FULLEVENT;
	private Boolean triggerStartAndEnd = false;
	private String eventGroupLabel = "Events";

	static {
		// Loads OutputEventType and builds its enum when this class is loaded.
		OutputEventType.getEnum();
	}

	public AnalysisService() {
		super();
	}

	/**
	 * A service is triggered by its program; the base does nothing.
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

	public Integer get_OutputType() {
		return outputType;
	}

	public void set_OutputType(Integer val) {
		outputType = val;
	}

	public Boolean get_TriggerStartAndEnd() {
		return triggerStartAndEnd;
	}

	public void set_TriggerStartAndEnd(Boolean val) {
		triggerStartAndEnd = val;
	}

	public void setEventGroupLabel(String label) {
		eventGroupLabel = label;
	}

	public void serviceResponse(AnalysisEvent request, AnalysisEvent response) {
		publish(response);
		// The end trigger follows the response, and only when TriggerStartAndEnd is on.
		publishEndTrigger(request);
	}

	/**
	 * Grouped output sends all responses as one event under the event group label; otherwise each
	 * response is published on its own.
	 */
	public void serviceResponse(AnalysisEvent request, AnalysisEvent[] responses) {
		if (responses != null && responses.length > 0) {
			if (outputType != null && outputType == OutputEventType.GROUPEDEVENTS)
				publish(new AnalysisEvent(eventGroupLabel, responses));
			else
				publish(responses);
		}
		// Sent even when there are no responses, so a caller waiting on the end trigger still gets
		// it.
		publishEndTrigger(request);
	}

	public void serviceCompleted(AnalysisEvent request) {
		publish(new AnalysisTrigger(this, TriggerCode.COMPLETED));
	}

	public void serviceFailed(AnalysisEvent request, int code) {
		// The failure code goes in the trigger's count field.
		publish(new AnalysisTrigger(this, TriggerCode.FAILED, code));
	}

	private void publishEndTrigger(AnalysisEvent request) {
		// A null TriggerStartAndEnd counts as off.
		if (triggerStartAndEnd != null && triggerStartAndEnd)
			serviceCompleted(request);
	}
}
