/*
 * Holds the outcome of one operation: the target object id, a status code and an optional return
 * object. Status 0 means success, and getReturnInfo maps 1, 2 and 3 to messages. resolveReferences
 * passes the return object and a gateway to AnalysisObjectRef.setGatewayForAll, so references
 * inside the result can be bound on the receiving side.
 */
package com.dratetro.af.ops;

import com.dratetro.af.AnalysisOpExecutor;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.io.Serializable;

/**
 * The Return Data returned form single AnalysisFramework Operations
 */
public class AFOpRet implements Serializable
{
	private static final long serialVersionUID = 1504087335308251522L;
	private int c_RetStatus;
	private int c_ObjectId;
	private Object c_RetObj;
	
	public AFOpRet(int objectId, int opStatus, Object retObj)
	{
		c_ObjectId = objectId;
		c_RetStatus = opStatus;
		c_RetObj = retObj;
	}
	
	public final int getRetStatus()
	{
		return c_RetStatus;
	}
	
	public boolean isOK()
	{
		return(c_RetStatus == 0);
	}
	
	public String getReturnInfo()
	{
		switch (c_RetStatus)
		{
			case 1:
				return "Internal failure";
			case 2:
				return "Permission Error";
			case 3:
				return "No License for Feature";
			// Any other status, including 0, falls here, so check isOK before showing this text.
			default:
				return "Unknown error";
		}
	}
	
	public final void resolveReferences(AnalysisOpExecutor gateway)
	{
		// A null return object is skipped, so results of failed operations need no gateway.
		if (c_RetObj != null)
		{
			AnalysisObjectRef.setGatewayForAll(c_RetObj, gateway);
		}
	}

	public final Object getRetObj()
	{
		return c_RetObj;
	}
	
	@Override
	public String toString()
	{
	   	StringBuilder stb = new StringBuilder();
		stb.append("ID=").append(c_ObjectId);
		stb.append(" STAT=").append(c_RetStatus);
		if (c_RetObj != null)
		{
			stb.append(" TYPE=").append(c_RetObj.getClass().getSimpleName());
			if (c_RetObj.getClass().isArray())
			{
				int len = ((Object[]) c_RetObj).length;
				stb.append(" ARRAYSIZE=").append(len);
			}
		}
		else
		{
			stb.append(" NULL");
		}
		return stb.toString();
	}
}
