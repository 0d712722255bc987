/*
 * Analysis object that holds the account given at construction and returns it from get_Account,
 * with the fixed title "LocalContainers" and icon code 406.
 */
package com.dratetro.af.uiobjects;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.account.AFAccount;

public class ContainerSetup
extends AnalysisObject
{
	private AFAccount account;

	public ContainerSetup(AFAccount account)
	{
		this.account = account;
	}

	public Integer get_IconCode()
	{
		return 406;
	}


	public AFAccount get_Account()
	{
		return account;		
	}
	
	public String get_Title()
	{
				return "LocalContainers";
	}
}
