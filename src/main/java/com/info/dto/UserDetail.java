/*
 * Holds one employee's account details together with company data, permissions and a set of
 * feature settings. It implements Serializable for standard Java serialization. Because no
 * serialVersionUID is declared, any field change alters the derived ID and prevents reading copies
 * serialized earlier. Apart from one boolean, each setting is a string that starts null, and the
 * accessors only store and return values.
 */
package com.info.dto;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserDetail implements Serializable {
	/**
	 * Employee_ID is an int defaulting to 0, while the other identifiers in this class are strings
	 * starting as null, so comparing them needs a conversion.
	 */
	private int Employee_ID;
	private String Employee_PestPACID;
	private String Company_ID;
	private String UserName;
	private String First_Name;
	private String Last_Name;
	private String Poc_Email;
	private String Poc_Cell_No;
	/**
	 * Permission_Name and Permission are separate fields with independent setters; nothing here
	 * keeps them consistent with each other.
	 */
	private String Permission_Name;
	/**
	 * IsAuditor, Is_Virtual_Service and the other flag-like settings are strings, so their
	 * accepted values are decided by the code that fills them, not by this class.
	 */
	private String IsAuditor;
	private String Permission;
	/**
	 * This field has two setters, setIntegrateSocialSite and setIsIntegrateSocialSite, and both
	 * write it, so the last call wins. Under JavaBeans naming the getter isIntegrateSocialSite
	 * pairs with the first setter as property integrateSocialSite. The second setter forms a
	 * separate write-only isIntegrateSocialSite property.
	 */
	private boolean IsIntegrateSocialSite;
	private String Is_Virtual_Service;
	private String Post_Message;
	private String No_Email;
	private String No_SMS;
	private String profileURL;
	private String OnDemandSurvey;
	private String TextMessage;
	private String TextMessageSurvey;
	private String Company_Name;
	private String Send_Email_Button;

	public String getCompany_Name() {
		return Company_Name;
	}

	public void setCompany_Name(String company_Name) {
		Company_Name = company_Name;
	}

	public void setIntegrateSocialSite(boolean integrateSocialSite) {
		IsIntegrateSocialSite = integrateSocialSite;
	}

	public String getTextMessageSurvey() {
		return TextMessageSurvey;
	}

	public void setTextMessageSurvey(String textMessageSurvey) {
		TextMessageSurvey = textMessageSurvey;
	}

	public String getTextMessage() {
		return TextMessage;
	}

	public void setTextMessage(String textMessage) {
		TextMessage = textMessage;
	}

	public String getOnDemandSurvey() {
		return OnDemandSurvey;
	}

	public void setOnDemandSurvey(String onDemandSurvey) {
		OnDemandSurvey = onDemandSurvey;
	}

	public String getNo_Email() {
		return No_Email;
	}

	public void setNo_Email(String no_Email) {
		No_Email = no_Email;
	}

	public String getNo_SMS() {
		return No_SMS;
	}

	public void setNo_SMS(String no_SMS) {
		No_SMS = no_SMS;
	}

	public String getSend_Email_Button() {
		return Send_Email_Button;
	}

	public void setSend_Email_Button(String send_Email_Button) {
		Send_Email_Button = send_Email_Button;
	}

	public boolean isIntegrateSocialSite() {
		return IsIntegrateSocialSite;
	}

	public void setIsIntegrateSocialSite(boolean isIntegrateSocialSite) {
		IsIntegrateSocialSite = isIntegrateSocialSite;
	}

	public String getPost_Message() {
		return Post_Message;
	}

	public void setPost_Message(String post_Message) {
		Post_Message = post_Message;
	}

	public String getIs_Virtual_Service() {
		return Is_Virtual_Service;
	}

	public void setIs_Virtual_Service(String is_Virtual_Service) {
		Is_Virtual_Service = is_Virtual_Service;
	}

	public String getProfileURL() {
		return profileURL;
	}

	/**
	 * profileURL is the only field whose name starts in lower case and matches its parameter
	 * exactly, so the assignment must go through this; a bare name would assign the parameter to
	 * itself.
	 */
	public void setProfileURL(String profileURL) {
		this.profileURL = profileURL;
	}

	public int getEmployee_ID() {
		return Employee_ID;
	}

	public void setEmployee_ID(int employee_ID) {
		Employee_ID = employee_ID;
	}

	public String getCompany_ID() {
		return Company_ID;
	}

	public void setCompany_ID(String company_ID) {
		Company_ID = company_ID;
	}

	public String getEmployee_PestPACID() {
		return Employee_PestPACID;
	}

	public void setEmployee_PestPACID(String employee_PestPACID) {
		Employee_PestPACID = employee_PestPACID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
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

	public String getPermission_Name() {
		return Permission_Name;
	}

	public void setPermission_Name(String permission_Name) {
		Permission_Name = permission_Name;
	}

	public String getPermission() {
		return Permission;
	}

	public void setPermission(String permission) {
		Permission = permission;
	}

	public String getIsAuditor() {
		return IsAuditor;
	}

	public void setIsAuditor(String isAuditor) {
		IsAuditor = isAuditor;
	}
}
