package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/** 
 * These enums are used to identify where Containers are located for purposes of filtering.
 * Containers can be Local, Remote or Children of the Local Container. 
 *
 */
public class ContainerLocaleType {

	
	/**
	 * Local
	 */
	public static final int LOCAL = 1;
	
	/**
	 * Remote (one step remote)
	 */
	public static final int REMOTE = 2;
	
	/**
	 * All Children
	 */
	public static final int CHILDREN = 3;
	
	/**
	 * Local and Children
	 */
	public static final int LOCAL_CHILDREN = 4;
	
	/**
	 * VDAB Container
	 */
	public static final int VDAB = 5;
	
        

    /**
     * Built once on first call and cached.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // LOCAL_CHILDREN combines LOCAL and CHILDREN as a separate code, not as a sum of bits.
        if (enumDef == null) {
            enumDef = new AFEnum("ContainerLocaleType");
            enumDef.addEntry (LOCAL, "Local Container");
            enumDef.addEntry (REMOTE, "Remote Container");
            enumDef.addEntry (CHILDREN, "All Children");
            enumDef.addEntry (LOCAL_CHILDREN, "Local & Children");
            enumDef.addEntry (VDAB, "VDAB");
        }

        return enumDef;
    }

}
