/*
 * Reads several attributes in one call from the local object with the stored id, under op code 5.
 * Failure records an error and gives status 1 with no value.
 */
package com.dratetro.af.ops;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.util.StringUtility;

public class AFOp_MGET extends AFOp
{
	private static final long serialVersionUID = 1303347399333251122L;
	String[] c_AttrNames;

	public AFOp_MGET(int objectId, String[] attrNames)
	{
		// The comma-joined names serve only labels and error text; execute passes the array
		// itself.
		super(objectId, 5, StringUtility.getDelimitedStrings(attrNames, ","));
		c_AttrNames = attrNames;
	}
	
	@Override
	public final AFOpRet execute()
	{
		AnalysisObject obj = AnalysisObject.getLocalObjectFromID(getObjectId());
		
		try
		{
			c_RetObj = obj.getAttributes(c_AttrNames);
			c_RetCode = 0;
		}
		catch (Exception e)
		{
			obj.setError("Unable to get attributes=" + getName() + " e>" + e);
			c_RetCode = 1;
			c_RetObj = null;
		}
		
		return getResult();
	}	
}
