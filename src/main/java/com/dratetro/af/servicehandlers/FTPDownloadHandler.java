package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.FTPService;
import com.dratetro.af.web.fragments.ReportUtility;

import it.sauronsoftware.ftp4j.FTPClient;

/**
 * FTPDownloadHandler
 * 
 * This handler retrieves the contents of a file over FTP from a remote system and writes them to
 * a local file. A file event is produced when the file has been retrieved.
 */

public final class FTPDownloadHandler extends ServiceHandler_A
{


	private String										host;
	private Integer									port;
	private String										user;
	private String										password;
	private String										directory;
	private String										filename;
	private Integer										filePathType;
	private String										outFilename;
	private String										outDirectory;
	private FTPClient									client;
	private AFFile											outFile;
	
	/**
	 * Constructor
	 * 
	 * @param inservice	Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public FTPDownloadHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	/**
	 * @param theEvent Event that triggered execution
	 */
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		FTPService	theSvc;
		
		theSvc = (FTPService)getNode();
		// The settings are copied from the service at the start of each run.
		host = theSvc.get_Host();
		port = theSvc.get_Port();
		user = theSvc.get_User();
		password = theSvc.get_Password();
		directory = theSvc.get_Directory();
		filename = theSvc.get_Filename();
		outFilename = theSvc.get_OutFilename();
		outDirectory = theSvc.get_OutDirectory();
		filePathType = theSvc.get_FilePathType();
		try
		{
			client = ReportUtility.connectFtp(host,port);
			// Binary mode transfers the file bytes unchanged, with no line-ending conversion.
			client.setType(FTPClient.TYPE_BINARY);
			client.login(user,password);			
		}
		catch(Exception e)
		{
			// If connecting or logging in fails, the event fails with code 1 before any local file
			// is named.
			setErrorOnNode(new StringBuilder("FTP Error unable to establish connection e>").append(e).toString());
			theSvc.serviceFailed(theEvent,1);
			return;
		}
		String useFilename;
		// A null or empty output name falls back to the remote name. For example, filename
		// "data.csv" is written as data.csv in outDirectory.
		if((outFilename != null) && (outFilename.length() > 0)) useFilename = outFilename; else useFilename = filename;
		outFile = new AFFile(outDirectory,useFilename,null,filePathType);
		
		getNode().logInfo(new StringBuilder("FTP from HOST=").append(host).append(" creating FILE=").append(outFile.getFilePath()).toString());
		String userfileName = null;
		try
		{
			// The remote path is joined with "/". For example, directory "/pub" and filename
			// "a.txt" give "/pub/a.txt".
			userfileName = directory + "/" + filename;
			client.download(userfileName,outFile.getFile());
			// The FileCreated event is sent only after download returns without error.
			theSvc.serviceResponse(theEvent, new AnalysisEvent(getNode(),new AnalysisData("FileCreated",outFile)));
		}
		catch(Exception e)
		{
			setErrorOnNode(new StringBuilder("FTP Error unable to get FILE=").append(userfileName).append(" e>").append(e).toString());
			theSvc.serviceFailed(theEvent,1);
		}
		finally 
		{
			// The client is disconnected on both success and failure.
			ReportUtility.disconnectQuietly(client);
		}		
	}
}
