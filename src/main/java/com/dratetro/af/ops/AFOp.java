/*
 * Describes one operation on an object identified by an integer id, carrying an op code, a name
 * and, once run, a return code and return object. Subclasses override execute to fill c_RetObj and
 * c_RetCode, then return getResult, which packs them with the object id into an AFOpRet.
 * permissionError and licenseError build fixed-status results without running anything.
 */
package com.dratetro.af.ops;

import com.dratetro.af.constants.OpType;

import java.io.Serializable;

/**
 * The Base Class for all AnalysisFramework Operations
 */
public class AFOp implements Serializable
{
	private static final long serialVersionUID = 1304087335308251122L;
	private int c_ObjectId;
	private int c_OpCode;
	private String c_Name;
	protected Object c_RetObj;
	protected int c_RetCode;
	
	public AFOp(int objectId, int opCode, String name)
	{
		c_ObjectId = objectId;
		c_OpCode = opCode;
		c_Name = name;
	}
	
	public final int getObjectId()
	{
		return c_ObjectId;
	}
	
	public final boolean isNoObject()
	{
		return c_ObjectId == 0;
	}
	
	public final int getOpCode()
	{
		return c_OpCode;
	}
	
	public String getOpLabel()
	{
		return OpType.getEnum().getLabel(c_OpCode);
	}
	
	public String getName()
	{
		return c_Name;
	}
	
	@Override
	public String toString()
	{
	   	StringBuilder stb = new StringBuilder(getOpLabel());
    	// Without a name only the label is printed; with name "x" and id 7 the result is
    	// label-x(7).
    	if (getName() != null)
    	{
    		stb.append("-").append(getName());
    		stb.append("(").append(c_ObjectId).append(")");
    	}
		return stb.toString();
	}
	
	public AFOpRet execute()
	{
		// The base returns null, so only subclasses that override this produce a result.
		return null;
	}
	
	// Status 2: permission error
	public final AFOpRet permissionError()
	{
		return new AFOpRet(c_ObjectId, 2, null);
	}
	
	// Status 3: no license for the feature
	public final AFOpRet licenseError()
	{
		return new AFOpRet(c_ObjectId, 3, null);
	}
	
	public final AFOpRet getResult()
	{
		return new AFOpRet(c_ObjectId, c_RetCode, c_RetObj);
	}
}
