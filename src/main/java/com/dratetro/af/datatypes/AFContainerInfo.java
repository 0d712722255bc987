/*
 * Holds a status snapshot for one container at a domain and port, plus start and end times used to
 * work out a ping time. A constructor fixes the address and start time with state 0. setStatus
 * later fills in the public name, state and capacity, and setEndTime closes the timing.
 * getAnalysisData turns these fields into a compound record, and toString gives name:domain.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.remote.RemoteContainer;

import java.io.Serializable;

/**
 *  This class is used to hold status info for a Container at <domain,port>.
 * 
 */
public class AFContainerInfo implements Serializable
{
	// Serializable version Identifier
	private static final long       serialVersionUID             = 1304708730228531144L;
	
	// Data Members
	private String                  c_Domain;
	private int                     c_Port;
	private String                  c_ContainerPublicName;
	private int                     c_State;
	private int                     c_PercentAvailableCapacity;
	private long                    c_StartTime;
	private long                    c_EndTime;
	
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	//
	public AFContainerInfo(RemoteContainer container,long startTime)
	{
		this.c_Domain  =  container.get_Domain();
		this.c_Port    =  container.get_Port();

		this.c_StartTime  =  startTime;
		// State starts at 0 until setStatus supplies a reported value.
		this.c_State      =  0;
	}
	
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	//
	public AFContainerInfo(String domain,int port,long startTime)
	{
		this.c_Domain  =  domain;
		this.c_Port    =  port;

		this.c_StartTime  =  startTime;
		this.c_State      =  0;
	}
	
	//-------------------------------------
	//	setStatus
	//-------------------------------------
	// Params
	//    publicName
	//    state
	//    percentAvailableCapacity		
	//
	public final void setStatus(String publicName,int state,int percentAvailableCapacity)
	{
		this.c_ContainerPublicName  =  publicName;
		this.c_State                =  state;
		this.c_PercentAvailableCapacity = percentAvailableCapacity;
	}

	//-------------------------------------
	//	setEndTime
	//-------------------------------------
	// Params
	//    endTime
	//
	public final void setEndTime(long endTime)
	{
		this.c_EndTime = endTime;
	}

	public final String getDomain()
	{
		return(this.c_Domain);
	}

	public final int getPort()
	{
		return(this.c_Port);
	}
	
	//-------------------------------------
	//	getAnalysisData 
	//-------------------------------------
	// Return 
	//    AnalysisData
	//
	public AnalysisData getAnalysisData()
    {
		AnalysisCompoundData         compound;
		
		compound   =  new AnalysisCompoundData("VDABContainerInfo");
		compound.addAnalysisData("PublicName",this.c_ContainerPublicName);
		// Ping time is end minus start only when both are nonzero: start 1000 and end 1250 give
		// 250. If setEndTime was never called the end stays 0, so 0 is reported rather than a
		// negative span.
		compound.addAnalysisData("PingTime",((this.c_StartTime != 0 && this.c_EndTime != 0) ? (this.c_EndTime - this.c_StartTime) : 0L));
		compound.addAnalysisData("State",this.c_State);
		// A capacity of 0 is left out of the record; any other value is stored under the key
		// below.
		if(this.c_PercentAvailableCapacity != 0) {
			compound.addAnalysisData("AverageResponse",this.c_PercentAvailableCapacity);
		}
		
		return(compound);
	}
	
	//-------------------------------------
	//	toString 
	//-------------------------------------
	// Return 
	//    String
	//    Overriden parent method.
	//
	@Override
	public String toString()
	{
		StringBuilder        builder;

		builder = new StringBuilder();
		// Before setStatus the public name is null, and StringBuilder appends it as the text null.
		builder.append(this.c_ContainerPublicName);
		builder.append(":");
		builder.append(this.c_Domain);
		
		return(builder.toString());
	}
}
