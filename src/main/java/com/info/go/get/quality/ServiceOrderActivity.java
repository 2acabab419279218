/*
 * Shows a customer's service orders as a list. onCreate reads the TechnicianAuditDto from the
 * launching intent, wires three navigation buttons, binds an empty list to ServiceOrderAdapter,
 * then starts a background task. The task posts the customer ID to the survey handler off the main
 * thread. On return, the JSON array is parsed into ServiceOrderDto rows appended to the same list
 * instance the adapter holds, and the view is refreshed. When no rows result, a "no record" text
 * takes the list's place.
 */
package com.info.go.get.quality;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.ServiceOrderAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.ServiceOrderDto;
import com.info.dto.TechnicianAuditDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderActivity extends DashBoardActivity {

	ListView serviceorderlistview;
	/**
	 * Backing list shared with the adapter: rows added here appear only after
	 * adapter.notifyDataSetChanged() is called.
	 */
	ArrayList<ServiceOrderDto> serviceorderlist;
	Button btndetail, btnopenissues, btnpastaudits;
	ServiceOrderAdapter adapter;
	
	/**
	 * Received from the launching intent; forwarded to every screen opened by the buttons, and its
	 * customer ID is sent in the list request.
	 */
	TechnicianAuditDto techAuditDto;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the list task.
	 */
	ProgressDialog pg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers TopExceptionHandler as the default handler for uncaught exceptions on every
		// thread of the process, before anything else can fail.
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
		setContentView(R.layout.service_order_list);
		
		// Must be set before the task starts, because getServiceList reads the customer ID from it
		// on the worker thread.
		techAuditDto = (TechnicianAuditDto)(getIntent().getSerializableExtra("techAuditDto"));
		
		initialize();
		setBackandTitle();
		
		// The empty-string argument is ignored; doInBackground takes no input from params.
		new ServiceOrderListAsyncTask().execute("");
		
	}
	
	public void onsettingClick(View view)
	{
		Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * The list is created here, once, so the adapter and parseJasonOject work on the same
	 * instance.
	 */
	public void initialize() {
		btndetail = (Button) findViewById(R.id.btndetail);
		btnopenissues = (Button) findViewById(R.id.btnopenissues);
		btnpastaudits = (Button) findViewById(R.id.btnpastaudits);
		btndetail.setOnClickListener(new OnButtonClick());
		btnopenissues.setOnClickListener(new OnButtonClick());
		btnpastaudits.setOnClickListener(new OnButtonClick());
		serviceorderlistview = (ListView) findViewById(R.id.serviceorderlistview);
		serviceorderlist = new ArrayList<ServiceOrderDto>();
		adapter = new ServiceOrderAdapter(getApplicationContext(),
				serviceorderlist);
		serviceorderlistview.setAdapter(adapter);

	}

	/**
	 * Dispatches by view id; each target screen receives techAuditDto under the same extra key,
	 * and the open-issues screen also gets "From" set to "All".
	 */
	class OnButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btndetail:
				Intent objintent = new Intent(getApplicationContext(),
						CustomerDetailActivity.class); /* CustomerDetail Activity */
				/* pass Audit Id */
				objintent.putExtra("techAuditDto", techAuditDto);
				startActivity(objintent);
				
				break;
			case R.id.btnopenissues:
				objintent = new Intent(getApplicationContext(),
						OpenIssuesActivity.class); /* OpenIssues Activity */
				objintent.putExtra("From", "All");
				objintent.putExtra("techAuditDto", techAuditDto);
				startActivity(objintent);
				break;
			case R.id.btnpastaudits:
				objintent = new Intent(getApplicationContext(),
						PastAuditActivity.class);
				objintent.putExtra("techAuditDto", techAuditDto);
				startActivity(objintent);
				
				break;
			}
		}

	}

	public void setBackandTitle() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Service Order");
	}
	
	/**
	 * Fills the list with fixed sample rows: one "complete" order, then the same second DTO object
	 * added nine times, so those nine rows share one instance. It does not notify the adapter.
	 */
	public void setOrderListData() {

		ServiceOrderDto serviceorderlistdto = new ServiceOrderDto();
		serviceorderlistdto.setDate("23/06/2013");
		serviceorderlistdto.setOrder("43434");
		serviceorderlistdto.setService("Security");
		serviceorderlistdto.setStatus("complete");
		serviceorderlist.add(serviceorderlistdto);
		ServiceOrderDto serviceorderlistdto1 = new ServiceOrderDto();
		serviceorderlistdto1.setDate("04/01/2014");
		serviceorderlistdto1.setOrder("3434");
		serviceorderlistdto1.setService("fencing");
		serviceorderlistdto1.setStatus("incomplete");
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);
		serviceorderlist.add(serviceorderlistdto1);

	}

	public void btnBackClick(View v) {
		finish();
	}

	/**
	 * Expects a JSON array of objects with string keys order, type, status and date; "type" is
	 * stored as the service. For example,
	 * [{"order":"43434","type":"Security","status":"complete","date":"23/06/2013"}] adds one row.
	 */
	@SuppressWarnings("unused")
	public void parseJasonOject(String orderlist) {
		try {

			JSONArray jsonArray = new JSONArray(orderlist);
			// A missing key makes getString throw, which ends the loop; rows added before it stay
			// in the list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				String orderno = jobj.getString("order");
				String servicetype = jobj.getString("type");

				String status = jobj.getString("status");

				String date = jobj.getString("date");

				ServiceOrderDto serviceOrder = new ServiceOrderDto();
				serviceOrder.setDate(date);
				serviceOrder.setOrder(orderno);
				serviceOrder.setService(servicetype);
				serviceOrder.setStatus(status);
				serviceorderlist.add(serviceOrder);
			}
			adapter.notifyDataSetChanged();
			
			// An empty array shows the "no record" text and hides the list.
			if(serviceorderlist.size() == 0) {
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				serviceorderlistview.setVisibility(View.GONE);
				
			} 
			
		} catch (Exception exc) {
			// The catch repeats the refresh and empty check, so a failed request (response "0" is
			// not an array) or bad JSON still shows the placeholder. A partial parse keeps its
			// rows visible.
			Log.e("Exception in parserjasonobj", exc.toString());
			adapter.notifyDataSetChanged();
			if(serviceorderlist.size() == 0) {
				TextView txtnorecord = (TextView) findViewById(R.id.txtnorecord);
				txtnorecord.setVisibility(View.VISIBLE);
				serviceorderlistview.setVisibility(View.GONE);
				
			} 
		}

	}

	/**
	 * Runs on the worker thread. It returns the raw response body, or "0" when the post throws,
	 * and parseJasonOject later turns that into rows.
	 */
	public String getServiceList() {
		String megResponse = "0";
		// The parameter list is a static shared with other screens, so it is replaced with a fresh
		// list before each post.
		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
				"serviceOrderMList"));
		CommanUtilities.postParameters.add(new BasicNameValuePair("custId",
				techAuditDto.getService_Customer_ID()));
		Log.e("service url",
				"service url--http://www.survey-service.example/survey/GoHandler.ashx?key=serviceOrderMList&custId="
						+ techAuditDto.getService_Customer_ID());
		String serviceListUrl = "https://www.survey-service.example/survey/GoHandler.ashx";
		try {
			megResponse = CustomHttpClient.executeHttpPost(serviceListUrl,
					CommanUtilities.postParameters);
			Log.e("Service Order List", megResponse);
			// Reached only when the post returned without throwing.
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in Service Order List", "" + e);
		}
		return megResponse;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread, so only doInBackground does the network call.
	 */
	private class ServiceOrderListAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return getServiceList();
		}

		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(ServiceOrderActivity.this);
			pg.show();
			// Not cancelable, so the user cannot dismiss the dialog before the result arrives.
			pg.setCancelable(false);
			pg.setMessage("Please Wait...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			
			// The dialog closes before parsing, so it also closes when parsing fails.
			pg.dismiss();
			parseJasonOject(result);
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Converts "MMM dd, yyyy HH:mm:ss a" text to "dd/MM/yyyy" using the default locale. For
	 * example, "Jun 23, 2013 10:15:00 AM" becomes "23/06/2013". Unparseable input returns "".
	 */
	public String getDateStringFromString(String date)
	{
		String strdate = "";
		try 
        {
           SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
           Date date1 = sdf.parse(date);
           SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
           strdate = sdf2.format(date1);
           Log.e("Parse SucessFully", "Parse SucessFully" + strdate);
        }
        catch(ParseException pe) 
        {
        	pe.printStackTrace();
        }
		return strdate;
	}
}
