/*
 * Shows the technician's past audits in the same activity_main layout as MainActivity. onCreate
 * reads the userId extra, builds a HistoryListAdapter over techAuditList, and starts an AsyncTask
 * that posts the id with the key techpastaudit off the UI thread. The reply is parsed on the UI
 * thread into TechnicianAuditDto rows, or the no-record text is shown when none were added.
 * Tapping a row opens CustomerDetailActivity with that row's DTO. This screen registers no
 * location listener and never assigns lati and longi, so the adapter receives 0.0 for both.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.HistoryListAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryActivity extends DashBoardActivity{

	ProgressDialog pg;
	ListView auditlistview;
	
	ArrayList<AuditDto> auditlist;
	ArrayList<TechnicianAuditDto> techAuditList;
	
	
	/**
	 * Static, so the id set by onCreate is shared by every instance and read by getAuditList on
	 * the worker thread; a missing userId extra gives 0.
	 */
	public static int id;
	
	public static AuditDto auditDto;
	
	public TechnicianAuditDto techAuditDto;
	
	Dialog dialog2;
	
	HistoryListAdapter adapter1;
	
	LocationManager locationManager;
	double lati,longi;
	Location location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed on each onCreate as the default handler for uncaught exceptions in threads
		// that have none of their own.
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(MyHistoryActivity.this));


		setContentView(R.layout.activity_main);

		// The intent must carry extras, because a null getExtras() would throw here.
		id = getIntent().getExtras().getInt("userId");
		Log.e("userid", "" + id);

		initialize();

		setBackandTitle();

		new AuditListAsyncTask().execute("");

	}

	
	public void initialize() {

		auditlistview = (ListView) findViewById(R.id.auditlistview);
		auditlist = new ArrayList<AuditDto>();

		techAuditList = new ArrayList<TechnicianAuditDto>();

		adapter1 = new HistoryListAdapter(techAuditList, this, lati,longi);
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

		// Unlike MainActivity, this screen puts its title in the support action bar, which must
		// exist under the activity's theme.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("My History");	}

	

	/**
	 * Follows the same rules as MainActivity's parser. A missing key among the first eleven jumps
	 * to the outer catch, and a missing later key ends parsing through the inner catch; in both
	 * cases the rows already added are kept. A reply of "0" from a failed post is not a JSON
	 * array, so it lands in the outer catch, which shows the no-record text.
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
				String service_customer_id =  object.getString("Service_Customer_ID");
				String service_status = object.getString("Service_Status");
				String service_emp_id = object.getString("Service_Emp_ID");
				String techname = object.getString("TechName");
				String customer_name = object.getString("CustomerName");
				try {
					
					String customer_email = object.getString("CustomerEmail");
					String customer_cell = object.getString("CustomerCell");
					String customer_address = object.getString("CustomerAddress");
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

					// Added only once every field has been read, so no half-filled DTO enters the
					// list.
					techAuditList.add(techAudit);

				} catch (Exception ex) {
					Log.e("Exception in parserjasonobj", ex.toString());

					if(techAuditList.size() == 0){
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

			if(techAuditList.size() == 0){
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				auditlistview.setVisibility(View.GONE);
			}
			
		}  
		
		catch (Exception e) {
			Log.e("Exception in parserjasonobj", e.toString());
			adapter1.notifyDataSetChanged();

			if(techAuditList.size() == 0){
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				auditlistview.setVisibility(View.GONE);
			}

		}
	}

	

	/**
	 * Replaces the static CommanUtilities.postParameters with EmpID and the techpastaudit key,
	 * posts them on the worker thread, and returns the body, or "0" if the post throws. prepairURL
	 * runs only after a post that succeeded.
	 */
	public String getAuditList() {

		String response = "0";

		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
		"techpastaudit"));
		try {
			response = CustomHttpClient.executeHttpPost(
					"https://www.audit-service.example/survey/Handler.ashx", CommanUtilities.postParameters);

			Log.e("Audit List", response);
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in Audit List", "" + e);
		}

		return response;
		
	}

	

	/**
	 * Shows a non-cancellable wait dialog on the UI thread and fetches in doInBackground on a
	 * worker thread. It then dismisses the dialog and parses the reply back on the UI thread.
	 */
	private class AuditListAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(MyHistoryActivity.this);
			pg.show();
			pg.setCancelable(false);
			pg.setMessage("Please Wait...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return getAuditList();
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
		super.onDestroy();
	}


	
	public void onBackPressed() {
		super.onBackPressed();
	
	}

	class OnListItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			
			Log.e("inside onItemClick","inside onItemClick"+position);
			
			// position indexes techAuditList, the list handed to adapter1.
			techAuditDto = techAuditList.get(position);
			Log.e("audit id on click:","audit id on click:"+techAuditDto.getAudit_ID());
			Intent intent = new Intent(getApplicationContext(),CustomerDetailActivity.class);
			// putExtra needs the DTO to be Serializable or Parcelable.
			intent.putExtra("techAuditDto", techAuditDto);
			startActivity(intent);
		}

	}
	/**
	 * Shows a non-cancellable prompt: Enable GPS opens location settings through showGpsOptions,
	 * and No Thanks only closes the dialog.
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
		// 12345 is only the request code passed with the settings intent.
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 12345);
	}
}
