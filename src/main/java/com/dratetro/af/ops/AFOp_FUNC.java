/*
 * Calls a named function with a parameter array on the local object with the stored id, under op
 * code 4. Success returns the function's value with status 0. Any exception is recorded on the
 * object as an error and gives status 1 and a null value.
 */
package com.dratetro.af.ops;

import com.dratetro.af.AnalysisObject;

public class AFOp_FUNC extends AFOp
{
	private static final long serialVersionUID = 130118732233325000L;
	Object[] c_Params;

	public AFOp_FUNC(int objectId, String name, Object[] params)
	{
		super(objectId, 4, name);
		c_Params = params;
	}
	
	@Override
	public final AFOpRet execute()
	{		
		AnalysisObject obj = AnalysisObject.getLocalObjectFromID(getObjectId());
		
		try
		{
			c_RetObj = obj.executeFunction(getName(), c_Params);
			c_RetCode = 0;
		}
		catch (Exception e)
		{
			obj.setError("Unable to execute function=" + getName() + " e>" + e);
			c_RetCode = 1;
			c_RetObj = null;
		}
		
		return getResult();
	}
	
	@Override
	public String toString()
	{
	   	StringBuilder stb = new StringBuilder(getOpLabel());
    	if (getName() != null)
    	{
    		stb.append("-").append(getName());
			stb.append("(");
			// Each parameter is followed by a comma, so params "a","b" print as (a,b,), and null
			// or empty params print as ().
			if (c_Params != null && c_Params.length > 0)
			{
	    		for (Object param : c_Params)
	    		{
	    			stb.append(param).append(",");
	    		}
			}
			stb.append(")");
    		if (getObjectId() > 0)
    		{
        		stb.append("OBJID=").append(getObjectId()).append(" ");
    		}
    	}
		return stb.toString();
	}	
}
