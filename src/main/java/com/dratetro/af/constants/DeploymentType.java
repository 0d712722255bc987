/*
 * Deployment mode codes with descriptive labels, held in a static AFEnum that getEnum() returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines {@link Container} deployment types
 */
public class DeploymentType{

	/**
	 * UNKNOWN (0) is registered as well, so it has a label too.
	 */
	public static final int UNKNOWN=0;
	public static final int EMBEDDED=1;
	public static final int EMBEDDED_JETTY=2;
	public static final int WAR=3;
	/**
	 * Codes are not contiguous: 4 is not assigned, and APK uses 5.
	 */
	public static final int APK=5;
	
	private static AFEnum deploymentTypeEnum = new AFEnum("DeploymentType")
	.addEntry(UNKNOWN,"Unknown")
	.addEntry(EMBEDDED,"Embedded Server")
	.addEntry(EMBEDDED_JETTY, "Embedded JETTY Server")
	.addEntry(WAR, "WAR Deployment")
	.addEntry(APK, "APK (Android) Deployment");
	
	public static AFEnum getEnum(){
		return deploymentTypeEnum;
	}
	
}
