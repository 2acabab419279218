/*
 * Shared constants: three integer codes, the name of the picture folder and a set of string keys.
 * CommanFunction builds its folder paths from AUDIO_RECORDER_FOLDER here, not from its own field
 * of the same name.
 */
package com.info.commanfunction;

public class ParameterUtill 
{
	/**
	 * These three codes must stay distinct from one another so that any code comparing them can
	 * tell them apart.
	 */
	public static final int BEFORE_IMAGE = 1004;
	
	public static final int AFTER_IMAGE = 1005;
	
	public static final int REQUEST_AUDIO_RECORD = 1006;
	
	public static final String AUDIO_RECORDER_FOLDER = "GoGetQuality";

	
	/**
	 * Each value equals its own field name, so a value stored under one of these keys can be read
	 * back only with the same text.
	 */
	public static String CAMERA = "camera";
	public static String GALLERY = "gallery";
	public static String SERVICE_WORK_ID = "service_work_id";
	public static String CompanyId = "CompanyId";
	
	public static String EmployeeID = "EmployeeID";
	public static String USING_CAMERA_OR_GALLERY = "using_camera_or_gallery";
	
	public static String AudioFile = "AudioFile";
	
	
	/**
	 * Two key sets follow, one prefixed with SMS_ and one in lower case; they are different
	 * strings, so a value stored under one set is not found under the other.
	 */
	public static String SMS_Log_Id = "SMS_Log_Id";
	public static String SMS_CustomerName = "SMS_CustomerName";
	public static String SMS_CustomerCell = "SMS_CustomerCell";
	public static String SMS_Work_Order_No = "SMS_Work_Order_No";
	public static String SMS_Sent_Date = "SMS_Sent_Date";
	public static String SMS_Audit_ID = "SMS_Audit_ID";
	public static String SMS_Audit_Auditor_ID = "SMS_Audit_Auditor_ID";
	
	public static String SMS_Customer_Account = "SMS_Customer_Account";
	
	public static String SMS_Service_Work_ID = "SMS_Service_Work_ID";
	
	public static String SMS_Service_Emp_ID = "SMS_Service_Emp_ID";
	
	public static String SMS_Create_Date = "SMS_Create_Date";

	
	public static String file_name = "file_name";
	public static String requestCode = "requestCode"; 
	
	public static String customername = "customername"; 
	public static String customercell = "customercell"; 
	public static String workorder = "workorder"; 
	public static String accountno = "accountno"; 
	public static String sentdate = "sentdate"; 
	public static String smsauditid = "smsauditid";
	public static String auditorid = "auditorid"; 
	
	public static String workid = "workid"; 
	
	public static String employeeid = "employeeid"; 


	
	
}
