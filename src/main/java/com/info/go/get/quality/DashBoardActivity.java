/*
 * Base activity that CustomerMainActivity extends. It builds request URLs from the shared
 * CommanUtilities.postParameters list, handles the footer buttons and the options menu, and runs
 * the logout flow. Logout writes the logged-out flags, clears the user's stored message and
 * broadcasts FINSIH_ACTION; each instance registers LOGOUT_Reciver in onResume, so every open
 * screen of this kind finishes on that broadcast. The receiver unregisters itself on logout, and
 * onDestroy unregisters it again, ignoring the error if it is already gone.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.info.commonutilities.CommanUtilities;

public class DashBoardActivity extends AppCompatActivity {
	/**
	 * Action string of the logout broadcast; the sender and the receiver in this class both use
	 * it.
	 */
	public static String FINSIH_ACTION = "finish.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	//Return URL String with its class Parameters
	public String prepairURL() {

		// Requires postParameters to have been set, as CustomerMainActivity.getAuditList does;
		// otherwise size() throws NullPointerException.
		Log.e("POST PARAMETERS",""+CommanUtilities.postParameters.size());
		String url = "";
		// Joins each pair as name=value& in list order, then drops the final "&". Example: pairs
		// id=5 and type=a give "id=5&type=a&", trimmed to "id=5&type=a" and appended after "?". An
		// empty list leaves only the base address ending in "?".
		for (int i = 0; i < CommanUtilities.postParameters.size(); i++) {
			String param = CommanUtilities.postParameters.get(i).getName() + "="
					+ CommanUtilities.postParameters.get(i).getValue() + "&";
			url = url + param;
		}
		url = "https://www.audit-portal.example/survey/GoHandler.ashx?" + (url.length() > 0 ? url.substring(0, url.length() - 1) : url);
		Log.e("url for service list", url);
		return url;
	}





	@Override
	protected void onResume() {
		try {
			// Registration repeats on every resume and is removed when the logout broadcast
			// arrives or the screen is destroyed.
			registerReceiver(LOGOUT_Reciver, new IntentFilter(
					FINSIH_ACTION));
		} catch (Exception e) {
		}

		super.onResume();
	}

	public BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only a FINISH value equal to "ACTION.FINISH.LOGOUT", ignoring case, finishes the
			// screen; other values are ignored.
			String value = intent.getStringExtra("FINISH");
			if (value.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				finish();
				try {
					unregisterReceiver(LOGOUT_Reciver);
				} catch (Exception e) {
				}
			}

		}
	};
	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when onReceive already removed
			// the receiver; the empty catch absorbs it.
			unregisterReceiver(LOGOUT_Reciver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * History passes the stored user id, which defaults to "0" and must parse as an int; home,
	 * settings and history each finish this screen after starting the next.
	 */
	public void onFooterButtonClick(View view) {

		String _userid;
		SharedPreferences userPrefrences = getSharedPreferences("checkedLoginState",
				Context.MODE_APPEND);
		_userid = userPrefrences.getString("userId", "0");

		switch (view.getId()) {

		case R.id.btnhistory:
			Intent historyIntent = new Intent(getApplicationContext(),
					MyHistoryActivity.class);
			historyIntent.putExtra("userId", Integer.parseInt(_userid));
			startActivity(historyIntent);
			this.finish();
			break;
		case R.id.btnHome:
			Intent returnIntent = new Intent(getApplicationContext(), GoGetQualityActivity.class);
			returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra("userId",GoGetQualityActivity.id);
			returnIntent.putExtra("userDetail",GoGetQualityActivity.userDetail);
			returnIntent.putExtra("Company_ID",GoGetQualityActivity.Company_ID);
			startActivity(returnIntent);
			finish();
			break;

		case R.id.btnsettings:
			Intent settingintent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(settingintent);
			this.finish();
			break;

		case R.id.btnlogout:
			createLogOutAlert();
			break;
		}
	}

	public void createLogOutAlert(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				DashBoardActivity.this);
		builder.setMessage("Are you sure you want to Logout?").setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Mark the user as logged out
						SharedPreferences userPrefrences = getSharedPreferences("checkedLoginState",
								Context.MODE_APPEND);
						// Read before the editor changes anything; it forms the message key
						// cleared below, e.g. user "12" gives "message12".
						String userId = userPrefrences.getString("userId", "0");
						SharedPreferences.Editor prefEditor = userPrefrences
								.edit();
						prefEditor.putString("IsUserLoggedIn", "false");
						prefEditor.putString("IsUserLoggedOut", "true");
						prefEditor.commit();

						// Clear the user's stored message on logout
						SharedPreferences userPref = getSharedPreferences("MessagePref", Context.MODE_APPEND);
						SharedPreferences.Editor prefEdit = userPref.edit();
						prefEdit.putString("message"+ userId, "");
						prefEdit.commit();

						Intent finishIntent = new Intent(DashBoardActivity.FINSIH_ACTION);
						finishIntent.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
						getApplicationContext().sendBroadcast(finishIntent);

						Intent newScreen = new Intent(
								getApplicationContext(),
								LoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing login
						// screen in this task.
						newScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(newScreen);
						finish();
					}
				});
		builder.create().show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Home finishes the screen, and settings opens SettingsActivity and finishes it; both still
	 * reach the superclass handler, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		switch (id) {
			case android.R.id.home:
				finish();
				break;

			case R.id.menu_settings:
				Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
				startActivity(settingsIntent);
				this.finish();
				break;

			default:
				break;

		}

		return super.onOptionsItemSelected(item);
	}

}
