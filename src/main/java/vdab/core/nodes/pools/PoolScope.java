/*
 * Integer pool scope constants, plus an AFEnum for choosing a scope. The enum lists only FLOW and
 * CONTAINER, the two scopes for which DataPool resolves an owner.
 */
package vdab.core.nodes.pools;

import com.dratetro.af.datatypes.AFEnum;

public class PoolScope 
{
	public static final int FLOWINSTANCE = 1;
	public static final int FLOW = 2;
	public static final int APPLICATION = 3;
	public static final int CONTAINER = 4;
	public static final int POND = 11;
	public static final int LAKE = 12;
	public static final int SEA = 13;
	public static final int OCEAN = 14;
	
	private static AFEnum scopeEnum = null;
	
	static
	{
		scopeEnum = new AFEnum("PoolScope");
		
		scopeEnum.addEntry(FLOW, "Flow");
		scopeEnum.addEntry(CONTAINER, "Container");
	}
	
	public static AFEnum getEnum( )
	{
		return scopeEnum;
	}
}
