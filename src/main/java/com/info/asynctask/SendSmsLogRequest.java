/*
 * Posts an SMS click log record to the survey web handler in the background, with no dialog and no
 * use of the result. The constructor stores the audit, auditor, work order, employee, work, sent
 * date and customer values. doInBackground ignores its arguments and sends those values under
 * field names from ParameterUtill, together with a fixed key "smsclick". The fields are built in
 * the shared static CommanUtilities.postParameters list, which requestLogForLoginSync replaces
 * with a new list on each call and prepairURL reads. parseResponse turns a SOAP envelope into a
 * string.
 */
package com.info.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.info.commanfunction.ParameterUtill;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SendSmsLogRequest extends AsyncTask<String, String, String> {
	Context context;
	ProgressDialog notificationProgress,pg ;
	/**
	 * Audit_ID through Customer_Name are filled by the constructor and sent by
	 * requestLogForLoginSync.
	 */
	String  MobileDateTime, METHOD_NAME = "SmsClickLog", Audit_ID, Audit_Auditor_ID, Work_Order_No, Service_Emp_ID, Service_Work_ID, Sent_Date, CustomerCell, Customer_Account, Customer_Name;
	String  ActionPerformed, DeviceName, DeviceVersion, AppVersion, IPAddress, UserName, RoleName, UserID, MediaID;
	
	
	
	public SendSmsLogRequest(Context context, String Audit_ID, String Audit_Auditor_ID, String Work_Order_No, 
			String Service_Emp_ID, String Service_Work_ID, String Sent_Date, String CustomerCell, String Customer_Account, String Customer_Name) {
		this.context = context;
		this.Audit_ID = Audit_ID;
		this.Audit_Auditor_ID = Audit_Auditor_ID;
		this.Work_Order_No =  Work_Order_No;
		this.Service_Emp_ID =  Service_Emp_ID;
		this.Service_Work_ID =  Service_Work_ID;
		this.Sent_Date =  Sent_Date;
		this.CustomerCell =  CustomerCell;
		this.Customer_Account =  Customer_Account;
		this.Customer_Name =  Customer_Name;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected String doInBackground(String... arg0) {
		
			// Arguments passed to execute are ignored, and the returned text reaches
			// onPostExecute, which only calls the superclass.
			return requestLogForLoginSync();
		}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}
	public String requestLogForLoginSync() {
		// A new list replaces the shared static one before the nine record fields and the key are
		// added, so earlier parameters don't carry over.
		CommanUtilities.postParameters = new ArrayList<>();
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.smsauditid,  Audit_ID));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.auditorid, Audit_Auditor_ID));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.workorder, Work_Order_No));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.employeeid, Service_Emp_ID));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.customercell, CustomerCell));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.sentdate, Sent_Date));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.workid, Service_Work_ID));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.accountno, Customer_Account));
		CommanUtilities.postParameters.add(new BasicNameValuePair(ParameterUtill.customername, Customer_Name));
		// The fixed key value "smsclick" goes with every record sent by this class.
		CommanUtilities.postParameters.add(new BasicNameValuePair("key", "smsclick"));
		
		
		// If the post throws, the exception is logged, the empty string is returned, and
		// prepairURL is skipped.
		String response = "";
		try {
			response = CustomHttpClient.executeHttpPost("https://www.survey-service.example/survey/GoHandler.ashx", CommanUtilities.postParameters);
			Log.e("response SMS LOG ", response);
			// Runs only after a post that didn't throw, and logs the parameters in query-string
			// form.
			prepairURL();
		} catch (Exception e) {
			Log.e("Problem in SMS LOG", "" + e);
		}
		return response;
	}
	
	/**
	 * Builds the same joined form as a GET URL. For example, fields a=1 and b=2 give the handler
	 * URL followed by "?a=1&b=2", with the trailing "&" removed first.
	 */
	public String prepairURL() {
		Log.e("POST PARAMETERS", ""+CommanUtilities.postParameters.size());
		String parameter="";
		for(int j=0;j<CommanUtilities.postParameters.size();j++){
			parameter+=CommanUtilities.postParameters.get(j).getName()+"="+CommanUtilities.postParameters.get(j).getValue()+"&";
		}
		if(parameter.length()>0)
            /*Removes the extra & attached at last*/
			parameter=parameter.substring(0, parameter.length()-1);
		String uRL="https://www.survey-service.example/survey/GoHandler.ashx"+"?"+parameter;
		Log.e("url SMS", uRL);
		return uRL;
	}
	
/**
 * The source argument is used as the log tag. A primitive response is returned as its text, a
 * complex response becomes the literal "[]", and a SOAP fault is logged and gives an empty string.
 */
public String parseResponse(SoapSerializationEnvelope envelope,String source) {
		
		String tempStr = "";
		SoapObject soap = null;
		try {

			if(envelope.getResponse() instanceof SoapPrimitive){
				tempStr = envelope.getResponse().toString();
				
				Log.e(source, " Local "+tempStr);
			}
			else{
				soap = (SoapObject) envelope.getResponse();
				// The complex object's content is only logged. Callers get "[]" whatever it holds.
				tempStr = "[]";
				Log.e(source, soap + " Server ");
			}
		} catch (SoapFault e) {
			// On a fault, tempStr keeps its initial empty value, which is what is returned.
			Log.e("Eroor in Parsing", e.toString());
		}
		return tempStr;
	}
}
