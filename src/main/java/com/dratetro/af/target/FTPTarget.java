/*
 * Upload target that passes each event holding file data to an FTPUploadHandler built with this
 * object and the event. Trigger events and events without AFFile data are skipped. When a service
 * completes, serviceCompleted purges the file if cached events are consumed and the file is
 * purgeable, then lets the base class finish.
 */
package com.dratetro.af.target;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.servicehandlers.FTPUploadHandler;

public class FTPTarget extends AnalysisServiceUsingHandler {

	private String host;

	private Integer port = new Integer(21);

	private String user = "guest";

	private String password = "";

	private String directory;

	public String get_Host() {
		return host;
	}

	public void set_Host(String host) {
		this.host = host;
	}

	public Integer get_Port() {
		return port;
	}

	public void set_Port(Integer port) {
		this.port = port;
	}

	public String get_User() {
		return user;
	}

	public void set_User(String user) {
		this.user = user;
	}

	public String get_Password() {
		return password;
	}

	public void set_Password(String password) {
		this.password = password;
	}

	public String get_Directory() {
		return directory;
	}

	public void set_Directory(String directory) {
		this.directory = directory;
	}

	@Override
	public void processEvent(AnalysisEvent event) {

		// Only file data is handed to the upload handler; other events are
		// quietly ignored.

		Object dataObject;
		// Trigger events are skipped before their data is read.
		if (event instanceof AnalysisTrigger)
			return;

		dataObject = event.getAnalysisData().getData();

		if (dataObject instanceof AFFile) {
			// The handler is built with this target and the event and is not kept.
			new FTPUploadHandler(this, event);
		}
	}

	@Override
	public void serviceCompleted(AnalysisEvent event) {
		Object dataObject;
		// The data object is read only when cached events are consumed, because && stops at the
		// first false test.
		if (get_ConsumeCachedEvents() && (dataObject = event.getAnalysisData().getData()) instanceof AFFile
				&& ((AFFile) dataObject).isPurgeable()) {
			((AFFile) dataObject).purge();
		}
		// The base completion runs whether or not the file was purged.
		super.serviceCompleted(event);
	}
}
