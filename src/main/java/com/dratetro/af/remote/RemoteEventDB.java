/*
 * Represents an event database on a remote container, selected by a path and a data label, and
 * reaches the container through the stored reference. The path pick list comes from getAllPaths,
 * and the label pick list from getDataLabelsForPath for the current path.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;

public class RemoteEventDB extends AnalysisObject {

	private AnalysisObjectRef containerRef;
	private String path = "", label = "";

	public RemoteEventDB(AnalysisObjectRef cref) {
		containerRef = cref;
	}
	
	public Integer get_IconCode() {
		return 63;
	}

	public String get_Path() {
		return path;
	}

	public void set_Path(String path) {
		this.path = path;
	}
	
	static {AnalysisDataDef[] defs = new AnalysisDataDef[] {
		AnalysisObject.getClassAttributeDataDef(RemoteEventDB.class, "Path").setRequired()
						.setRefreshOnChange(),
		AnalysisObject.getClassAttributeDataDef(RemoteEventDB.class, "Label").setRequired()
						.setRefreshOnChange(),
				};
	};

	public AnalysisDataDef def_Path(AnalysisDataDef def) {
		try {
			String[] paths = (String[])containerRef.executeFunction("getAllPaths");
			def.setAllPickValues(paths);			
		} catch (Exception ex) {
		}
		return def;
	}

	public String get_Label() {
		return label;
	}

	public void set_Label(String label) {
		this.label = label;
	}

	public AnalysisDataDef def_Label(AnalysisDataDef def) {
		try {
			// Labels depend on the current path, which starts as an empty string; any exception,
			// including a failed cast, leaves the def without pick values.
			String[] labels = (String[])containerRef.executeFunction("getDataLabelsForPath", 
								new Object[]{path});
			def.setAllPickValues(labels);			
		} catch (Exception ex) {
		}
		return def;
	}

	public String get_Title() {
		return containerRef.getTitle();
	}
	
	public AnalysisObjectRef func_getContainerRef() {
		return containerRef;
	}
}
