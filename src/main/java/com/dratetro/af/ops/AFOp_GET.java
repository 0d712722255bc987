/*
 * Reads the attribute named by the op's name from the local object with the stored id, under op
 * code 2. It gives status 0 with the value, or status 1 after recording the error on the object.
 */
package com.dratetro.af.ops;

import com.dratetro.af.AnalysisObject;

public class AFOp_GET extends AFOp
{
	private static final long serialVersionUID = 1304087399333251122L;

	public AFOp_GET(int objectId, String attributeName)
	{
		super(objectId, 2, attributeName);
	}
	
	@Override
	public final AFOpRet execute()
	{
		AnalysisObject obj = AnalysisObject.getLocalObjectFromID(getObjectId());
		
		try
		{
			c_RetObj = obj.getAttribute(getName());
			c_RetCode = 0;
		}
		catch (Exception e)
		{
			obj.setError("Unable to get attribute=" + getName() + " e>" + e);
			c_RetCode = 1;
			c_RetObj = null;
		}
		
		return getResult();
	}	
}
