/*
 * Reads and writes string settings by key in one private preferences file, which every call opens
 * by the same name, so all callers share one store and a key that was never set reads as "".
 */
package com.info.go.get.quality;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the logged-in user, all kept in one preferences file. A setting never set
 * reads as "".
 */
public class SharedPreferencesUtility {

	private static final String PREFERENCES_FILE = "GoGetQualitySettings";

	/**
	 * These are the keys callers pass to the two methods, but any other string works as a key too.
	 */
	public static final String TEXT_MESSAGE_SURVEY = "TextMessageSurvey";
	public static final String TEXT_MESSAGE = "TextMessage";
	public static final String COMPANY_NAME = "CompanyName";
	public static final String BEGIN_AUDIT = "BeginAudit";

	public static void setSharedPreference(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes the change synchronously before returning, so a getSharedPreference call
		// made right after sees the new value.
		editor.commit();
	}

	public static String getSharedPreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE,
				Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
}
