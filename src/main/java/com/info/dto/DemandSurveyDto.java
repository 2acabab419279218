/*
 * Carries one customer's identity and point-of-contact details as plain text fields, each read and
 * written through its paired getter and setter. Nothing is validated or initialised, so every
 * value is null until its setter runs, and callers must handle nulls.
 */
package com.info.dto;

public class DemandSurveyDto {
	/**
	 * Customer_ID is text rather than a number, so two IDs compare as strings and no numeric range
	 * is enforced.
	 */
	private String Customer_ID;
	private String Customer_Account;
	private String Company_Name;
	private String First_Name;
	private String Last_Name;
	private String Poc_Email;
	private String Poc_Cell_No;

	public String getCustomer_ID() {
		return Customer_ID;
	}

	public void setCustomer_ID(String customer_ID) {
		Customer_ID = customer_ID;
	}

	public String getCustomer_Account() {
		return Customer_Account;
	}

	public void setCustomer_Account(String customer_Account) {
		Customer_Account = customer_Account;
	}

	public String getCompany_Name() {
		return Company_Name;
	}

	public void setCompany_Name(String company_Name) {
		Company_Name = company_Name;
	}

	public String getFirst_Name() {
		return First_Name;
	}

	public void setFirst_Name(String first_Name) {
		First_Name = first_Name;
	}

	public String getLast_Name() {
		return Last_Name;
	}

	public void setLast_Name(String last_Name) {
		Last_Name = last_Name;
	}

	public String getPoc_Email() {
		return Poc_Email;
	}

	public void setPoc_Email(String poc_Email) {
		Poc_Email = poc_Email;
	}

	public String getPoc_Cell_No() {
		return Poc_Cell_No;
	}

	public void setPoc_Cell_No(String poc_Cell_No) {
		Poc_Cell_No = poc_Cell_No;
	}

}
