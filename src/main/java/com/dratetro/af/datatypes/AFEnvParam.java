/*
 * Splits a dotted name such as Container.Name or Pool.a.b.c into a group and a property, then
 * resolves the value from that group's source each time it is asked. isValidGroup checks the shape
 * and the first term, while fromString splits without checking the term. getValue dispatches on
 * the exact group name and returns null for an unknown group or an absent source.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.AnalysisContainerServer;

import java.io.Serializable;
import java.util.StringTokenizer;

import vdab.core.nodes.pools.DataPool;

/**
 * Class for an environment parameter written as Group.Prop, whose value is
 * taken from the container, client, server, a sequence, a pool or the time.
 *
 */
public class AFEnvParam implements Serializable
{
	// Serializable version Identifier
	private static final long       serialVersionUID             = 1304702733298251122L;
    
	// Data Members
	private String                  c_Group;
	private String                  c_Prop;
    
	//-------------------------------------
	//	isValidGroup
	//-------------------------------------
	// Params
	//    group
	//
	// Return 
	//    boolean
	//
	public static boolean isValidGroup(String group)
    {
		StringTokenizer              tokens;
		int                          count;
		String                       term;
		
		tokens = new StringTokenizer(group,".");
		count  = tokens.countTokens();
		// StringTokenizer skips empty tokens, so "Client." counts as one token and is rejected.
		if(count < 2) {
			return(false);
		}
		term = tokens.nextToken();
		if(count == 2) {        // container.param or client.param or server.param
			// Two-part names must start with one of these five groups, matched case-sensitively,
			// so Pool.x fails.
			if(term.equals("Client") || term.equals("Server") || term.equals("Container") || term.equals("Sequence") || term.equals("Time")) {
				return(true);
			}
		} else {                // pool.branch.branch.branch.param
			// Three or more parts are valid only for Pool: Pool.a.b passes and Client.a.b fails.
			if(term.equals("Pool")) {
				return(true);
			}
		}
		return(false);
	}
	//-------------------------------------
	//	fromString 
	//-------------------------------------
	// Params
	//    group
	//
	// Return
	//    AFEnvParam
	//
	public static AFEnvParam fromString(String group)
    {
		StringTokenizer              tokens;
		int                          count;
		String                       a,b;
		int                          n;
		
		tokens = new StringTokenizer(group,".");
		count  = tokens.countTokens();
		// Unlike isValidGroup, this accepts any first term.
		if(count < 2) {
			return(null);
		}
		if(count == 2) {           // container.param or client.param
			a =   tokens.nextToken();
			b =   tokens.nextToken();
			
			return(new AFEnvParam(a,b));
			
		} else {                    // pool.branch.branch.branch.param
			// Only the first dot splits, so Pool.a.b.c gives group Pool and prop a.b.c, the path
			// passed to the pool lookup.
			n =   group.indexOf(".");
			a =   group.substring(0,n);
			b =   group.substring(n+1);
			
			return(new AFEnvParam(a,b));
		}
		
	}
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	// Params
	//    group
	//    prop
	//
	private AFEnvParam(String group,String prop)
    {
		this.c_Group  =  group;
		this.c_Prop   =  prop;		
	}
	//-------------------------------------
	//	matchesGroup 
	//-------------------------------------
	// Params
	//    group
	//
	// Return 
	//    boolean
	//
	public final boolean matchesGroup(String group)
    {
		// Unlike getValue, this comparison ignores case.
		return(group.equalsIgnoreCase(this.c_Group));		
	}
	//-------------------------------------
	//	getValue 
	//-------------------------------------
	// Return 
	//    Object
	//
	public final Object getValue()
    {
		// Case-sensitive, so a group parsed from "client" never resolves and null is returned.
		if(this.c_Group.equals("Container")) {
			if(AnalysisContainer.getRoot() != null) {
				return(AnalysisContainer.getRoot().getAttributeIfAvailable(this.c_Prop));
			}
		} else if(this.c_Group.equals("Client")) {
			if(AnalysisContainerClient.getCurrentClient() != null) {
				return(AnalysisContainerClient.getCurrentClient().getAttributeIfAvailable(this.c_Prop));
			}
		} else if(this.c_Group.equals("Server")) {
			if(AnalysisContainerServer.getCurrentServer() != null) {
				return(AnalysisContainerServer.getCurrentServer().getAttributeIfAvailable(this.c_Prop));
			}
		} else if(this.c_Group.equals("Sequence")) {
			if(AnalysisContainerServer.getCurrentServer() != null) {
				return(AnalysisContainerServer.getCurrentServer().func_lastInSequence(this.c_Prop));
			}
		} else if(this.c_Group.equals("Pool")) {
			return(DataPool.getDataFromContainerPool(this.c_Prop));
		} else if(this.c_Group.equals("Time")) {
			long now = System.currentTimeMillis();
			if(this.c_Prop.equals("Now")) {
				return(now);
			} else if(this.c_Prop.equals("OneHourAgo")) {
				// 60*60*1000 = 3,600,000 ms, and the L suffixes keep the arithmetic in long. Any
				// other Time prop falls through to null.
				return(now - 60L * 60L * 1000L);
			}
		}
		return(null);
	}
    
} // end class AFEnvParam
