/*
 * Holds one text-message record with its numeric IDs and text audit stamps; the class only stores
 * values and has no behaviour beyond its accessors.
 */
package com.info.dto;

public class MessageDTO {
	/**
	 * Both IDs are primitive ints, so an unset record reports 0 instead of null, and 0 cannot be
	 * told apart from a real ID of zero.
	 */
	private int SMS_ID;
	private int SMS_Company_ID;
	private String SMS_Message;
	private String SMS_Created_By;
	/**
	 * The created and modified dates are kept as unparsed strings; no format is enforced here.
	 */
	private String SMS_Created_date;
	private String SMS_Modify_By;
	private String SMS_Modify_Date;

	public int getSMS_ID() {
		return SMS_ID;
	}

	public void setSMS_ID(int sMS_ID) {
		SMS_ID = sMS_ID;
	}

	public int getSMS_Company_ID() {
		return SMS_Company_ID;
	}

	public void setSMS_Company_ID(int sMS_Company_ID) {
		SMS_Company_ID = sMS_Company_ID;
	}

	public String getSMS_Message() {
		return SMS_Message;
	}

	public void setSMS_Message(String sMS_Message) {
		SMS_Message = sMS_Message;
	}

	public String getSMS_Created_By() {
		return SMS_Created_By;
	}

	public void setSMS_Created_By(String sMS_Created_By) {
		SMS_Created_By = sMS_Created_By;
	}

	public String getSMS_Created_date() {
		return SMS_Created_date;
	}

	public void setSMS_Created_date(String sMS_Created_date) {
		SMS_Created_date = sMS_Created_date;
	}

	public String getSMS_Modify_By() {
		return SMS_Modify_By;
	}

	public void setSMS_Modify_By(String sMS_Modify_By) {
		SMS_Modify_By = sMS_Modify_By;
	}

	public String getSMS_Modify_Date() {
		return SMS_Modify_Date;
	}

	public void setSMS_Modify_Date(String sMS_Modify_Date) {
		SMS_Modify_Date = sMS_Modify_Date;
	}
}
