package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * This is a set of codes identifying different mobile and fixed devices on which 
 * a Container might be running. 
 *
 */
public class ContainerDeviceType {

	
	/**
	 * Unknown device Type
	 */
	public static final int UNKNOWN = 0;
	
	/**
	 * Regular PC-type Desktop computer
	 */
	public static final int DESKTOP = 1;
	
	/**
	 * Regular PC-type Laptop computer
	 */
	public static final int LAPTOP = 2;
	
	/**
	 * SmartPhone
	 */
	public static final int SMARTPHONE = 3;
	
	/**
	 * Tablet Computer
	 */
	public static final int TABLET = 4;
	
	/**
	 * Server (rack-mounted or similar)
	 */
	public static final int SERVER = 5;
		
	
	/**
	 * IOT, Other mobile and networked device
	 */
	public static final int NETDEVICE = 6;
	
	/**
	 * Home Security Device with regular connection on network
	 */
	public static final int HOMESECURITY = 7;
	
    /**
     * RaspberryPi Computer (RPI)
     */
    public static final int RASPBERRYPI = 8;
    
    /**
     * Container running in the VDAB Cloud
     */
    public static final int VDABCLOUD = 9;

    /**
     * Cached after the first call.
     */
    private static AFEnum enumDef;
    
    /**
     * Get Enum Definition for the codes
     * @return enum definition
     */
    public static AFEnum getEnum() {
        // UNKNOWN, LAPTOP's neighbours HOMESECURITY and RASPBERRYPI are not added, and VDABCLOUD
        // is added before NETDEVICE.
        if (enumDef == null) {
            enumDef = new AFEnum("ContainerDeviceType");
            enumDef.addEntry (DESKTOP, "Desktop Computer");
            enumDef.addEntry (LAPTOP, "Laptop Computer");
            enumDef.addEntry (SMARTPHONE, "SmartPhone");
            enumDef.addEntry (TABLET, "Tablet");
            enumDef.addEntry (SERVER, "Server");
            enumDef.addEntry (VDABCLOUD, "VDAB Cloud");
            enumDef.addEntry (NETDEVICE, "NetworkDevice");
        }

        return enumDef;
    }

}
