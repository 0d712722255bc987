/*
 * Returns the key of the given container as its header information.
 */
package com.dratetro.af.session;

import com.dratetro.af.AnalysisContainer;

public class HeaderUtility {
	
	public static String getContainerInfo(AnalysisContainer p_Container) {
		return p_Container.getContainerKey();
	}

}
