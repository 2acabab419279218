/*
 * Asks the server for the company's SMS messages and saves the first one locally. doInBackground
 * posts the company ID with key "getSms" to the handler URL. onPostExecute then runs parseSMS on
 * the main thread, which reads the reply as a JSON array of MessageDTO. It stores the first
 * message's text in the "MessagePref" preferences under "message" plus the logged-in user's ID.
 * The Context passed in is needed at that last step to reach preferences.
 */
package com.info.commonutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.info.dto.MessageDTO;
import com.info.go.get.quality.GoGetQualityActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class DownloadSMS extends AsyncTask<String, String, String> {
	Context context;

	public DownloadSMS(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {

		String res = downloadSMS();
		return res;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String result) {
		// Parsing happens after the network call finishes, so the stored preference is only
		// written once the response exists.
		parseSMS(result);
		super.onPostExecute(result);
	}

	public String downloadSMS() {

		// "0" is returned when the post throws; parseSMS then fails to read it as a JSON array,
		// logs the exception and stores nothing.
		String result = "0";

		// Replaces the shared static list, so parameters from any earlier request are not sent
		// with this one.
		CommanUtilities.postParameters = new ArrayList<>();

		CommanUtilities.postParameters.add(new BasicNameValuePair("cID", String
				.valueOf(GoGetQualityActivity.Company_ID)));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getSms"));

		try {
			result = CustomHttpClient.executeHttpPost(
					CommanUtilities.AllHandler, CommanUtilities.postParameters);
			Log.e("downloadSMS", result);

		} catch (Exception e) {
			Log.e("Problem in downloadSMS", e + "");

		}

		return result;
	}

	public void parseSMS(String jsonString) {

		JSONArray jsonArray;
		String[] messages = {};
		try {
			jsonArray = new JSONArray(jsonString);

			ArrayList<MessageDTO> smsDTOList = new Gson().fromJson(
					jsonArray.toString(),
					new TypeToken<List<MessageDTO>>() {
					}.getType());

			messages = new String[smsDTOList.size()];
			String msg = "";

			for (int i = 0; i < smsDTOList.size(); i++) {

				messages[i] = smsDTOList.get(i).getSMS_Message();
			}

			// An empty array leaves any previously stored message untouched; only index 0 is kept
			// when there are several.
			if (messages.length > 0) {

				msg = messages[0];
				// With no saved "userId" the key becomes "message0".
				String userID = context.getSharedPreferences(
						"checkedLoginState",
						Context.MODE_APPEND).getString("userId", "0");
				
				SharedPreferences userPreferences = context
						.getSharedPreferences("MessagePref",
								Context.MODE_APPEND);
				SharedPreferences.Editor edit = userPreferences.edit();
				edit.putString("message"+userID, msg);
				edit.commit();
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

	}

}
