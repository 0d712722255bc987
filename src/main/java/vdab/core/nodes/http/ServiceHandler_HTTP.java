/*
 * Sends one HTTP request per event on a worker thread for an HTTPService_A node and hands the
 * outcome back to that node. The node builds the URL and the optional POST body, adjusts the
 * connection through setupHTTPConnection, and then either reads the 2xx response stream in
 * processReturnStream or receives serviceFailed. Connection refusal, other exceptions and non-2xx
 * responses pass different codes to serviceFailed. The finally block closes every stream and
 * connection it opened on all paths.
 */
package vdab.core.nodes.http;

import com.encoding.Base64Encoder;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.HTTPMethodType;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.servicehandlers.ServiceHandler_A;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import vdab.api.node.HTTPService_A;

public class ServiceHandler_HTTP extends ServiceHandler_A 
{
	/**
	 * Content type of the last response; it is set only after a GET or POST has been sent, and it
	 * stays null before that or when the method is unsupported.
	 */
	private String returnMimeType;
	
	public ServiceHandler_HTTP(AnalysisServiceUsingHandler parent, AnalysisEvent event) 
	{
		super(parent, event);
	}

	
	public String getReturnMimeType()
	{
		return returnMimeType;
	}


	@Override
	protected void processEventInThread(AnalysisEvent event) 
	{
		String URL = null;
		InputStream inStream = null;
		OutputStreamWriter out = null;
		// Connect timeout in milliseconds; the 1000 default is kept when the node's net timeout is
		// null.
		int iTimeout = 1000;
		HttpURLConnection conn = null;
		
		// The node must be an HTTPService_A; any other type throws ClassCastException here, before
		// the try block.
		HTTPService_A node = (HTTPService_A) getNode();
		
		if (node.get_NetTimeout( ) != null) iTimeout = node.get_NetTimeout( ).intValue( );
		int iHTTP_Method = node.get_HTTPMethod( );
		
		try
		{
			URL= node.buildCompleteURL(event);

			if (node.isLogLevel(0))
				node.logTrace("HTTP="+URL);

			URL getURL = new URL(URL);

			String user = node.get_User( );
			String pass = node.get_Password( );
			
			conn = (HttpURLConnection)getURL.openConnection();  
			conn.setRequestProperty("charset", "utf-8");
			conn.setConnectTimeout(iTimeout);
			
			// Basic authentication is added only for a non-empty user; the header value is
			// "user:pass" encoded with Base64Encoder.
			if (user!=null&&user.length()>0)
			{
				String userPass = user+":"+pass;
				String userPassEncode =  Base64Encoder.encode(userPass.getBytes());
				conn.setRequestProperty ("Authorization", "Basic "+userPassEncode);
			}
			
			// Allow the NODE to set the timeout and other criteria in the connection
			// 
			node.setupHTTPConnection(conn);
			
			switch (iHTTP_Method)
			{
			// GET connects explicitly. POST connects implicitly through getOutputStream or
			// getResponseCode, so a POST with a null body is still sent without one.
			case HTTPMethodType.GET:
				conn.setRequestMethod("GET");
				conn.connect();
				break;
				
			case HTTPMethodType.POST:
				/*
				 * Handle posting of data
				 */
				conn.setRequestMethod("POST");
				String post = node.buildPost(event);
				if (post!=null)
				{
					// setDoOutput must come before getOutputStream, or HttpURLConnection refuses
					// to open the output stream; out is set to null after closing so the finally
					// block does not close it again.
					conn.setDoOutput(true);
					out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
					out.write(post);
					out.flush();
					out.close();
					out = null;
				}
				break;
				
			default:
				node.setError("Unsupported connection method METHOD="+iHTTP_Method);
				// Returning from inside the try still runs the finally block, so the connection is
				// disconnected.
				return;
			}
			
			this.returnMimeType = conn.getContentType();
					
			int iHTTPReturn = conn.getResponseCode();
			
			String msg = conn.getResponseMessage();
			
			// Only 2xx bodies reach the node. For example, 404 takes the client branch with
			// "CODE=404", and a 1xx or 3xx code falls to the last branch.
			if (iHTTPReturn>= 200 && iHTTPReturn < 300)
			{
				inStream = conn.getInputStream();
				node.processReturnStream(event, iHTTPReturn, inStream);
			}
			else if (iHTTPReturn>= 400 && iHTTPReturn < 500)
			{
				setErrorOnNode("HTTP Client Error CODE="+iHTTPReturn+" MSG="+msg);
				node.serviceFailed(event, 3);	
			}
			else if (iHTTPReturn>= 500 && iHTTPReturn < 600)
			{
				setErrorOnNode("HTTP Server Error CODE="+iHTTPReturn+" MSG="+msg);
				node.serviceFailed(event, 3);	
			}
			else
			{
				setErrorOnNode("HTTP unsupported response code CODE="+iHTTPReturn+" MSG="+msg);
				node.serviceFailed(event, 3);	
			}
			
		} 
		catch (ConnectException e)
		{
			// ConnectException is caught before Exception because it is a subclass; it is reported
			// as a warning rather than an error.
			setWarningOnNode("Connection exception URL="+URL);
			node.serviceFailed(event, 2);
		}
		catch (Exception e)
		{
			setErrorOnNode("Exception opening HTTP Feed e=" + e);
			node.serviceFailed(event, 1);	
		}
		finally
		{
			// Close out any streams or connections
			//
			if (inStream != null) { try { inStream.close(); } catch (Exception ee) {} };
			if (out != null) { try { out.close(); } catch (Exception ee) {} };
			// Each close is wrapped so a failure during cleanup cannot replace the outcome already
			// reported.
			if (conn != null) { try { conn.disconnect(); } catch (Exception ee) {} };
		}
		
	}

	
}
