/*
 * Sends batches of operations to a remote web container over HTTP using Java object serialization
 * and returns one result per operation. notifyStatus must run first, because it sets the command
 * URL and the container key, and executeOps returns null while the URL is unset. Each call writes
 * a request header followed by the operations, then reads a reply header followed by one result
 * per operation. It then updates the root container's remote IP and the role stored for this
 * container key from the reply header.
 */
package com.dratetro.af.session;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.HandlerType;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.remote.RemoteHandler_I;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * RemoteHandler_I that communicates using HTTP. This remote handler class communicates
 * with AF Web servers over an HTTP using operation based commands.
 *
 *
 */
public class HTTPRemoteHandler implements RemoteHandler_I {
	
	private String containerKey;
	/**
	 * Default connect timeout in milliseconds, used when executeOps is given no timeout.
	 */
	private int connectTimeout = 10000;
	private String commandUrl;
	
	@Override
	public final void notifyStatus(String p_Host, Integer p_Port) {
		// The key is used to look up and store the role of this remote container on the root
		// container.
		containerKey = ReportUtility.formatKeyValue(p_Host, p_Port);
		StringBuilder urlB = new StringBuilder();
		urlB.append("http://");
		urlB.append(p_Host);
		urlB.append(":");
		urlB.append(p_Port.toString());
		urlB.append(ContainerDefaults.AF_WEBAPP_COMMANDPATH);
		commandUrl = urlB.toString();
	}
	
	public int getHandlerType() {
		return HandlerType.HTTP;
	}
	
	/**
	 * Executes operations on a remote web container over HTTP. This generally
	 * needs to wait for the operations to be performed and the responses
	 * returned.
	 */
	@Override
	public final AFOpRet[] executeOps(AFOp[] p_Ops, Integer p_Timeout) 
	        	throws ConnectException {
		
		
		if (commandUrl == null) {
			AnalysisObject.logError("HTTPRemoteHandler.post()", "Undefined URL");
			return null;
		}
		// Setup request by adding container details to the request object
		RequestHeader_I reqOps = RequestHeaderFactory.createRequestHeader(
				AnalysisContainer.getRoot(), p_Ops.length);
		if (AnalysisContainerServer.isLogLevelEnabled(0)) {
			AnalysisObject.logTrace("HTTPRemoteHandler.postOps()", "Create request "+ reqOps);
		}
		HttpURLConnection urlConnection = null;
		try {
			URL restService = new URL(commandUrl);
			urlConnection = (HttpURLConnection) restService.openConnection();
			
			// Set timeouts and request mode
			if (p_Timeout != null) {
				// The read timeout is three times the connect timeout. A timeout of 5000 gives
				// 5000 ms to connect and 15000 ms to read, and no timeout gives 10000 and 30000.
				urlConnection.setConnectTimeout(p_Timeout);
				urlConnection.setReadTimeout(p_Timeout * 3);
			} else {
				urlConnection.setConnectTimeout(connectTimeout);
				urlConnection.setReadTimeout(connectTimeout * 3);
			}
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Language", "en-US");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);			
			
			// Create post operation and write to output stream
			ObjectOutputStream writerOut = new ObjectOutputStream(
					urlConnection.getOutputStream());
			// The header is written before the operations, which follow in array order. The reply
			// is read back the same way: a ReplyHeader, then one object per operation, matched by
			// position.
			writerOut.writeObject(reqOps);
			for (AFOp eventOp : p_Ops) {
				writerOut.writeObject(eventOp);
			}
			writerOut.flush();
			writerOut.close();

			List<AFOpRet> retList = new ArrayList<AFOpRet>();

			// Read the response
			ObjectInputStream reader = new ObjectInputStream(
					urlConnection.getInputStream());
			ReplyHeader replyOpRet = (ReplyHeader) reader.readObject();
			if (AnalysisContainerServer.isLogLevelEnabled(0)) {
				AnalysisObject.logTrace("HTTPRemoteHandler.postOps()", "Request reply "+ replyOpRet);
			}
			int opRetNo = 0;
			try {
				// Exactly one object is read per sent operation, and a read error is logged and
				// ends the loop early.
				for (AFOp eventOp : p_Ops) {
					Object robObj = reader.readObject();
					if (robObj == null) {
						AnalysisObject.logError("HTTPRemoteHandler.postOps()", 
							"Return object returned as null NO=" + opRetNo);
					}
					if (robObj instanceof AFOpRet) {
						retList.add((AFOpRet) robObj);
					} else {
						AnalysisObject.logError("HTTPRemoteHandler.postOps()", 
								"Read wrong object TYPE=" + robObj.getClass().getSimpleName() + " NO=" + opRetNo);
						
					}
					opRetNo++;
				}
			} catch (Exception objExcep) {
				AnalysisObject.logError("HTTPRemoteHandler.postOps()", 
						"Failed to read enough reobjs REQS=" + p_Ops.length + " REPS=" + opRetNo + " >" + objExcep);
			}
			reader.close();

			// Set remote IP and process role change
			if (AnalysisContainer.getRoot() != null) {
				String remoteIP = AnalysisContainer.getRoot().get_RemoteIP();
				String replyIP = replyOpRet.getRemoteIP();
				// A first-seen or changed remote IP from the reply is stored on the root container
				// and logged as a warning.
				if ((remoteIP == null) || (!remoteIP.equals(replyIP))) {
					AnalysisContainer.getRoot().setRemoteIP(replyIP);
					AnalysisObject.logWarning("HTTPRemoteHandler.postOps()", 
							"Remote IP received has changed IP=" + replyIP);	
				}
				int currentRole = AnalysisContainer.getRoot().getRole(containerKey);
				int replyRole = replyOpRet.getMainRole();
				// A role that differs from the one stored for this container key replaces it and
				// is logged with its label.
				if (replyRole != currentRole) {
					AnalysisContainer.getRoot().setRole(containerKey, replyRole);
					AnalysisObject.logWarning("HTTPRemoteHandler.postOps()", 
							"Role change received from container=" + containerKey + " role=" + UserRole.getEnum().getLabel(replyRole));	
				}
			}
			
			// Return objects if we have the right number
			if (retList.size() != p_Ops.length) {
				// Any shortfall, whether from a read error or from a reply object that is not an
				// AFOpRet, makes the whole batch return null instead of a partial array.
				return null;
			}
			return retList.toArray(new AFOpRet[retList.size()]);
			
		} catch (ConnectException ce) {
			AnalysisObject
					.logError(	"HTTPRemoteHandler.postOps()",
								"Failed opening HTTP Session URL="
										+ commandUrl + " TIMEOUT="
										+ connectTimeout + " e>"
										+ ce);
			// Connection failures are rethrown to the caller, while any other exception is logged
			// and turned into a null result.
			throw ce;
		} catch (Exception e) {
			AnalysisObject
					.logError(	"HTTPRemoteHandler.postOps()",
								"Failed opening HTTP Session URL="
										+ commandUrl + " TIMEOUT="
										+ connectTimeout + " e>"
										+ e);
			return null;
		} finally {
			if (urlConnection != null) {
				// Whenever a connection was opened it is disconnected here, including when the
				// exception is rethrown.
				urlConnection.disconnect();
			}
		}
	}


}
