/*
 * Holds an account's name, e-mail and numeric type as get_/set_ attribute pairs. When the class
 * loads, its static block marks all three attributes required and ties AccountType to the
 * AccountType enum. The account's title is its name.
 */
package com.dratetro.af.account;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.AccountType;

public class AFAccount extends AccountObject {
	private String accountName;
	private String eMail;
	private Integer accountType;

	static {
		// Runs once when the class loads, so these flags are in place before any account is used.
		AnalysisDataDef[] definitions = {				
			AnalysisObject.getClassAttributeDataDef(AFAccount.class, "AccountName").setRequired(),
			AnalysisObject.getClassAttributeDataDef(AFAccount.class, "EMail").setRequired(),
			AnalysisObject.getClassAttributeDataDef(AFAccount.class, "AccountType").setRequired().setEnum(AccountType.getEnum())
			};
	}


	public Integer get_IconCode() {		
		return 1001; 
	}
	
	public String get_AccountName() {
		return accountName;
	}
	
	public void set_AccountName(String accountName) {
		this.accountName = accountName;
	}
	
	/**
	 * Returns the name directly, so the title is null until set_AccountName has been called.
	 */
	public String get_Title() {
		return get_AccountName();
	}

	public String get_EMail() {
		return eMail;
	}

	public void set_EMail(String e) {
		eMail = e;
	}


	public Integer get_AccountType() {
		return accountType;
	}


	/**
	 * The enum set on AccountType above is not checked here, so any Integer, including null, is
	 * stored.
	 */
	public void set_AccountType(Integer accountType) {
		this.accountType = accountType;
	}

}
