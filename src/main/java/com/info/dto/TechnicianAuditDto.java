/*
 * Gathers what is known about one technician's service visit and its audit: audit and work-order
 * identifiers, technician and auditor, customer contact and address, position values, media
 * references, notification settings and links. It implements Serializable, so a whole instance can
 * be written and read with standard Java serialization. Every value except Check_Box is a string
 * that starts null, and the accessors only store and return values.
 */
package com.info.dto;

import java.io.Serializable;

/**
 * Suppressing the warning leaves no serialVersionUID declared, so the JVM derives one from the
 * class shape. Adding, removing or retyping a field changes that ID, and instances serialized
 * before the change will then fail to deserialize.
 */
@SuppressWarnings("serial")
public class TechnicianAuditDto implements Serializable {
	private String Customer_Account;
	private String Audit_ID;
	private String Service_Work_ID;
	private String Eurl;
	private String Audit_Status;
	private String Service_Notes;
	private String Audit_Auditor_ID;
	private String AuditorName;
	private String Work_Order_No;
	private String Work_Date;
	private String Service_Status;
	private String Service_Emp_ID;
	private String TechName;
	private String Service_Customer_ID;
	private String CustomerName;
	private String CustomerEmail;
	private String CustomerCell;
	private String CustomerAddress;
	/**
	 * ServiceLat and ServiceLong are stored as text; nothing here checks that they parse as
	 * numbers, so callers doing arithmetic must parse them and handle failures.
	 */
	private String ServiceLat;
	private String ServiceLong;
	private String Temp_ID;
	/**
	 * Check_Box is the only primitive field, so it defaults to false rather than null, and an
	 * unset value looks the same as an explicit false.
	 */
	private boolean Check_Box;
	private String Audit_Type;
	private String Before_Image;
	private String After_Image;
	private String Audio_File;
	/**
	 * No_Email and No_SMS are strings rather than booleans, so which values mark them as set is
	 * decided by the code that fills and reads them.
	 */
	private String No_Email;
	private String No_SMS;
	private String Surveyurl;
	private String ServiceName;

	/**
	 * The accessors are not in field order; each is still a plain read or write of its own field,
	 * so reordering them has no effect.
	 */
	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getSurveyurl() {
		return Surveyurl;
	}

	public void setSurveyurl(String surveyurl) {
		Surveyurl = surveyurl;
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

	public String getCustomer_Account() {
		return Customer_Account;
	}

	public void setCustomer_Account(String customer_Account) {
		Customer_Account = customer_Account;
	}

	/**
	 * The boolean getter uses a get prefix rather than is; JavaBeans introspection accepts either
	 * for booleans, so bean-based tools still see a check_Box property paired with setCheck_Box.
	 */
	public boolean getCheck_Box() {
		return Check_Box;
	}

	public void setCheck_Box(boolean check_Box) {
		Check_Box = check_Box;
	}

	public String getAudit_Type() {
		return Audit_Type;
	}

	public void setAudit_Type(String audit_Type) {
		Audit_Type = audit_Type;
	}

	public String getBefore_Image() {
		return Before_Image;
	}

	public void setBefore_Image(String before_Image) {
		Before_Image = before_Image;
	}

	public String getAfter_Image() {
		return After_Image;
	}

	public void setAfter_Image(String after_Image) {
		After_Image = after_Image;
	}

	public String getAudio_File() {
		return Audio_File;
	}

	public void setAudio_File(String audio_File) {
		Audio_File = audio_File;
	}

	public String getService_Work_ID() {
		return Service_Work_ID;
	}

	public void setService_Work_ID(String service_Work_ID) {
		Service_Work_ID = service_Work_ID;
	}

	public String getEurl() {
		return Eurl;
	}

	public void setEurl(String eurl) {
		Eurl = eurl;
	}

	public String getAudit_ID() {
		return Audit_ID;
	}

	public void setAudit_ID(String audit_ID) {
		Audit_ID = audit_ID;
	}

	public String getAudit_Status() {
		return Audit_Status;
	}

	public void setAudit_Status(String audit_Status) {
		Audit_Status = audit_Status;
	}

	public String getAudit_Auditor_ID() {
		return Audit_Auditor_ID;
	}

	public void setAudit_Auditor_ID(String audit_Auditor_ID) {
		Audit_Auditor_ID = audit_Auditor_ID;
	}

	public String getAuditorName() {
		return AuditorName;
	}

	public void setAuditorName(String auditorName) {
		AuditorName = auditorName;
	}

	public String getWork_Order_No() {
		return Work_Order_No;
	}

	public void setWork_Order_No(String work_Order_No) {
		Work_Order_No = work_Order_No;
	}

	public String getWork_Date() {
		return Work_Date;
	}

	public void setWork_Date(String work_Date) {
		Work_Date = work_Date;
	}

	public String getService_Status() {
		return Service_Status;
	}

	public void setService_Status(String service_Status) {
		Service_Status = service_Status;
	}

	public String getService_Emp_ID() {
		return Service_Emp_ID;
	}

	public void setService_Emp_ID(String service_Emp_ID) {
		Service_Emp_ID = service_Emp_ID;
	}

	public String getTechName() {
		return TechName;
	}

	public void setTechName(String techName) {
		TechName = techName;
	}

	public String getService_Customer_ID() {
		return Service_Customer_ID;
	}

	public void setService_Customer_ID(String service_Customer_ID) {
		Service_Customer_ID = service_Customer_ID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerEmail() {
		return CustomerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		CustomerEmail = customerEmail;
	}

	public String getCustomerCell() {
		return CustomerCell;
	}

	public void setCustomerCell(String customerCell) {
		CustomerCell = customerCell;
	}

	public String getCustomerAddress() {
		return CustomerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		CustomerAddress = customerAddress;
	}

	public String getServiceLat() {
		return ServiceLat;
	}

	public void setServiceLat(String serviceLat) {
		ServiceLat = serviceLat;
	}

	public String getServiceLong() {
		return ServiceLong;
	}

	public void setServiceLong(String serviceLong) {
		ServiceLong = serviceLong;
	}

	public String getService_Notes() {
		return Service_Notes;
	}

	public void setService_Notes(String service_Notes) {
		Service_Notes = service_Notes;
	}

	public String getTemp_ID() {
		return Temp_ID;
	}

	public void setTemp_ID(String temp_ID) {
		Temp_ID = temp_ID;
	}
}
