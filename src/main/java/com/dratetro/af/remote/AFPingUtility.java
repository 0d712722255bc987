/*
 * Pings a container at a host and port with a timeout of 3. It sends an AFContainerInfo stamped
 * with the send time and stamps the reply with the end time, so both times travel together. Any
 * invocation failure or null reply gives null.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.datatypes.AFContainerInfo;

public class AFPingUtility {
	public static AFContainerInfo ping( String hostname_, int port_ ) {
		RemoteContainer container = new RemoteContainer( hostname_, Integer.valueOf( port_ ) );
		container.set_Timeout( 3 );
		long pingTime = System.currentTimeMillis();
		AFContainerInfo info ;
		try {
			info = (AFContainerInfo) container.callFunction("ping",new AFContainerInfo( hostname_, port_, pingTime ) );
		} catch (AnalysisInvocationException e) {
			return( null );
		}
		if ( info == null )
			return( null );
		info.setEndTime( System.currentTimeMillis() );
		return( info );
	}
	
	public static void main(String args[]) {
		// Needs host and port arguments; a non-numeric port throws NumberFormatException, and a
		// failed ping prints "CONTAINER null".
		AFContainerInfo ci = AFPingUtility.ping(args[0], Integer.valueOf(args[1]).intValue() );
		System.out.println( "CONTAINER " + ci );
	}
}
