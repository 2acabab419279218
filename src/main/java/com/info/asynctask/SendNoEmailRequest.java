/*
 * Sends a request to the survey web handler in the background, shows a cancellable "Sending..."
 * dialog while it runs, and reports success in a dialog. The single execute argument must be
 * "auditId,companyKey". The constructor's key is sent as the "key" parameter, and the customer
 * message is added only when onDemandSurvey equals "True" in any case. Parameters are built in the
 * shared static CommanUtilities.postParameters list, which sendNoEmail replaces with a new list on
 * each call and prepairURL reads.
 */
package com.info.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.SharedPreference;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SendNoEmailRequest extends AsyncTask<String, String, String> {
	Context context;
	String key;
	ProgressDialog pg ;
	String auditId="0";
	boolean recordUpdate;
	String customerMessage;
	String onDemandSurvey;
	public SendNoEmailRequest(Context context, String key,boolean recordUpdate,String customerMessage,String onDemandSurvey) {
		this.context = context;
		this.key = key;
		this.recordUpdate=recordUpdate;
		this.customerMessage=customerMessage;
		this.onDemandSurvey=onDemandSurvey;
	}
	@Override
	protected String doInBackground(String... params) {
		// "12,ABC" gives auditId 12 and companyKey ABC. "12" or "12,A,B" fail the length check,
		// log an error and return null. "12," also fails, because split drops the trailing empty
		// part.
		String[] arr = params[0].split(",");
		if(arr.length==2){
			// Kept in the field so onPostExecute can store the no-email flag under this audit id.
			auditId=arr[0];
			return sendNoEmail(arr[0],arr[1],key,customerMessage);
		} else{
			Log.e("problem in sendnotemail", params[0]);
			return null;
		}
	}
	@Override
	protected void onPreExecute() {
		pg = new ProgressDialog(context);
		pg.setCancelable(true);
		pg.setMessage("Sending...");
		pg.show();
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String result) {
		pg.dismiss();
		// Trimming and lowercasing make " OK\n" count as success. A null result or any other text
		// only closes the dialog, with no message.
		if(result != null && result.toLowerCase().trim().equals("ok")){
			if(key.equals("noEmail")){
				// Only the "noEmail" key records "true" under the audit id in shared preferences.
				SharedPreference.setSharedPrefer(context, auditId, "true");
			}
			if(!recordUpdate){
				CommanFunction.AboutBox("Sent Successfully", context);
			}else
				CommanFunction.AboutBox("Order Updated and email Sent Successfully", context);
		}
		
		super.onPostExecute(result);
	}
	public String sendNoEmail(String aId,String companyKey,String emailKey,String customerMessage) {
		String response = null;
		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair("aId", ""
				+ aId));
		CommanUtilities.postParameters.add(new BasicNameValuePair("key",
				emailKey));
		CommanUtilities.postParameters.add(new BasicNameValuePair("companyKey",
				companyKey));
		if(onDemandSurvey.equalsIgnoreCase("True")){
			CommanUtilities.postParameters.add(new BasicNameValuePair("customermessage",
					customerMessage));
		}
		// If the post throws, "0" is returned, and onPostExecute treats it as failure.
		response="0";
		// Called for its log output only, which shows the parameters as a query string.
		prepairURL();
		try {
			response = CustomHttpClient.executeHttpPost("https://www.survey-service.example/survey/GoHandler.ashx", CommanUtilities.postParameters);
			Log.e("sendNoEmail response", response);
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in sendNoEmail", "" + e);
		}
		return response;
	}
	/**
	 * Joins each name=value pair with "&" and removes the trailing "&". For example, aId 12, key
	 * noEmail and companyKey ABC give the handler URL followed by
	 * "?aId=12&key=noEmail&companyKey=ABC". An empty list gives a URL ending in "?".
	 */
	public String prepairURL() {
		Log.e("POST PARAMETERS", ""+CommanUtilities.postParameters.size());
		String parameter="";
		for(int j=0;j<CommanUtilities.postParameters.size();j++){
			parameter+=CommanUtilities.postParameters.get(j).getName()+"="+CommanUtilities.postParameters.get(j).getValue()+"&";
		}
		if(parameter.length()>0)
			parameter=parameter.substring(0, parameter.length()-1);
		String uRL="https://www.survey-service.example/survey/GoHandler.ashx"+"?"+parameter;
		Log.e("url", uRL);
		return uRL;
	}
}
