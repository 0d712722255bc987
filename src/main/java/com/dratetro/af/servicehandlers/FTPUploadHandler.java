/*
 * Uploads every file carried by an incoming event to a remote FTP directory. A pure trigger event,
 * or one with no file data, is refused by setting an error on the node without failing the
 * service. Settings are read from the target, and a binary-mode client is connected, logged in and
 * moved to the directory. Each file is then uploaded in order and the service completed. A
 * connection or upload failure fails the service with code 1, and the client is disconnected
 * quietly after both stages.
 */
package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.target.FTPTarget;
import com.dratetro.af.web.fragments.ReportUtility;

import it.sauronsoftware.ftp4j.FTPClient;

/**
 * FTPUploadHandler
 * 
 * This handler writes the files carried by the event onto a remote machine over FTP. 
 */

public final class FTPUploadHandler extends ServiceHandler_A
{
	private String										host;
	private Integer										port;
	private String										user;
	private String										password;
	private String										directory;
	
	/**
	 * Constructor
	 * 
	 * @param inservice	Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public FTPUploadHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	/**
	 * Performs FTP upload.
	 * 
	 * @param theEvent	Event that triggered this Node
	 */
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		FTPTarget	theSvc;
		
		theSvc = (FTPTarget)getNode();
		// A trigger event carries no data, so it is refused before any file data is looked up.
		if(theEvent.isTriggerEvent())
		{
			setErrorOnNode("FTP Write needs a File Event received only a trigger");
			return;
		}
		// Only the event's AFFile entries are collected; each one found is uploaded below.
		AnalysisData[] fileData = theEvent.getAnalysisData().getAllDataOfClass(AFFile.class);
		if(fileData.length <= 0)
		{
			setErrorOnNode("FTP Write needs a File Event");
			return;
		}
		
		host = theSvc.get_Host();
		port = theSvc.get_Port();
		user = theSvc.get_User();
		password = theSvc.get_Password();
		directory = theSvc.get_Directory();
		
		try
		{
			client = ReportUtility.connectFtp(host,port);
			client.setType(FTPClient.TYPE_BINARY);
			client.login(user,password);
			// Changing directory first makes each later upload land in the configured directory
			// under the local file's name.
			client.changeDirectory(directory);
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("FTP Error unable to establish connection e>").append(e).toString());
			theSvc.serviceFailed(theEvent,1);
			ReportUtility.disconnectQuietly(client);
			return;
		}
		
		
		try
		{
			// The first failed upload ends the loop, so files sent before it stay on the host and
			// later ones are not sent.
			for(AnalysisData ff:fileData)
			{
				AFFile sfile = (AFFile)ff.getData();
				client.upload(sfile.getFile());
				theSvc.logInfo(new StringBuilder("The file ").append(sfile).append(" was copied with FTP to HOST=").append(host).toString());
			}
			theSvc.serviceCompleted(theEvent);
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("FTP Error unable to send file  e>").append(e).toString());
			theSvc.serviceFailed(theEvent,1);
		}
		finally 
		{
			ReportUtility.disconnectQuietly(client);
		}		
	}
	
	/**
	 * Held in a field so the catch and finally blocks act on the same connection.
	 */
	private FTPClient									client;
	
}
