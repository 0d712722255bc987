/*
 * Builds the reply header for a request, and every request version gets the same ReplyHeader type,
 * returned as Object.
 */
package com.dratetro.af.session;

public class ReplyHeaderFactory {
	public static Object createReplyHeader(RequestHeader_I p_Request, long p_ResponseTime, int p_MainRole, String p_RemoteIP, 
				int p_NoOfRets) {
		
		p_Request.getVersion();
		return new ReplyHeader(p_Request, p_ResponseTime, p_MainRole, p_RemoteIP, p_NoOfRets);
	}
}
