/*
 * Holds one sent-message log entry as nine public string fields, each also reachable through a
 * getter and setter pair. It implements the ksoap2 KvmSerializable interface, but its
 * implementation reports no properties and keeps no inner text. As a result the fields are not
 * reachable through that interface's indexed access.
 */
package com.info.dto;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SMSLog implements KvmSerializable {

	/**
	 * The fields are public, so code can bypass the setters; the accessors add no checks, so both
	 * routes behave the same.
	 */
	public String SMS_Audit_ID;
	public String SMS_Audit_Auditor_ID;
	public String SMS_Work_Order_No;
	public String SMS_Service_Emp_ID;
	public String SMS_CustomerCell;
	public String SMS_Service_Work_ID;
	public String SMS_Sent_Date;
	public String SMS_Customer_Account;
	public String SMS_CustomerName;

	public String getSMS_Audit_ID() {
		return SMS_Audit_ID;
	}

	public void setSMS_Audit_ID(String sMS_Audit_ID) {
		SMS_Audit_ID = sMS_Audit_ID;
	}

	public String getSMS_Audit_Auditor_ID() {
		return SMS_Audit_Auditor_ID;
	}

	public void setSMS_Audit_Auditor_ID(String sMS_Audit_Auditor_ID) {
		SMS_Audit_Auditor_ID = sMS_Audit_Auditor_ID;
	}

	public String getSMS_Work_Order_No() {
		return SMS_Work_Order_No;
	}

	public void setSMS_Work_Order_No(String sMS_Work_Order_No) {
		SMS_Work_Order_No = sMS_Work_Order_No;
	}

	public String getSMS_Service_Emp_ID() {
		return SMS_Service_Emp_ID;
	}

	public void setSMS_Service_Emp_ID(String sMS_Service_Emp_ID) {
		SMS_Service_Emp_ID = sMS_Service_Emp_ID;
	}

	public String getSMS_CustomerCell() {
		return SMS_CustomerCell;
	}

	public void setSMS_CustomerCell(String sMS_CustomerCell) {
		SMS_CustomerCell = sMS_CustomerCell;
	}

	public String getSMS_Service_Work_ID() {
		return SMS_Service_Work_ID;
	}

	public void setSMS_Service_Work_ID(String sMS_Service_Work_ID) {
		SMS_Service_Work_ID = sMS_Service_Work_ID;
	}

	public String getSMS_Sent_Date() {
		return SMS_Sent_Date;
	}

	public void setSMS_Sent_Date(String sMS_Sent_Date) {
		SMS_Sent_Date = sMS_Sent_Date;
	}

	public String getSMS_Customer_Account() {
		return SMS_Customer_Account;
	}

	public void setSMS_Customer_Account(String sMS_Customer_Account) {
		SMS_Customer_Account = sMS_Customer_Account;
	}

	public String getSMS_CustomerName() {
		return SMS_CustomerName;
	}

	public void setSMS_CustomerName(String sMS_CustomerName) {
		SMS_CustomerName = sMS_CustomerName;
	}

	@Override
	public Object getProperty(int index) {
		return null;
	}

	/**
	 * The count is 0, so a caller that walks properties by index from 0 up to this count visits
	 * none. That matches getProperty returning null, and getPropertyInfo and setProperty doing
	 * nothing.
	 */
	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	/**
	 * getInnerText returns null and setInnerText discards its argument, so no text content travels
	 * with the fields.
	 */
	@Override
	public String getInnerText() {
		return null;
	}

	@Override
	public void setInnerText(String s) {
	}

}
