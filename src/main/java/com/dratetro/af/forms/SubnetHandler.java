/*
 * Registers under the Subnet field and offers as pick values the subnet prefix of each IP address
 * of the root container.
 */
package com.dratetro.af.forms;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.remote.IPUtility;

/** 
    Offers the subnets of the container's addresses as pick values for the Subnet field.
*/

public final class SubnetHandler extends FormFieldHandler
{
	public SubnetHandler()
	{
		super("Subnet");
	}
	
	public final AnalysisDataDef refineDataDef(DynamicForm obj, AnalysisDataDef originalDef)
	{
		String[] addresses = AnalysisContainer.getRoot().getIPAddresses();
		// With no addresses the definition is left unchanged, so an empty pick list is never set.
		if (addresses.length == 0){return originalDef;}
		
		String[] sn = new String[addresses.length];
		
		// There is one entry per address and duplicates are not removed, so two addresses that
		// share a prefix give that prefix twice.
		for (int i=0; i < sn.length; i++){
			sn[i] = IPUtility.getSubnetPrefix(addresses[i]);
		}
		originalDef.setAllPickValues(sn);
		
		return originalDef;
	}
	
	public final void onValueChanged()
	{
	}
}
