/*
 * Runs a named command on the local object with the stored id, under op code 3. The command's own
 * return value becomes the status. An AnalysisInvocationException records an error on the object
 * and gives status 1 with no return object.
 */
package com.dratetro.af.ops;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;

public class AFOp_CMD extends AFOp
{
	private static final long serialVersionUID = 1304087335333255122L;

	public AFOp_CMD(int objectId, String name)
	{
		super(objectId, 3, name);
	}
	
	@Override
	public final AFOpRet execute()
	{
		AnalysisObject obj = AnalysisObject.getLocalObjectFromID(getObjectId());
		
		try
		{
			c_RetCode = obj.executeCommand(getName());
			c_RetObj = null;
		}
		catch (AnalysisInvocationException e)
		{
			obj.setError("Unable to execute command=" + getName() + " OBJ=" + obj.getClass().getSimpleName() + "  e>" + e);
			c_RetCode = 1;
			c_RetObj = null;
		}
		
		return getResult();
	}
	
}
