package vdab.servlet;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.web.session.WebSession;

public class ServletVDABUtility {

	
	 public static AnalysisObjectRef 
     getContainerRef(WebSession session) {
		 // The container itself is the object with ID 0
		 AnalysisObjectRef ref =  getObjectRef(session, 
                 							Integer.valueOf(0));
		 return ref;
	 }

	 /**
	  * Returns null when the remote call fails; callers must check for it.
	  */
	 public static AnalysisObjectRef 
     	getObjectRef(WebSession session, Integer ID) {
		 AnalysisObjectRef ref = null;
		 AFContainerLocation cLoc = null; 
		 // With an external container location the lookup goes over a remote call, otherwise
		 // straight to the local root container.
		 if((cLoc = session.getExternalContainerLoc()) != null) {
			 RemoteContainer rc = new RemoteContainer(cLoc);
			 try {
				 // The ID is sent unboxed, so a null ID throws here and is swallowed, yielding
				 // null.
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
