// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPIllegalReplyException (not the original):
// the server's reply could not be read as an FTP reply.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception
	{
	public FTPIllegalReplyException(Throwable cause)
		{
		super(cause);
		}
	}
