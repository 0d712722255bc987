/*
 * Wires the web interface into an embedded Jetty context and copies missing packaged web files
 * into the home directory. It also resolves object references for a web session: from a remote
 * container when the session names one, otherwise from the local root container.
 */
package vdab.servlet;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.web.session.SessionManager;
import com.dratetro.af.web.session.WebSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ServletVDABUtility {

	 /**
	  * Adds the web interface to the server's context: sessions, the servlet for every path
	  * below /vdab but the commands, and the shipped web files the home does not have yet.
	  */
	 public static void addWebServlets(ServletContextHandler context) {
		 SessionHandler sessions = new SessionHandler();
		 // Converts IDLE_LIMIT from milliseconds to seconds, because Jetty's
		 // setMaxInactiveInterval takes seconds; a limit of 1800000 becomes 1800.
		 sessions.setMaxInactiveInterval((int) (SessionManager.IDLE_LIMIT / 1000));
		 context.setSessionHandler(sessions);
		 context.addServlet(new ServletHolder(new VDABServlet()), ContainerDefaults.AF_WEBAPP_BASEPATH + "/*");
		 BufferedReader r = null;
		 try {
			 // The resource lists one path per line, and each path is used both as a classpath
			 // resource and as a path relative to the home directory.
			 r = new BufferedReader(new InputStreamReader(
					 ServletVDABUtility.class.getResourceAsStream("/web/files.txt"), "UTF-8"));
			 String name = null;
			 while ((name = r.readLine()) != null) {
				 File f = new File(AFFileUtility.getAFHomeDirectory(), name);
				 // Blank lines are skipped, and files that already exist are never overwritten, so
				 // local copies survive a restart.
				 if (name.length() > 0 && !f.exists()) {
					 // Files.copy does not create missing parent directories, so they are created
					 // first.
					 f.getParentFile().mkdirs();
					 Files.copy(ServletVDABUtility.class.getResourceAsStream("/" + name), f.toPath());
				 }
			 }
		 } catch (Exception e) {
			 // Any failure ends the copy loop, but it is only logged, so the servlet registered
			 // above stays in place.
			 AnalysisObject.logError("ServletVDABUtility.addWebServlets()", "Unable to install web files e>" + e);
		 } finally {
			 if (r != null) {
				 try {
					 r.close();
				 } catch (IOException ec) {
				 }
			 }
		 }
	 }

	
	 /**
	  * Looks up the container's own reference through getObjectRef, so the same remote-or-local
	  * choice applies.
	  */
	 public static AnalysisObjectRef 
     getContainerRef(WebSession session) {
		 // The container itself is the object with ID 0
		 AnalysisObjectRef ref =  getObjectRef(session, 
                 							Integer.valueOf(0));
		 return ref;
	 }

	 /**
	  * The lookup goes to the session's external container when one is set; otherwise it uses the
	  * in-process root, and callers must handle a null result.
	  */
	 public static AnalysisObjectRef 
     	getObjectRef(WebSession session, Integer ID) {
		 AnalysisObjectRef ref = null;
		 AFContainerLocation cLoc = null; 
		 if((cLoc = session.getExternalContainerLoc()) != null) {
			 RemoteContainer rc = new RemoteContainer(cLoc);
			 try {
				 // Sends the ID as a plain int through the remote function call and casts the
				 // reply to a reference.
				 ref = (AnalysisObjectRef) rc.executeFunction("getObjectRefFromID", 
                   											  new Object[]{ID.intValue()});
			 } catch (Exception e) {
				// On failure the reference stays null
			 }
		 } else {
			 ref = AnalysisContainerServer.getRoot().func_getObjectRefFromID(ID);
		 }
		 return ref;
	 }
}
