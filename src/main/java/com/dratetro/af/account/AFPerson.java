/*
 * Holds a person's username, first and last name, e-mail and password as get_/set_ attribute
 * pairs. Its static block flags which attributes are required and which are standard, and it tags
 * the password with a special type.
 */
package com.dratetro.af.account;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.SpecialTypes;

public class AFPerson extends AccountObject {
	private String username;
	private String firstName;
	private String lastName;
	private String password;
	private String eMail;



	static {
		// Username, EMail and Password are flagged required, FirstName and LastName only standard,
		// and Password also gets the PASSWORD special type.
		AnalysisDataDef[] definitions = {				
			AnalysisObject.getClassAttributeDataDef(AFPerson.class, "Username").setRequired(),
			AnalysisObject.getClassAttributeDataDef(AFPerson.class, "FirstName").setStandard(),
			AnalysisObject.getClassAttributeDataDef(AFPerson.class, "LastName").setStandard(),
			AnalysisObject.getClassAttributeDataDef(AFPerson.class, "EMail").setRequired(),
			AnalysisObject.getClassAttributeDataDef(AFPerson.class, "Password").setRequired().setSpecialType(SpecialTypes.PASSWORD)
			};
	}



	public String get_Password() {
		return password;
	}

	/**
	 * Stores the value exactly as passed. The PASSWORD special type is attached only to the
	 * attribute definition, not applied here.
	 */
	public void set_Password(String p) {
		password = p;
	}

	public String get_Username() {
		return username;
	}

	public void set_Username(String username) {
		this.username = username;
	}

	public String get_FirstName() {
		return firstName;
	}

	public void set_FirstName(String firstName) {
		this.firstName = firstName;
	}

	public String get_LastName() {
		return lastName;
	}

	public void set_LastName(String lastName) {
		this.lastName = lastName;
	}

	public String get_EMail() {
		return eMail;
	}

	public void set_EMail(String e) {
		eMail = e;
	}

}
