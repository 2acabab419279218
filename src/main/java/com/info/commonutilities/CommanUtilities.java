/*
 * Holds the server endpoint URLs used across the app, a shared static parameter list that request
 * code fills before posting, and a helper that turns null-like strings into a fallback value.
 */
package com.info.commonutilities;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CommanUtilities {
	
	
	public static final String NAMESPACE = "https://ns.app-host.example/";
	public static final String SOAP_ACTION = "https://ns.app-host.example/";
	public static final String All_URL = "https://www.app-host.example/survey/GGQService.asmx";
	public static final String AllHandler = "https://www.app-host.example/survey/GoHandler.ashx";
	public static final String UPLOAD_IMAGE = "https://www.app-host.example/survey/ImageUploader.ashx";
	public static final String FIMAGE_UPLOADER = "https://www.app-host.example/survey/FImageUploader.ashx";
	public static final String DownloadProfileImage = "https://www.app-host.example/survey/C_findings/";
	public static final String OrderImageUpload = "https://www.app-host.example/survey/OrderImage.ashx";
	public static final String OrderImageDownload = "https://www.app-host.example/survey/Order_Image/"; 

	/**
	 * Static and shared: callers such as DownloadSMS assign a new list here before each post,
	 * which replaces whatever list another caller had built.
	 */
	public static ArrayList<NameValuePair> postParameters; 
	

	 
	/*
	 * Method to check string value null
	 */
	public static String checkString(String str, String def) {
		// Compares case-insensitively, so checkString("NULL", "x") and checkString("", "x") both
		// return "x".
		if (str == null || str.equalsIgnoreCase("")
				|| str.toString().equalsIgnoreCase("null")
				|| str.toString().equalsIgnoreCase("(null)"))
			return def;

		return str;
	}
}
