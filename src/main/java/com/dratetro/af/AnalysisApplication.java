/*
 * Describes a web application by its app name, title, template, refresh interval and description,
 * and finds its programs by scanning every AnalysisProgram below the server root whose App name
 * equals this one's. The running state and the flow refs both come from that scan, so they reflect
 * the programs loaded at the time of each call.
 */
package com.dratetro.af;

import com.dratetro.af.remote.AnalysisObjectRef;

import java.util.ArrayList;

/**
 * A web application: an HTML template (from the container's app pages) shown with the programs
 * whose App attribute names it.
 */
public class AnalysisApplication extends AnalysisObject {

	private String appName;
	private String title;
	private String template;
	/**
	 * Starts at 0 rather than null, so a new application reports a number before one is set.
	 */
	private Integer refreshInterval = 0;
	private String description;

	public Integer get_IconCode() {
		return com.dratetro.af.constants.IconCategory.WEBAPP;
	}

	public String get_AppName() {
		return appName;
	}

	public void set_AppName(String appName) {
		this.appName = appName;
		// Keeps the object's Name in step with the app name.
		set_Name(appName);
	}

	public String get_Title() {
		// With no title set, the app name is shown instead.
		return (title != null) ? title : appName;
	}

	public void set_Title(String title) {
		this.title = title;
	}

	public String get_Template() {
		return template;
	}

	public void set_Template(String template) {
		this.template = template;
	}

	public Integer get_RefreshInterval() {
		return refreshInterval;
	}

	public void set_RefreshInterval(Integer refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public String get_Description() {
		return description;
	}

	public void set_Description(String description) {
		this.description = description;
	}

	public String get_ContainerLocation() {
		return AnalysisContainerServer.getRoot().get_Location();
	}

	/**
	 * An application runs while any of its programs runs.
	 */
	public Boolean get_IsRunning() {
		// Stops at the first running program; with no matching programs the application is not
		// running.
		for (AnalysisProgram program : getPrograms())
			if (program.isRunning())
				return true;
		return false;
	}

	public AnalysisObjectRef[] func_getFlowRefsBelongingToApp() {
		ArrayList refs = new ArrayList();
		for (AnalysisProgram program : getPrograms())
			refs.add(new AnalysisObjectRef(program, AnalysisContainerServer.getInstance()));
		return (AnalysisObjectRef[]) refs.toArray(new AnalysisObjectRef[refs.size()]);
	}

	private ArrayList<AnalysisProgram> getPrograms() {
		ArrayList<AnalysisProgram> programs = new ArrayList<AnalysisProgram>();
		// Scans all descendants of the root, not only its direct children, on every call.
		for (AnalysisObject obj : AnalysisContainerServer.getRoot().addAllDescendentsOfType(null, AnalysisProgram.class)) {
			AnalysisProgram program = (AnalysisProgram) obj;
			// A null app name matches no program, not even one whose App attribute is also null.
			if (appName != null && appName.equals(program.get_AppName()))
				programs.add(program);
		}
		return programs;
	}
}
