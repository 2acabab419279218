/*
 * Shows the details of one service order for the audit passed in the launching intent. onCreate
 * binds seven TextViews, then a background task posts the audit ID with key "orderdetail". On
 * return, parseJasonOject builds a ServiceOrderDetailDto into the field dto and sends message 1 to
 * updateUIHandler, which copies the DTO into the views. Messages are handled only after parsing
 * returns, so with several array elements every queued update shows the last one.
 */
package com.info.go.get.quality;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.ServiceOrderDetailDto;
import com.info.dto.TechnicianAuditDto;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderDetail extends DashBoardActivity {

	ProgressDialog pg;
	TextView txtWorkOrderId, txtServiceType, txtServiceStatus, txtServiceDate,
			txtTechnicianName, txtCustomerName, txtNotes;
	TechnicianAuditDto techAuditDto;
	/**
	 * Most recently parsed detail; replaced on each loop pass and read by setServiceOrderDetail.
	 */
	ServiceOrderDetailDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_new);
		// Uses the same extra key that ServiceOrderActivity puts on its intents.
		techAuditDto = (TechnicianAuditDto)getIntent().getSerializableExtra("techAuditDto");
		initialize();
		setBackandTitle();
		new DownloadServiceOrderDetail().execute("");
	}
	
	public void setBackandTitle() 
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Service Order Detail");
	}
	
	public void btnBackClick(View v) 
	{
		// Unregisters LOGOUT_Reciver, inherited from DashBoardActivity, before the screen closes.
		unregisterReceiver(LOGOUT_Reciver);
		finish();
	}

	public void initialize() 
	{
		txtWorkOrderId = (TextView) findViewById(R.id.txtWorkOrderID);
		txtServiceType = (TextView) findViewById(R.id.txtserviceType);
		txtServiceStatus = (TextView) findViewById(R.id.txtserviceStatus);
		txtServiceDate = (TextView) findViewById(R.id.txtserviceDate);
		txtTechnicianName = (TextView) findViewById(R.id.txttechName);
		txtCustomerName = (TextView) findViewById(R.id.txtcustomerName);
		txtNotes = (TextView) findViewById(R.id.txtnotes);		
	}

	public void onsettingClick(View view) {
		Intent intent = new Intent(getApplicationContext(),
				SettingsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Reads seven string keys per element, such as Work_Order_No and Service_Notes; a missing key
	 * throws and skips the remaining elements.
	 */
	@SuppressWarnings("unused")
	public void parseJasonOject(String orderlist) 
	{
		try 
		{
			JSONArray jsonArray = new JSONArray(orderlist);
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				dto = new ServiceOrderDetailDto();
				JSONObject jobj = jsonArray.getJSONObject(i);
				String workid = jobj.getString("Work_Order_No");
				String workdate = jobj.getString("Work_Date");				
				String customername = jobj.getString("CustomerName");
				String servicestatus = jobj.getString("Service_Status");
				String techname = jobj.getString("TechName");
				String servicenotes = jobj.getString("Service_Notes");
				String servicename = jobj.getString("Service_Name");
				
												
				dto.setWorkOrderId(workid);
				dto.setServiceDate(workdate);
				dto.setCustomername(customername);
				dto.setServiceStatus(servicestatus);
				dto.setTechnicianName(techname);
				dto.setNotes(servicenotes);
				dto.setServiceType(servicename);
				// Updates are posted to the handler rather than applied here, so they run after
				// this method returns.
				updateUIHandler.sendEmptyMessage(1);
			}
			
		} catch (Exception exc) 
		{
			Log.e("Exception in parsing", exc.toString());
		}
	}
	
	/**
	 * Runs on the worker thread and sends the audit ID as a string under "aId". It returns the
	 * response, or "0" if the post throws.
	 */
	public String getServiceOrderDetail() 
	{
		String megResponse = "0";
		CommanUtilities.postParameters = new ArrayList<>();	
		CommanUtilities.postParameters.add(new BasicNameValuePair("aId", String.valueOf(techAuditDto.getAudit_ID())));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key", "orderdetail"));
		String orderDetailUrl = "https://www.survey-service.example/survey/GoHandler.ashx";
		try {
			megResponse = CustomHttpClient.executeHttpPost(orderDetailUrl, CommanUtilities.postParameters);
			Log.e("Audit List", megResponse);
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in Audit List", ""+e);
		}
		return megResponse;
	}
	
	/**
	 * Created during activity construction on the UI thread, so its messages run on that thread
	 * and may touch views.
	 */
	Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			

			case 1:
				setServiceOrderDetail();
				break;

			default:
				break;
			}
		}
	};
	
	public void setServiceOrderDetail()
	{
		txtCustomerName.setText(dto.getCustomername());
		// Notes are rendered as HTML, so markup in Service_Notes becomes formatting.
		txtNotes.setText(Html.fromHtml(dto.getNotes()));
		txtServiceDate.setText(dto.getServiceDate());
		txtServiceStatus.setText(dto.getServiceStatus());
		txtServiceType.setText(dto.getServiceType());
		txtTechnicianName.setText(dto.getTechnicianName());
		txtWorkOrderId.setText("Work Order # : " + dto.getWorkOrderId());
	}

	/**
	 * Same pattern as the list screen: progress dialog on the UI thread, post on a worker thread,
	 * then dismiss and parse.
	 */
	class DownloadServiceOrderDetail extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) 
		{
			return getServiceOrderDetail();
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pg.dismiss();
			parseJasonOject(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() 
		{
			pg = new ProgressDialog(ServiceOrderDetail.this);
			pg.show();
			pg.setCancelable(false);
			pg.setMessage("Please Wait...");
			super.onPreExecute();
		}

	}

}
