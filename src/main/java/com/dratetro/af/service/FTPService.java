package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.servicehandlers.FTPDownloadHandler;

public class FTPService extends AnalysisServiceUsingHandler
{
	/**
	 * Static initialization runs before any instance exists, so this reads 0.
	 */
	private Integer filePathType = defaultFilePathType;
	private String host;
	/**
	 * 21 is the standard FTP control port.
	 */
	private Integer port = new Integer(21);
	private String user = new String("guest");
	private String password = new String("");
	private String directory;
	private String filename;
	private String outFilename;
	private String outDirectory;
	private static Integer defaultFilePathType;
	static
	{
		//initializes the FilePathType enum
		FilePathType.getEnum();
		defaultFilePathType = new Integer(FilePathType.ABSOLUTE);
	}
/**
 * Constructor for the FTP Service
 */
public FTPService()
{
	super();
	}

/**
 * Utility method for passing all the params and triggering an ftp request
 * @param hostParam java.lang.String
 * @param portParam java.lang.Integer
 * @param userParam java.lang.String
 * @param passwordParam java.lang.String
 * @param remoteFile com.dratetro.af.datatypes.AFFile
 * @param localFile com.dratetro.af.datatypes.AFFile
 */
public static void triggerFtpService(
	String hostParam, Integer portParam, String userParam, 
	String passwordParam, AFFile remoteFile, AFFile localFile)
{
	// Each call builds a fresh instance and runs it straight through _trigger on the calling
	// thread.
	FTPService ftpRequest = new FTPService();
	ftpRequest.set_Host(hostParam);
	ftpRequest.set_Port(portParam);
	ftpRequest.set_User(userParam);
	ftpRequest.set_Password(passwordParam);
	// The remote file supplies the source name and directory. The local file supplies the output
	// name, directory and path type.
	ftpRequest.set_Filename(remoteFile.getFilenameAndExt());
	ftpRequest.set_Directory(remoteFile.getDirectory());
	ftpRequest.set_OutFilename(localFile.getFilenameAndExt());
	ftpRequest.set_OutDirectory(localFile.getDirectory());
	ftpRequest.set_FilePathType(localFile.getFileType());
	// The log line carries host, user and filename, but not the password.
	AnalysisObject.logInfo("FTPService.triggerFtpService()", "FTP request triggered to DOMAIN=" +
		hostParam + " by USER=" +	userParam + " for FILE=" + ftpRequest.get_Filename());
	ftpRequest._trigger();
	}

/**
 * Get the host
 * @return java.lang.String
 */
public String get_Host() {return host;}
/**
 * @param newHost java.lang.String
 */
public void set_Host(String newHost) {host = newHost;}
/**
 * @return java.lang.Integer
  */
public Integer get_Port() {return port;}
/**
 * @param newPort java.lang.Integer
  */
public void set_Port(Integer newPort) {port = newPort;}
/**
 * @return java.lang.String
  */
public String get_User() {return user;}
/**
 * @param newUser java.lang.String
  */
public void set_User(String newUser) {user = newUser;}
/**
 * @return java.lang.String
  */
public String get_Password() {return password;}
/**
 * @param newPassword java.lang.String
  */
public void set_Password(String newPassword) {password = newPassword;}
/**
 * @return java.lang.String
 */
public String get_Directory() {return directory;}
/**
 * @param newDirectory java.lang.String
 */
public void set_Directory(String newDirectory) {directory = newDirectory;}
/**
 * @return java.lang.String
 */
public String get_Filename() {return filename;}
/**
 * @param newFilename java.lang.String
 */
public void set_Filename(String newFilename) {filename = newFilename;}
/**
 * @return java.lang.String
 */
public String get_OutFilename() {return outFilename;}
/**
 * @param newOutFilename java.lang.String
 */
public void set_OutFilename(String newOutFilename) {outFilename = newOutFilename;}
/**
 * @return java.lang.String
 */
public String get_OutDirectory() {return outDirectory;}
/**
 * @param newOutDirectory java.lang.String
 */
public void set_OutDirectory(String newOutDirectory) {outDirectory = newOutDirectory;}
/**
 * Format the data def to add a combobox to select output directory
 * @param outDirectoryDataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_OutDirectory(AnalysisDataDef outDirectoryDataDef)
{
	// The choices come from the current path type, with the current output directory passed in.
	String[] dirNames = 
		AFFileUtility.getAllDirectories(filePathType, outDirectory);
	outDirectoryDataDef.setAllPickValues(dirNames);
	return outDirectoryDataDef;
	}
/**
 * @return java.lang.Integer
 */
public Integer get_FilePathType() {return filePathType;}
/**
 * @param newFilePathType java.lang.Integer
 */
public void set_FilePathType(Integer newFilePathType) {filePathType = newFilePathType;}
/**
 * Hands the event to a new FTPDownloadHandler.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	FTPDownloadHandler dataHandler = new FTPDownloadHandler(this, evt);
	}
/**
 * FTPService overrides the regular _trigger method, so that a
 * trigger event is processed directly.
 */
public void _trigger()
{
	// The trigger is processed directly on the calling thread, through the synchronized
	// processEvent.
	processEvent(new AnalysisTrigger(this, 1));
	}
}
