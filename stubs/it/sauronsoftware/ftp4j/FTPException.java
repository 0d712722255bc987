// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPException (not the original): the server
// answered a command with a failure reply; the message is that reply.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception
	{
	public FTPException(String reply)
		{
		super(reply);
		}
	}
