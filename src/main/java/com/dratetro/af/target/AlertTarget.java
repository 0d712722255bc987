/*
 * Turns each incoming event into an alert unless an alert with the same label was raised within
 * the suppress window. _start fixes appliedSuppressTime and clears alertsByLabel, then
 * processEvent checks that map, builds the alert text from alertInfo and, when asked, the event's
 * data, and creates an AFAlert. The new alert replaces the previous one for its label, its data is
 * published as an event and it is handed to the server's alert manager. alertsByLabel holds at
 * most one alert per label and is the only state shared between _start and processEvent.
 */
package com.dratetro.af.target;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.constants.AlertCategory;
import com.dratetro.af.constants.AlertSeverity;
import com.dratetro.af.datatypes.AFAlert;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;

public class AlertTarget extends AnalysisTarget {

	/**
	 * defaultAlertCategory is static, so it is already 0 when this instance field is set, even
	 * though it is declared further down.
	 */
	private Integer alertCategory = defaultAlertCategory;

	private Integer alertSeverity;

	private Integer suppressTime;

	private String alertInfo;

	private String alertSource;

	private Boolean includeLink;

	private Boolean includeEvent;

	private Boolean startIntervention = true;

	static {
		AlertCategory.getEnum();
		AlertSeverity.getEnum();
	}

	private static Integer defaultAlertCategory = 0;

	private static Long defaultEventPersistTime = 2012232704000L;

	/**
	 * Holds 30 until _start replaces it with the configured or server-wide value.
	 */
	private int appliedSuppressTime = 30;

	private HashMap alertsByLabel = new HashMap();

	// Registers the technical EventPersistTime attribute definition.
	static {
		AnalysisObject.getClassAttributeDataDef(AlertTarget.class, "EventPersistTime").setTechnical()
				.setDefaultValue(defaultEventPersistTime);
	}

	@Override
	public Integer get_IconCode() {
		return 293;
	}

	public Integer get_SuppressTime() {
		return suppressTime;
	}

	public Integer get_AppliedSuppressTime() {
		return appliedSuppressTime;
	}

	/**
	 * Allows definition of time within which to suppress repeated alerts tagged
	 * with the same label.
	 */
	public void set_SuppressTime(Integer suppressTime) {
		this.suppressTime = suppressTime;
	}

	public Integer get_AlertCategory() {
		return alertCategory;
	}

	public void set_AlertCategory(Integer alertCategory) {
		this.alertCategory = alertCategory;
	}

	public Integer get_AlertSeverity() {
		return alertSeverity;
	}

	public void set_AlertSeverity(Integer alertSeverity) {
		this.alertSeverity = alertSeverity;
	}

	public String get_AlertSource() {
		return (alertSource == null) ? get_Title() : alertSource;
	}

	public void set_AlertSource(String alertSource) {
		this.alertSource = alertSource;
	}

	public String get_AlertInfo() {
		return alertInfo;
	}

	public void set_AlertInfo(String alertInfo) {
		this.alertInfo = alertInfo;
	}

	public Boolean get_IncludeLink() {
		return includeLink;
	}

	public void set_IncludeLink(Boolean includeLink) {
		this.includeLink = includeLink;
	}

	public Boolean get_IncludeEvent() {
		return includeEvent;
	}

	public void set_IncludeEvent(Boolean includeEvent) {
		this.includeEvent = includeEvent;
	}

	public Boolean get_StartIntervention() {
		return startIntervention;
	}

	public void set_StartIntervention(Boolean startIntervention) {
		this.startIntervention = startIntervention;
	}

	@Override
	public void _start() {
		// A null suppressTime falls back to the server root's suppress time.
		appliedSuppressTime = (suppressTime != null) ? suppressTime : AnalysisContainerServer.getRoot()
				.get_AlertSuppressTime();
		alertsByLabel.clear();
		super._start();
	}

	@Override
	public void processEvent(AnalysisEvent event) {

		long currentTime = System.currentTimeMillis();

		String label = event.getLabel();
		// Events with no label share one suppression window under "UNKNOWN".
		if (label == null)
			label = "UNKNOWN";

		AFAlert priorAlert = (AFAlert) alertsByLabel.get(label);
		boolean suppress = false;

		if (priorAlert != null) {
			long elapsedTime = currentTime - priorAlert.getTimestamp();
			// Integer division truncates, so with the prior alert at 10,000 ms and now at 39,999
			// ms the elapsed time is 29 secs, which is below a 30-second window and is suppressed.
			int elapsedSecs = (int) (elapsedTime / 1000);
			if (elapsedSecs < appliedSuppressTime)
				suppress = true;
		}

		if (suppress) {
			// The message is logged only when the prior alert was not already acknowledged before
			// this call.
			boolean acknowledged = priorAlert.isAcknowledged();
			priorAlert.acknowledge();
			if (!acknowledged) {
				this.logInfo("Suppressing a repeated alarm, occured in less than " + appliedSuppressTime
						+ " secs, with LABEL-" + label);
			}
			// A suppressed event does not update the map, so the window is measured from the last
			// alert that was actually raised.
			return;
		}

		AnalysisProgram program = (AnalysisProgram) this.getAncestorOfClass(AnalysisProgram.class);

		StringBuilder alertText = new StringBuilder();
		boolean prependSeparator = false;

		if (alertInfo != null) {
			// Tags in alertInfo are filled from the event's data values; trigger events, and text
			// without tags, are used as written.
			if (StringUtility.hasTags(alertInfo) && !event.isTriggerEvent()) {
				HashMap values = AnalysisDataUtility.buildTagValueMap(event.getAnalysisData());
				alertText.append(StringUtility.buildFromTemplateWithEnv(alertInfo, values));
			}
			else
				alertText.append(alertInfo);
			prependSeparator = true;
		}

		// The " > " separator is added only when alertInfo text came first.
		if (includeEvent != null && includeEvent) {
			if (!event.isTriggerEvent()) {
				if (prependSeparator)
					alertText.append(" > ");

				AnalysisData selected = getSelectedData(event.getAnalysisData());
				if (selected != null) {
					String s = selected.toString().replace("\n\t", " | ");
					// Newline-tab pairs are flattened to " | ", and the first two characters of
					// the selected data's text are dropped.
					alertText.append(s.substring(2));
				}
			}
		}

		AFAlert alert = new AFAlert(currentTime, get_AlertSource(), alertCategory, alertSeverity,
				alertText.toString());
		alert.setSourceProgram(program);

		if (includeLink != null && includeLink)
			alert.enableLinkInInfo();

		if (startIntervention != null && startIntervention)
			alert.setIntervention(AnalysisIntervention.acquire(alert));

		// Replacing the prior alert restarts the suppression window for this label.
		alertsByLabel.put(label, alert);

		AnalysisEvent alertEvent = new AnalysisEvent(this, alert.getAnalysisData());

		publish(alertEvent);

		AnalysisContainerServer.getAlertManager().addAlert(alert);
	}

}
