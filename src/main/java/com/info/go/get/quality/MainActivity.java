/*
 * Shows the signed-in technician's audit list. onCreate reads the user extras, takes a last known
 * location, builds the list adapter, then starts an AsyncTask that posts the employee id to the
 * audit handler off the UI thread. The JSON reply comes back to parseJasonOject on the UI thread,
 * which fills techAuditList and refreshes adapter1, or shows the no-record text when nothing was
 * added. Tapping a row passes that row's TechnicianAuditDto to CustomerDetailActivity. The
 * activity registers itself for GPS updates in onCreate and removes them in onDestroy, but its
 * listener callbacks do nothing.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.AuditListAdapter;
import com.info.adapter.TechAuditListAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends DashBoardActivity implements LocationListener{

	ProgressDialog pg;
	ListView auditlistview;
	/**
	 * Static, so one value is shared by every instance of the class and each onCreate overwrites
	 * it.
	 */
	public static UserDetail userDetail;

	ArrayList<AuditDto> auditlist;
	ArrayList<TechnicianAuditDto> techAuditList;

	/**
	 * Static employee id from the userId extra, where a missing extra gives 0; getAuditList reads
	 * it on the background thread as the EmpID parameter.
	 */
	public static int id;
	public static String Company_ID;

	public static AuditDto auditDto;

	public TechnicianAuditDto techAuditDto;

	Dialog dialog2;
	AuditListAdapter adapter;

	TechAuditListAdapter adapter1;

	LocationManager locationManager;
	/**
	 * Set only from a last known fix in GetLocation; they stay 0.0 when no fix exists, and
	 * onLocationChanged never updates them.
	 */
	double lati,longi;
	Location location;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Replaces the process-wide default handler for uncaught exceptions on every onCreate; it
		// applies to all threads that have no handler of their own.
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(
				MainActivity.this));

		setContentView(R.layout.activity_main);
		// getExtras() must be non-null, so the launching intent has to carry these extras or this
		// line throws NullPointerException.
		userDetail = (UserDetail) getIntent().getExtras().getSerializable(
				"userDetail");

		id = getIntent().getExtras().getInt("userId");
		Company_ID = getIntent().getExtras().getString("Company_ID");

		Log.e("userid & Company_ID", "" + id + " " + Company_ID);


		// GetLocation runs before initialize because the adapter receives lati and longi as
		// doubles, copied by value, so coordinates found later would not reach it.
		GetLocation();
		initialize();

		setBackandTitle();

		// Started last so the list, adapter and views already exist when onPostExecute parses the
		// reply.
		new AuditListAsyncTask().execute("");
	}

	@Override
	public void onFooterButtonClick(View v) {
		// The stored userId is a string that defaults to "0"; it is parsed only in the history
		// branch, where a non-numeric value would throw NumberFormatException.
		SharedPreferences sharedPreferences = getSharedPreferences("checkedLoginState", Context.MODE_APPEND);
		String userId = sharedPreferences.getString("userId", "0");
		switch (v.getId()) {
			case R.id.btnhistory:
				Intent intent = new Intent(getApplicationContext(),MyHistoryActivity.class);
				intent.putExtra("userId", Integer.parseInt(userId));
				startActivity(intent);
				break;
			case R.id.btnlogout:
				createLogOutAlert();
				break;
			case R.id.btnsettings:
				startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
				break;
		}
	}

	public void initialize() {

		auditlistview = (ListView) findViewById(R.id.auditlistview);
		auditlist = new ArrayList<AuditDto>();

		techAuditList = new ArrayList<TechnicianAuditDto>();

		adapter = new AuditListAdapter(auditlist, getApplicationContext());
		// techAuditList is handed to adapter1, and parseJasonOject adds rows to that same list and
		// then calls notifyDataSetChanged; the two text preferences are read once, here.
		adapter1 = new TechAuditListAdapter(techAuditList, this, lati, longi, "", SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.TEXT_MESSAGE_SURVEY), SharedPreferencesUtility.getSharedPreference(this, SharedPreferencesUtility.TEXT_MESSAGE));
		auditlistview.setAdapter(adapter1);
		auditlistview.setOnItemClickListener(new OnListItemClick());
	}

	public void btnBackClick(View v) {
		finish();
	}

	public void onsettingClick(View v) {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	}

	public void setBackandTitle() {

		TextView txtpageTitle = (TextView) findViewById(R.id.txtpagetitle);

		txtpageTitle.setText("Audit List");

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setText("Back");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Runs on the UI thread from onPostExecute, so it may touch views directly. The eleven fields
	 * read before the inner try are required as well, and a missing one throws to the outer catch,
	 * which keeps the rows already added. Example: a reply of "[]" adds nothing and shows the
	 * no-record text, and the fallback reply "0" is not a JSON array, so the constructor throws
	 * and the outer catch shows it too.
	 */
	public void parseJasonOject(String result) {

		try {
			JSONArray array = new JSONArray(result);

			for (int i = 0; i < array.length(); i++) {
				TechnicianAuditDto techAudit = new TechnicianAuditDto();
				JSONObject object;

				object = array.getJSONObject(i);

				String audit_id = object.getString("Audit_ID");
				String audit_status = object.getString("Audit_Status");
				String audit_auditor_id = object.getString("Audit_Auditor_ID");
				String auditor_name = object.getString("AuditorName");
				String work_order_no = object.getString("Work_Order_No");
				String work_date = object.getString("Work_Date");
				String service_customer_id = object
						.getString("Service_Customer_ID");
				String service_status = object.getString("Service_Status");
				String service_emp_id = object.getString("Service_Emp_ID");
				String techname = object.getString("TechName");
				String customer_name = object.getString("CustomerName");
				// If any contact, location, notes, Temp_ID or detail field is missing, the inner catch
				// below runs and parsing stops there.
				try {

					String customer_email = object.getString("CustomerEmail");
					String customer_cell = object.getString("CustomerCell");
					String customer_address = object
							.getString("CustomerAddress");
					String lat = object.getString("ServiceLat");
					String longi = object.getString("ServiceLong");
					String notes = object.getString("Service_Notes");

					String temp_id = object.getString("Temp_ID");

					techAudit.setAudit_ID(audit_id);
					techAudit.setAudit_Status(audit_status);
					techAudit.setAudit_Auditor_ID(audit_auditor_id);
					techAudit.setAuditorName(auditor_name);
					techAudit.setWork_Order_No(work_order_no);
					techAudit.setWork_Date(work_date);
					techAudit.setService_Customer_ID(service_customer_id);
					techAudit.setService_Status(service_status);
					techAudit.setService_Emp_ID(service_emp_id);
					techAudit.setTechName(techname);
					techAudit.setCustomerName(customer_name);

					techAudit.setCustomerEmail(customer_email);
					techAudit.setCustomerCell(customer_cell);
					techAudit.setCustomerAddress(customer_address);
					techAudit.setServiceLat(lat);
					Log.e("lat while saving in dto","lat while saving in dto"+lat);
					techAudit.setServiceLong(longi);
					Log.e("long while saving in dto","long while saving in dto"+longi);
					techAudit.setService_Notes(notes);

					techAudit.setTemp_ID(temp_id);
					techAudit.setAudit_Type(object.getString("Audit_Type"));
					techAudit.setBefore_Image(object.getString("Before_Image"));
					techAudit.setAfter_Image(object.getString("After_Image"));
					techAudit.setAudio_File(object.getString("Audio_File"));
					techAudit.setNo_Email(object.getString("No_Email"));
					techAudit.setCustomer_Account(object.getString("Customer_Account"));
					techAudit.setService_Work_ID(object.getString("Service_Work_ID"));
					techAudit.setSurveyurl(object.getString("Surveyurl"));
					techAudit.setEurl(object.getString("Eurl"));
					techAudit.setServiceName(object.getString("ServiceName"));

					// Added only after every getString has succeeded, so the list never holds a
					// partly filled record.
					techAuditList.add(techAudit);

				} catch (Exception ex) {
					Log.e("Exception in parserjasonobj", ex.toString());

					if (techAuditList.size() == 0) {
						TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
						txtnorecord.setVisibility(View.VISIBLE);
						auditlistview.setVisibility(View.GONE);
					}
					adapter1.notifyDataSetChanged();
					// an incomplete record stops parsing of the rest
					return;
				}

			}

			Log.e("techAuditList size:", "techAuditList size:"
					+ techAuditList.size());
			adapter1.notifyDataSetChanged();
			 adapter.notifyDataSetChanged();

			// Hides the list and shows txtnorecord only when no row was added; otherwise
			// visibility stays as the layout set it.
			if (techAuditList.size() == 0) {
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				auditlistview.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Log.e("Exception in parserjasonobj", e.toString());
			adapter1.notifyDataSetChanged();

			if (techAuditList.size() == 0) {
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				auditlistview.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Runs on the AsyncTask's worker thread and returns "0" when the post throws. It replaces the
	 * static CommanUtilities.postParameters with a fresh list before adding EmpID and key.
	 */
	public String getAuditList() {

		String response = "0";

		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
				"getaudit"));
		try {
			response = CustomHttpClient.executeHttpPost(
					"https://www.audit-service.example/survey/Handler.ashx", CommanUtilities.postParameters);

			Log.e("Audit List", response);
			// Reached only after a post that did not throw.
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in Audit List", "" + e);
		}

		return response;

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread, so the network call never blocks the UI. The non-cancellable dialog in pg keeps the
	 * user waiting until the reply is parsed.
	 */
	private class AuditListAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(MainActivity.this);
			pg.show();
			pg.setCancelable(false);
			pg.setMessage("Please Wait...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = getAuditList();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pg.dismiss();

			parseJasonOject(result);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with requestLocationUpdates in GetLocation; without it the location manager would
		// keep calling this destroyed activity. locationManager is non-null here because
		// GetLocation runs in onCreate.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}


	public void onBackPressed() {
		super.onBackPressed();
	}

	class OnListItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {

			Log.e("inside onItemClick", "inside onItemClick" + position);

			// position indexes techAuditList, the list handed to adapter1, so the tapped row and
			// its DTO match.
			techAuditDto = techAuditList.get(position);
			Log.e("audit id on click:","audit id on click:" + techAuditDto.getAudit_ID());
			Intent intent = new Intent(getApplicationContext(),CustomerDetailActivity.class);
			// putExtra needs the DTO to be Serializable or Parcelable.
			intent.putExtra("techAuditDto", techAuditDto);
			startActivity(intent);
		}

	}

	/**
	 * Registers this activity for GPS updates every 2000 ms with no minimum distance and offers to
	 * open location settings when GPS is off. It then fills lati and longi from the GPS last known
	 * fix or, failing that, from the network one. These calls need location permission, and
	 * requestLocationUpdates sits outside any try, so a SecurityException from it propagates out
	 * of onCreate.
	 */
	private void GetLocation() {
		Log.e("inside GetLocation method","inside GetLocation method");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);

		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Log.e("gps is disabled going to call createGpsDisabledAlert method","gps is disabled going to call createGpsDisabledAlert method");
			createGpsDisabledAlert(this);
		}else{
			Log.e("Gps is already enabled ","Gps is already enabled ");
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			try {
				if(location != null) {
					lati = location.getLatitude();
					longi = location.getLongitude();
					Log.e("Location in Get location method from gps_provider :",lati + " " + longi);
				}else{
					Log.e("Location in Get location method found to be null " +
							" from gps_provider :","null");
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(location != null){
						lati = location.getLatitude();
						longi = location.getLongitude();
						Log.e("Location in Get location method from network " +
										"provider option is:",
								"Location in Get location method from network provider option is:" + lati + " " + longi);
					}
				}
			} catch (Exception ex) {
				Log.e("exception is:", "exception is:" + ex.toString());
			}
		}

		// Runs whatever the GPS state, so even after the disabled-GPS alert the last known fixes
		// are still tried, GPS first and then network.
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		try {
			if(location != null) {
				lati = location.getLatitude();
				longi = location.getLongitude();
				Log.e("Location in Get location method from gps_provider :",lati + " " + longi);
			}else{
				Log.e("Location in Get location method found to be null " +
						" from gps_provider :","null");
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(location != null){
					lati = location.getLatitude();
					longi = location.getLongitude();
					Log.e("Location in Get location method from network " +
									"provider option is:",
							"Location in Get location method from network provider option is:" + lati + " " + longi);
				}
			}
		} catch (Exception ex) {
			Log.e("exception is:", "exception is:" + ex.toString());
		}

	}

	/**
	 * show() does not block, so GetLocation carries on with its lookups while this non-cancellable
	 * dialog waits for one of its two buttons.
	 */
	public void createGpsDisabledAlert(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("GPS is disabled! Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showGpsOptions();
					}
				});
		builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void showGpsOptions(){
		// Opens the system location settings; 12345 is only the request code handed to
		// startActivityForResult.
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 12345);
	}

	/**
	 * Empty, so the updates requested in GetLocation change nothing and lati and longi keep the
	 * values found at startup.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

}
