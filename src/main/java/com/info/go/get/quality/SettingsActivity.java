/*
 * Lets the user pick, edit and save a custom SMS message, and log out. onCreate reads userId from
 * the "checkedLoginState" preferences and loads any message saved under "message" plus userId in
 * "MessagePref". Only when that is blank does it fetch message templates in the background.
 * parseSMS puts a single template straight into the text box and offers several in a single-choice
 * dialog. Save writes the box back under the same per-user key. Logout sets login flags,
 * broadcasts FINSIH_ACTION and opens LoginActivity.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.info.commanfunction.CommanFunction;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.MessageDTO;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SettingsActivity extends AppCompatActivity {
	LinearLayout customMessageLinear, messageLinear, logoutLinear;
	Button dropDownCustom, btnSave, btnlogout;
	EditText setCustomMessage;
	public static UserDetail userDetail;
	/**
	 * Action of the broadcast sent on logout, with extra FINISH set to "ACTION.FINISH.LOGOUT".
	 */
	public static String FINSIH_ACTION = "finish.action";
	ProgressDialog pg;
	/**
	 * Current choice; set from preferences, by dialog item taps, and shown when the message panel
	 * opens or OK is pressed.
	 */
	String selectedMessage = "";
	/**
	 * Read in onCreate with default "0"; it is both the suffix of the message preference key and
	 * the EmpID sent in the request.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setttings);
		initialise();
		setBackandTitle();
		setButtonHandler();
		SharedPreferences prefLogin = getSharedPreferences("checkedLoginState",
				Context.MODE_APPEND);
		userId = prefLogin.getString("userId", "0");
		SharedPreferences preMsg = getSharedPreferences("MessagePref",
				Context.MODE_APPEND);
		// The key is per user: userId "17" reads "message17".
		selectedMessage = preMsg.getString("message" + userId, "");
		setCustomMessage.setText(selectedMessage);
		// The templates are fetched only when no message is saved for this user.
		if (selectedMessage.trim().equals("")) {
			new DownloadSMS().execute("");
		}
	}

	private void initialise() {

		customMessageLinear = (LinearLayout) findViewById(R.id.customMessageLinear);
		dropDownCustom = (Button) findViewById(R.id.dropDownCustom);
		messageLinear = (LinearLayout) findViewById(R.id.messageLinear);
		setCustomMessage = (EditText) findViewById(R.id.setCustomMessage);
		btnSave = (Button) findViewById(R.id.btnSave);
		logoutLinear = (LinearLayout) findViewById(R.id.logoutLinear);
		btnlogout = (Button) findViewById(R.id.btnlogout);

	}

	private void setButtonHandler() {

		customMessageLinear.setOnClickListener(new customMessageDropDown());
		dropDownCustom.setOnClickListener(new customMessageDropDown());
		btnSave.setOnClickListener(new saveCustomMessageClick());
		logoutLinear.setOnClickListener(new OnButtonClick());
		btnlogout.setOnClickListener(new OnButtonClick());

	}

	/**
	 * Both the logout row and the logout button open the same confirmation.
	 */
	class OnButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btnlogout) {
				createLogOutAlert();
			}
			if (v.getId() == R.id.logoutLinear) {
				createLogOutAlert();
			}

		}
	}

	/**
	 * "No" sits on the positive button and only cancels, while "Yes" sits on the negative button
	 * and performs the logout. The dialog is not cancelable, so one must be chosen.
	 */
	public void createLogOutAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to Logout?")
				.setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				SharedPreferences.Editor checkedstate = getSharedPreferences(
						"checkedLoginState", Context.MODE_APPEND)
						.edit();
				// The flags are stored as the strings "false" and "true", not as booleans.
				checkedstate.putString("IsUserLoggedIn", "false");
				checkedstate.putString("IsUserLoggedOut", "true");
				// commit writes synchronously, so the flags are saved before LoginActivity starts.
				checkedstate.commit();
				Intent finishActivityIntent = new Intent(FINSIH_ACTION);
				finishActivityIntent.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
				getApplicationContext().sendBroadcast(finishActivityIntent);
				Intent objintent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(objintent);
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void setBackandTitle() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Settings");
	}

	public void btnBackClick(View v) {
		finish();
	}

	/**
	 * Relaunches this screen and finishes the current one, so the new instance reloads from
	 * preferences.
	 */
	public void onsettingClick(View v) {
		Intent intent = new Intent(getApplicationContext(),
				SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs on the worker thread. It sends the company ID from the static
	 * GoGetQualityActivity.Company_ID, the EmpID and key "getSmsnew", and returns "0" if the post
	 * throws.
	 */
	public String downloadSMS() {
		String megResponse = "0";
		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair("cID",
				String.valueOf(GoGetQualityActivity.Company_ID)));
		CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID",
				userId));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
				"getSmsnew"));

		String smsUrl = "https://www.survey-service.example/survey/GoHandler.ashx";
		try {
			megResponse = CustomHttpClient.executeHttpPost(smsUrl,
					CommanUtilities.postParameters);
		} catch (Exception e) {
			Log.e("Problem in Audit List", "" + e);
		}
		return megResponse;
	}

	/**
	 * Builds a JSONArray first, so a non-array response such as "0" throws and is only logged.
	 * Gson then maps each object to MessageDTO, and only SMS_Message is used. Exactly one template
	 * fills the box; zero or two or more open the chooser.
	 */
	public void parseSMS(String response) {
		try {

			JSONArray jsonArray = new JSONArray(response);
			ArrayList<MessageDTO> smsList;

			Gson gson = new Gson();
			smsList = gson.fromJson(jsonArray.toString(),
					new TypeToken<List<MessageDTO>>() {
					}.getType());

			String[] msgList = new String[smsList.size()];
			for (int i = 0; i < smsList.size(); i++) {
				msgList[i] = smsList.get(i).getSMS_Message();

			}
			if (msgList.length == 1) {
				setCustomMessage.setText(msgList[0]);
			} else {
				createMessageList(msgList);
			}

		} catch (Exception exc) {
			Log.e("Exception", exc.toString());
		}

	}

	/**
	 * First resets selectedMessage to the saved value, so pressing OK without tapping an item
	 * restores the saved text, or "" when none is saved. Passing -1 leaves no item checked. Cancel
	 * leaves the box alone, though earlier taps have already changed selectedMessage.
	 */
	private final Dialog createMessageList(final String[] msgList) {
		SharedPreferences preMsg = getSharedPreferences("MessagePref",
				Context.MODE_APPEND);
		selectedMessage = preMsg.getString("message" + userId, "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select message");
		builder.setSingleChoiceItems(msgList, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, final int which) {

						Log.e("Selected Message", msgList[which]);
						selectedMessage = msgList[which];
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				setCustomMessage.setText(selectedMessage);
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		return builder.show();
	}

	class DownloadSMS extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return downloadSMS();
		}

		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(SettingsActivity.this);
			pg.show();
			pg.setCancelable(false);
			pg.setMessage("Please Wait...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			pg.dismiss();
			parseSMS(result);
			super.onPostExecute(result);
		}

	}

	/**
	 * The action bar's up arrow closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every click starts a new download, whatever the panel state. Opening the panel resets the
	 * box to selectedMessage, dropping unsaved edits. An INVISIBLE panel matches neither branch
	 * and is left as is.
	 */
	class customMessageDropDown implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new DownloadSMS().execute("");

			int visibilityState = messageLinear.getVisibility();
			if (visibilityState == View.VISIBLE) {
				messageLinear.setVisibility(View.GONE);
			} else if (visibilityState == View.GONE) {
				messageLinear.setVisibility(View.VISIBLE);
				setCustomMessage.setText(selectedMessage);
			}
		}
	}

	class saveCustomMessageClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Rejects text that is blank after trimming, or that equals "null" ignoring case, such
			// as "NULL".
			if (setCustomMessage.getText().toString().trim().length() == 0
					|| setCustomMessage.getText() == null
					|| setCustomMessage.getText().toString()
							.equalsIgnoreCase("null")) {
				CommanFunction.AlertBox(
						"Please enter message to save",
						SettingsActivity.this);
				setCustomMessage.requestFocus();
			} else {
				SharedPreferences prefs = getSharedPreferences("MessagePref",
						Context.MODE_APPEND);
				SharedPreferences.Editor prefsedit = prefs.edit();
				Log.e("message in edit text",
						"message in edit text"
								+ setCustomMessage.getText().toString());
				// The untrimmed text is stored, so surrounding spaces are kept.
				prefsedit.putString("message" + userId, setCustomMessage
						.getText().toString());
				prefsedit.commit();
				prefs.getString("message" + userId, "");
				messageLinear.setVisibility(View.GONE);
				Toast.makeText(SettingsActivity.this,
						"Message Saved Successfully", Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	/**
	 * userId is read again from preferences into a local that hides the field. History parses it
	 * as an int, so the default "0" becomes 0. Home clears activities above GoGetQualityActivity
	 * and passes its static values back.
	 */
	public void onFooterButtonClick(View v) {
		SharedPreferences pref = getSharedPreferences("checkedLoginState",
				Context.MODE_APPEND);
		String userId = pref.getString("userId", "0");
		switch (v.getId()) {
		case R.id.btnHome:
			Intent intentt = new Intent(getApplicationContext(),
					GoGetQualityActivity.class);
			intentt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentt.putExtra("userId", GoGetQualityActivity.id);
			intentt.putExtra("userDetail", GoGetQualityActivity.userDetail);
			intentt.putExtra("Company_ID", GoGetQualityActivity.Company_ID);
			startActivity(intentt);
			finish();
			break;
		// set settings
		case R.id.btnsettings:
			Intent intent = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btnhistory:
			Intent intentHistory = new Intent(getApplicationContext(),
					MyHistoryActivity.class);
			intentHistory.putExtra("userId", Integer.parseInt(userId));
			startActivity(intentHistory);
			finish();

			break;
		case R.id.btnlogout:

			createLogOutAlert();

			break;
		}
	}
}
