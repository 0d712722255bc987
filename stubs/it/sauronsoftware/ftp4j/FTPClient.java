// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPClient (not the original): only the members
// ReportUtility and the FTP service handlers call, handing the work on to Apache commons-net.
// As in ftp4j, transfers are passive and the type set with setType is applied at each transfer.
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient
	{
	public static final int TYPE_BINARY = 2;

	private org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private int type;

	public void connect(String host) throws IOException, FTPIllegalReplyException, FTPException
		{
		connect(host, FTP.DEFAULT_PORT);
		}

	public void connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException
		{
		try
			{
			ftp.connect(host, port);
			}
		catch (MalformedServerReplyException e)
			{
			ftp.disconnect();
			throw new FTPIllegalReplyException(e);
			}
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
			{
			FTPException e = failure();
			ftp.disconnect();
			throw e;
			}
		ftp.enterLocalPassiveMode();
		}

	public void login(String user, String password) throws IOException, FTPException
		{
		if (!ftp.login(user, password))
			throw failure();
		}

	public void setType(int type)
		{
		this.type = type;
		}

	public void changeDirectory(String path) throws IOException, FTPException
		{
		if (!ftp.changeWorkingDirectory(path))
			throw failure();
		}

	public void upload(File file) throws IOException, FTPException
		{
		if (!file.exists())
			throw new FileNotFoundException(file.getAbsolutePath());
		applyType();
		try (InputStream in = new FileInputStream(file))
			{
			if (!ftp.storeFile(file.getName(), in))
				throw failure();
			}
		}

	public void download(String remoteFileName, File localFile) throws IOException, FTPException
		{
		applyType();
		try (OutputStream out = new FileOutputStream(localFile))
			{
			if (!ftp.retrieveFile(remoteFileName, out))
				throw failure();
			}
		}

	public boolean isConnected()
		{
		return(ftp.isConnected());
		}

	public void disconnect(boolean sendQuitCommand) throws IOException, FTPException
		{
		boolean quitOk = true;
		try
			{
			if (sendQuitCommand)
				quitOk = ftp.logout();
			}
		finally
			{
			ftp.disconnect();
			}
		if (!quitOk)
			throw failure();
		}

	private void applyType() throws IOException, FTPException
		{
		int fileType = (type == TYPE_BINARY) ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;
		if (!ftp.setFileType(fileType))
			throw failure();
		}

	private FTPException failure()
		{
		return(new FTPException(ftp.getReplyString().trim()));
		}
	}
