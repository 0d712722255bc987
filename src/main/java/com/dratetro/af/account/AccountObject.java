/*
 * Base for the account types, whose static block marks a Name attribute transient.
 */
package com.dratetro.af.account;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;

public class AccountObject extends AnalysisObject {
	static {
		AnalysisDataDef[] definitions = {				
			AnalysisObject.getClassAttributeDataDef(AccountObject.class, "Name").setTransient()			
		};
	}

}
