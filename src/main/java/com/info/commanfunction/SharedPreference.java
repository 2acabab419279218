/*
 * Stores string and boolean settings in the single preferences file GoGetQuality and turns count
 * strings into progress decisions. Writes use commit, which finishes before the call returns.
 * isDownload and isShowProgress both read their counts through parseInt, so an unreadable count
 * acts as 0.
 */
package com.info.commanfunction;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

	public static final String GO_Get_Quality_FILE="GoGetQuality";
	public static final String Save_Audit="saveAudit";
	public static final String Inprogress_Audit="InProgressAudit";
	public static final String New_Audit="newAudit";


	/*---------------Save Value-------------*/
	public static void setSharedPrefer(Context context,String key,String value)
	{
		SharedPreferences prefs = context.getSharedPreferences(
				GO_Get_Quality_FILE, Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();

	}

	// ---------------Get Value-------------//

	public static String getSharedPrefer(Context context,String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(
				GO_Get_Quality_FILE, Context.MODE_APPEND);
		// A missing key reads back as "0", not null, so an unset key cannot be told apart from a
		// stored "0".
		return prefs.getString(key,"0");

	}

	public static boolean isDownload(String strTotalComplete,String strTotal)
	{


		int mTotal = parseInt(strTotal);

		int mTotalComplete = parseInt(strTotalComplete);

		// True while some items remain: a total of 10 with 3 complete gives true; 10 complete, or
		// a total of 0, gives false.
		if(mTotal>0 && mTotalComplete < mTotal)
		{
			return true;
		}

		return  false;
	}


	public static boolean isAvailable(Context context,String Key)
	{
		SharedPreferences prefs = context.getSharedPreferences(GO_Get_Quality_FILE,
				Context.MODE_APPEND);

		// Unset keys read as false; a key that holds a string instead makes getBoolean throw
		// ClassCastException.
		boolean status = prefs.getBoolean(Key, false);
		return status;
	}


	public static void setAvailable(Context context,String Key,boolean value)
	{
		SharedPreferences prefs = context.getSharedPreferences(GO_Get_Quality_FILE,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Key, value);
		editor.commit();
	}
	
	public static int parseInt(String strInt)
	{
		int mInt = 0;

		try {

			// Spaces are removed both inside and around the number, so " 1 2 " reads as 12;
			// anything still unparseable gives 0.
			mInt = Integer.parseInt(strInt.trim().replace(" ", ""));

		} catch (NumberFormatException e) {

		}

		return mInt;

	}

	public static boolean isShowProgress(String strTotal)
	{

		boolean isShow = false;
		int mTotal = parseInt(strTotal);

		// A total of 0, including an empty or unparsable one, turns the progress display on.
		if(mTotal==0)
		{
			isShow = true;
		}

		return isShow;

	}
}
