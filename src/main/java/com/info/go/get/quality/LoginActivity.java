/*
 * Login screen that sends user name, password and company key to the server and, on success, opens
 * GoGetQualityActivity with the returned user details. Initialise restores the "checkedLoginState"
 * preferences and, if the saved flag is "true", fills the fields and starts LoginCheckAsyncTask at
 * once; otherwise the login button starts it after checking the input. The task calls doLogin on a
 * background thread, then passes the response to parseJasonOject on the UI thread, which stores
 * preferences and either moves on or clears the saved credentials. userName, password and
 * companyKey must be set before the task runs, pg is shared between the task and the parser, and
 * doLogin fills the static CommanUtilities.postParameters that prepairURL reads.
 */
package com.info.go.get.quality;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.info.commanfunction.CommanFunction;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.UserDetail;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	TextView tv_error, forgetPassTxt;
	JSONArray jsonarray;
	JSONObject jsonobject;
	CheckBox check_Save;
	Button btnLogin;
	EditText edtUserName, edtcompanyKey, edtPassword;
	String companyKey;
	String userName, password;
	ProgressDialog pg;
	String res = "";

	// shows an error message and clears the saved login
	Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 is handled: it shows the bundle's "msg" text and clears the same
			// three keys as the failed-login branch of parseJasonOject.
			if (msg.what == 0) {
				tv_error.setText(msg.getData().getString("msg"));
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"checkedLoginState", Context.MODE_APPEND).edit();
				prefsEditor.putString("user_id", "");
				prefsEditor.putString("password", "");
				prefsEditor.putString("IsUserLoggedIn", "false");
				prefsEditor.commit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Every thread without its own handler reports uncaught exceptions to TopExceptionHandler;
		// it is set before the layout is inflated.
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(
				LoginActivity.this));
		setContentView(R.layout.loginactivity);
		// Both text-message flags reset to "0" on each launch; a parsed login response overwrites
		// them.
		SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.TEXT_MESSAGE_SURVEY, "0");
		SharedPreferencesUtility.setSharedPreference(LoginActivity.this, SharedPreferencesUtility.TEXT_MESSAGE, "0");
		Initialise();

		// Logs a base64 SHA digest of each signing certificate of this package.
		genrateKeyHasess();
	}

	public void onsettingClick(View v) {

		Intent intent = new Intent(getApplicationContext(),
				SettingsActivity.class);
		startActivity(intent);

	}

	public void btnBackClick(View v) {
		finish();
	}

	private void Initialise() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtcompanyKey = (EditText) findViewById(R.id.edtCompanyKey);

		btnLogin.setOnClickListener(new ButtonClickListener());
		tv_error = (TextView) findViewById(R.id.tv_error);
		check_Save = (CheckBox) findViewById(R.id.check_Save);
		forgetPassTxt = (TextView) findViewById(R.id.forgetPassTxt);
		forgetPassTxt.setOnClickListener(new ButtonClickListener());
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"checkedLoginState", Context.MODE_APPEND);

		// Default "0" means a missing key never counts as logged in; only "true" (any case)
		// triggers the automatic login.
		String loginStatus = sharedPreferences.getString("IsUserLoggedIn", "0");

		// The company key is restored even without the saved flag, because keepLoginStatus stores
		// it in both branches.
		companyKey = sharedPreferences.getString("companyKey", "").toString();
		edtcompanyKey.setText("" + companyKey);
		if (loginStatus.equalsIgnoreCase("true")) {
			userName = sharedPreferences.getString("user_id", "0").toString();
			password = sharedPreferences.getString("password", "").toString();
			companyKey = sharedPreferences.getString("companyKey", "")
					.toString();
			edtUserName.setText("" + userName);
			edtPassword.setText("" + password);
			check_Save.setChecked(true);

			boolean internetAvailable = haveInternet(this);

			// Automatic login reuses the same task as the button, with the values read from
			// preferences.
			if (internetAvailable) {
				LoginCheckAsyncTask loginCheckAsyncTask = new LoginCheckAsyncTask();

				loginCheckAsyncTask.execute("");

			} else {

				CommanFunction.AboutBox("No Internet connectivity found", this);
			}
		}

	}

	/**
	 * Returns false with no active network, when it is not connected, or when it is roaming.
	 */
	public static boolean haveInternet(Context ctx) {

		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.isRoaming()) {
			// no internet while roaming
			return false;
		}
		return true;
	}

	/**
	 * Expects a JSON array whose first object holds every key read below. Any missing key or a
	 * non-JSON body throws, and the catch shows "Please try again"; for example doLogin's fallback
	 * "0" is not an array and ends there.
	 */
	public void parseJasonOject(String res) {
		Log.e("result LOGIN", res);
		try {

			JSONArray jsonArray = new JSONArray(res);
			JSONObject jsonObj = jsonArray.getJSONObject(0);

			int Employee_ID = jsonObj.getInt("Employee_ID");
			Log.e("Employee_ID", "Employee_ID" + Employee_ID);
			String Company_ID = jsonObj.getString("Company_ID");
			Log.e("Company_ID", "Company_ID" + Company_ID);
			String Employee_PestPACID = jsonObj.getString("Employee_PestPACID");
			Log.e("Employee_PestPACID", "Employee_PestPACID"
					+ Employee_PestPACID);
			String UserName = jsonObj.getString("UserName");
			Log.e("UserName", "UserName" + UserName);
			String First_Name = jsonObj.getString("First_Name");
			Log.e("First_Name", "First_Name" + First_Name);
			String Last_Name = jsonObj.getString("Last_Name");
			Log.e("Last_Name", "Last_Name" + Last_Name);
			String Poc_Email = jsonObj.getString("Poc_Email");
			Log.e("Poc_Email", "Poc_Email" + Poc_Email);
			String Poc_Cell_No = jsonObj.getString("Poc_Cell_No");
			Log.e("Poc_Cell_No", "Poc_Cell_No" + Poc_Cell_No);

			String Permission_Name = jsonObj.getString("Permission_Name");
			Log.e("Permission_Name", "Permission_Name"
					+ Permission_Name);
			String Permission = jsonObj.getString("Permission");
			Log.e("Permission", "Permission"
					+ Permission);
			String Is_Virtual_Service = jsonObj.getString("Is_Virtual_Service");
			Log.e("Permission", "Permission"
					+ Permission);

			boolean IsIntegrateSocialSite = jsonObj
					.getBoolean("IsIntegrateSocialSite");
			Log.e("IsIntegrateSocialSite", "IsIntegrateSocialSite"
					+ IsIntegrateSocialSite);

			String Post_Message = jsonObj.getString("Post_Message");
			Log.e("Post_Message", "Post_Message" + Post_Message);

			String Send_Email_Button = jsonObj
					.getString("Send_Email_Button");
			Log.e("Send_Email_Button", "Send_Email_Button" + " "
					+ Send_Email_Button);

			String OnDemandSurvey = jsonObj.getString("OnDemandSurvey");
			Log.e("OnDemandSurvey", "OnDemandSurvey"
					+ " " + OnDemandSurvey);

			String IsAuditor = jsonObj.getString("IsAuditor");
			Log.e("IsAuditor", "IsAuditor" + " " + IsAuditor);

			String TextMessageSurvey = jsonObj.getString("TextMessageSurvey");
			Log.e("TextMessageSurvey", " " + TextMessageSurvey);

			String TextMessage = jsonObj.getString("TextMessage");
			Log.e("TextMessage", "" + TextMessage);

			String Company_Name = jsonObj.getString("Company_Name");
			Log.e("Company_Name", "" + Company_Name);

			UserDetail userDetail = new UserDetail();

			userDetail.setEmployee_ID(Employee_ID);
			userDetail.setCompany_ID(Company_ID);
			userDetail.setEmployee_PestPACID(Employee_PestPACID);
			userDetail.setUserName(UserName);
			userDetail.setFirst_Name(First_Name);
			userDetail.setLast_Name(Last_Name);
			userDetail.setPoc_Email(Poc_Email);
			userDetail.setPoc_Cell_No(Poc_Cell_No);

			userDetail.setPermission_Name(Permission_Name);
			userDetail.setPermission(Permission);
			userDetail.setIs_Virtual_Service(Is_Virtual_Service);

			userDetail.setIsIntegrateSocialSite(IsIntegrateSocialSite);
			userDetail.setPost_Message(Post_Message);

			userDetail.setSend_Email_Button(Send_Email_Button);

			userDetail.setOnDemandSurvey(OnDemandSurvey);

			userDetail.setIsAuditor(IsAuditor);
			userDetail.setTextMessageSurvey(TextMessageSurvey);
			userDetail.setTextMessage(TextMessage);
			userDetail.setCompany_Name(Company_Name);
			
			// Saved before the success check, so these values are stored even when the login is
			// rejected.
			SharedPreferencesUtility.setSharedPreference(
					LoginActivity.this, SharedPreferencesUtility.TEXT_MESSAGE_SURVEY,
					TextMessageSurvey);
			SharedPreferencesUtility.setSharedPreference(
					LoginActivity.this, SharedPreferencesUtility.TEXT_MESSAGE,
					TextMessage);
			SharedPreferencesUtility.setSharedPreference(
					LoginActivity.this, SharedPreferencesUtility.COMPANY_NAME,
					Company_Name);
			
			

			// Success needs a positive Employee_ID and a non-empty UserName; for example an ID of
			// 0 goes to the branch that clears the saved credentials.
			if (Employee_ID > 0 && !UserName.equals("")) {

				Intent intent = new Intent(getApplicationContext(),
						GoGetQualityActivity.class);
				intent.putExtra("userDetail", userDetail);
				intent.putExtra("userId", "" + Employee_ID);
				intent.putExtra("Company_ID", "" + userDetail.getCompany_ID());

				SharedPreferences permissionPreferences = this
						.getSharedPreferences("permissionPref",
								Context.MODE_APPEND);

				SharedPreferences.Editor prefsPermissionEditor = permissionPreferences
						.edit();

				// Permissions go to a separate "permissionPref" file, apart from the login state.
				prefsPermissionEditor.putString("Permission", Permission)
						.commit();
				SharedPreferences sharedPreferences2 = this
						.getSharedPreferences("checkedLoginState",
								Context.MODE_APPEND);
				SharedPreferences.Editor editor = sharedPreferences2.edit();
				editor.putString("companyKey", edtcompanyKey.getText()
						.toString());
				editor.putString("userId", String.valueOf(Employee_ID));
				editor.commit();
				// keepLoginStatus runs after startActivity but before finish, while the EditText
				// contents are still available.
				startActivity(intent);
				keepLoginStatus();
				finish();

			} else {
				SharedPreferences prefs = this.getSharedPreferences(
						"checkedLoginState", Context.MODE_APPEND);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("user_id", "");
				prefsEditor.putString("password", "");
				prefsEditor.putString("IsUserLoggedIn", "false");
				prefsEditor.commit();
				
				// The message comes from the response's "loginStatus"; if that key is absent, the
				// throw ends in the "Please try again" box.
				CommanFunction.AboutBox(jsonObj.getString("loginStatus"), this);

			}
		} catch (Exception e) {
			Log.e("Exception in ", e.toString());
			// onPostExecute normally dismisses pg first, so isShowing guards against a second
			// dismiss.
			if (pg != null && pg.isShowing()) {
				pg.dismiss();
			}
			CommanFunction.AboutBox("Please try again", this);

		}

	}

	/**
	 * With "save" checked, stores all three fields and flag "true" so the next launch logs in
	 * automatically. Unchecked keeps the user name and company key, blanks the password and sets
	 * the flag to "false".
	 */
	public void keepLoginStatus() {

		if (check_Save.isChecked()) {
			SharedPreferences prefs = this.getSharedPreferences(
					"checkedLoginState", Context.MODE_APPEND);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("IsUserLoggedIn", "true");
			prefsEditor.putString("user_id", edtUserName.getText()
					.toString());
			prefsEditor.putString("password", edtPassword.getText()
					.toString());
			prefsEditor.putString("companyKey",
					edtcompanyKey.getText().toString());
			prefsEditor.commit();
		} else {

			SharedPreferences prefs = this.getSharedPreferences(
					"checkedLoginState", Context.MODE_APPEND);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("user_id", edtUserName.getText()
					.toString());
			prefsEditor.putString("password", "");
			prefsEditor.putString("companyKey",
					edtcompanyKey.getText().toString());
			prefsEditor.putString("IsUserLoggedIn", "false");
			prefsEditor.commit();
		}

	}

	/**
	 * Runs on the task's background thread. It replaces the shared static parameter list with four
	 * pairs and returns "0" if the request throws.
	 */
	public String doLogin() {
		String result = "0";
		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair(
				"UserName", userName));
		CommanUtilities.postParameters.add(new BasicNameValuePair("password",
				password));
		CommanUtilities.postParameters.add(new BasicNameValuePair(
				"ComKey", companyKey));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
				"login"));

		try {
			result = CustomHttpClient.executeHttpPost("https://survey.example/survey/GoHandler.ashx",
					CommanUtilities.postParameters);
			Log.e("User Login", result);

			prepairURL();

		} catch (Exception e) {
			Log.e("Problem in login", "" + e);
		}

		return result;
	}

	/**
	 * If the package is not found or SHA is unavailable, nothing is logged.
	 */
	public void genrateKeyHasess() {
		try {

			PackageInfo info = getPackageManager().getPackageInfo(
					"com.info.go.get.quality", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}

		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Joins the parameters as name=value pairs with "&", drops the trailing "&", and prefixes the
	 * handler address and "?". For example, UserName=a, password=b, ComKey=c and key=login become
	 * "UserName=a&password=b&ComKey=c&key=login".
	 */
	public String prepairURL() {
		Log.e("POST PARAMETERS", "" + CommanUtilities.postParameters.size());
		String URL = "";
		for (int i = 0; i < CommanUtilities.postParameters.size(); i++) {

			String paramName = CommanUtilities.postParameters.get(i).getName();
			String paramValue = CommanUtilities.postParameters.get(i)
					.getValue();
			URL = URL + paramName + "=" + paramValue + "&";
		}

		if (URL.length() > 0) {
			URL = URL.substring(0, URL.length() - 1);
		}
		URL = "https://survey.example/survey/GoHandler.ashx" + "?" + URL;

		return URL;

	}

	private class LoginCheckAsyncTask  extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			// Stored in the activity field so parseJasonOject's catch can also dismiss it.
			pg = new ProgressDialog(LoginActivity.this);
			pg.show();
			// Non-cancelable, so the user cannot start a second login while one runs.
			pg.setCancelable(false);
			pg.setMessage("Login Please Wait...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return doLogin();
		}

		@Override
		protected void onPostExecute(String res) {
			// Dismissed before parsing, because a successful parse starts the next activity and
			// finishes this one.
			pg.dismiss();
			try {
				// parseJasonOject catches its own exceptions, so this catch only covers anything
				// that still escapes.
				parseJasonOject(res);

			} catch (Exception e) {
				if (pg != null && pg.isShowing()) {
					pg.dismiss();
				}
				Log.e("Exception in ", e.toString());
			}

			super.onPostExecute(res);
		}

	}

	/**
	 * Attached to both the login button and the forgot-password text; only the login button's id
	 * is acted on here.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (view.getId() == R.id.btnLogin) {
				boolean internetAvailable = haveInternet(LoginActivity.this);

				if (internetAvailable) {
					// Checks run in order: internet, then user name, then password; an empty
					// company key is still sent.
					if (!edtUserName.getText().toString()
							.equalsIgnoreCase("")) {
						if (!edtPassword.getText().toString()
								.equalsIgnoreCase("")) {
							// Copied into fields on the UI thread because doLogin reads these
							// fields, not the views, from the background thread.
							userName = edtUserName.getText().toString();
							password = edtPassword.getText().toString();
							companyKey = edtcompanyKey.getText().toString();

								LoginCheckAsyncTask loginCheckAsyncTask = new LoginCheckAsyncTask();

								loginCheckAsyncTask.execute("");

						} else {
							CommanFunction.AboutBox("Please Enter Password", LoginActivity.this);
							edtPassword.requestFocus();
						}
					} else {
						edtPassword.requestFocus();
						CommanFunction.AboutBox("Please Enter User Name", LoginActivity.this);
						edtUserName.requestFocus();
					}

				} else {
					CommanFunction.AboutBox("No Internet connectivity found", LoginActivity.this);
				}

			}

		}

	}

}
