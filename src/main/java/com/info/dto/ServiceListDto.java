/*
 * Describes one service entry for a company, with every field, including the IDs and status, held
 * as a string that starts null. Only accessors are present, so any parsing or validation of these
 * values happens in the callers.
 */
package com.info.dto;

public class ServiceListDto {

	/**
	 * Company_ID is text here, while MessageDTO keeps SMS_Company_ID as an int, so moving a
	 * company ID between the two needs a conversion.
	 */
	private String Company_ID;
	private String Temp_Id;
	private String Service_Name;
	private String Service_Desc;
	private String Service_Type;
	private String TemplateName;
	private String Service_ID;
	private String Service_Status;

	public String getCompany_ID() {
		return Company_ID;
	}

	public void setCompany_ID(String company_ID) {
		Company_ID = company_ID;
	}

	public String getTemp_Id() {
		return Temp_Id;
	}

	public void setTemp_Id(String temp_Id) {
		Temp_Id = temp_Id;
	}

	public String getService_Name() {
		return Service_Name;
	}

	public void setService_Name(String service_Name) {
		Service_Name = service_Name;
	}

	public String getService_Desc() {
		return Service_Desc;
	}

	public void setService_Desc(String service_Desc) {
		Service_Desc = service_Desc;
	}

	public String getService_Type() {
		return Service_Type;
	}

	public void setService_Type(String service_Type) {
		Service_Type = service_Type;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public String getService_ID() {
		return Service_ID;
	}

	public void setService_ID(String service_ID) {
		Service_ID = service_ID;
	}

	public String getService_Status() {
		return Service_Status;
	}

	public void setService_Status(String service_Status) {
		Service_Status = service_Status;
	}
}
