/*
 * Registers under the LocalIPAddress field and offers as pick values the Domain attribute of each
 * local reference in the LocalContainers group.
 */
package com.dratetro.af.forms;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.ObjectRefGroup;

import java.util.ArrayList;

/** 
    Offers the domains of the local containers as pick values for the LocalIPAddress field.
*/

public final class LocalIpAddressHandler extends FormFieldHandler
{
	public LocalIpAddressHandler()
	{
		super("LocalIPAddress");
	}
	
	public final AnalysisDataDef refineDataDef(DynamicForm obj, AnalysisDataDef originalDef)
	{
		// The client is initialized before the group lookup, so that the group can be read at this
		// point.
		AnalysisContainerClient.ensureInitialized();
		ObjectRefGroup rg = ObjectRefGroup.getGroup("LocalContainers");
		
		if (rg != null){
			ArrayList dfns = new ArrayList();
			AnalysisObjectRef[] aor = rg.getRefs();
			for (AnalysisObjectRef ref: aor){
				if (ref.isLocal()){
					try{
						String df = (String) ref.getAttribute("Domain");
						dfns.add(df);
					}catch (Exception e){}
				}
			}
			// The pick values are replaced only when at least one domain was read; otherwise the
			// definition keeps what it had.
			if (dfns.size() > 0){
				originalDef.setAllPickValues((String[])dfns.toArray(new String[dfns.size()]));
			}
		}
		
		return originalDef;
	}
	
	
	public final void onValueChanged()
	{
		
	}
}
