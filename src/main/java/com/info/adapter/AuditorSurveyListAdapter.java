/*
 * A list adapter that shows technician audits with customer, work order, status, contact, account
 * and a straight-line distance in miles from the technician's coordinates. Rows are tinted green
 * when a stored preference under the audit id, or the id plus "saveAudit", is "true". filter()
 * rebuilds the shown list from a full copy taken at construction. Private helpers send or compose
 * SMS notices, confirm a no-email request, and fetch driving time from a directions service. The
 * async tasks share the progress dialog in pg: each creates it in onPreExecute, and the dismiss
 * calls elsewhere expect it to exist.
 */
package com.info.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.info.asynctask.SendNoEmailRequest;
import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.SharedPreference;
import com.info.dto.TechnicianAuditDto;
import com.info.go.get.quality.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditorSurveyListAdapter  extends BaseAdapter  {


	
	 LayoutInflater inflater;
	/**
	 * This is the same list object the caller passed in, so filter() clears and refills the
	 * caller's list too.
	 */
	ArrayList<TechnicianAuditDto> listAudit;
	Context context;
	/**
	 * Shared progress dialog: created by an async task's onPreExecute and dismissed by that task
	 * or by the SMS receivers.
	 */
	ProgressDialog pg;
	/**
	 * Snapshot of every audit taken once in the constructor; filter() always rebuilds from it, so
	 * items added to listAudit later are dropped on the next filter.
	 */
	private ArrayList<TechnicianAuditDto> arraylist;
	double lon1,lat1;
	String techName;
	/**
	 * Set by GetTravelTimeDestance from the directions response: seconds, and whole kilometres
	 * after integer division.
	 */
	int timeToDestination,distanceToDestination;
	public AuditorSurveyListAdapter (ArrayList<TechnicianAuditDto> listAudit,
			Context context,double lat1,double lon1,String techname)
	{
		super();
		this.listAudit = listAudit;
		this.context = context;
		this.lat1=lat1;
		this.lon1=lon1;
		this.techName=techname;
		this.arraylist = new ArrayList<TechnicianAuditDto>();
		this.arraylist.addAll(listAudit);
		 Log.e("Log.e"," constructor ");
	}

	@Override
	public int getCount() {
		return listAudit.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The audit id string must be numeric, or parseInt throws NumberFormatException.
		return  Integer.parseInt(listAudit.get(position).getAudit_ID());
	}
int p;
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);

		View v = inflater.inflate(R.layout.audit_new_layout, null);

		TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
	
		TextView workOrderId = (TextView) v.findViewById(R.id.workOrderId);
		TextView status = (TextView) v.findViewById(R.id.status);
		TextView contactNo=(TextView)v.findViewById(R.id.contactNo);
	
	
		AppCompatButton btnNotify = (AppCompatButton)v.findViewById(R.id.btnNotify);
		TextView distanceTxt = (TextView) v.findViewById(R.id.distanceTxt);
		TextView customerAccount = (TextView) v.findViewById(R.id.customerAccount);
		AppCompatButton btnNoAudit = (AppCompatButton)v.findViewById(R.id.btnnoemail);
	SharedPreferences pref=	context.getSharedPreferences("permissionPref", Context.MODE_APPEND);
	String permission=pref.getString("Permission", "");
	
// Both action buttons are hidden for every row, so the row itself offers no notify or no-email
// action.
btnNotify.setVisibility(View.GONE);
btnNoAudit.setVisibility(View.GONE);
		customerNameTxt.setText(listAudit.get(position).getCustomerName());
		workOrderId.setText(listAudit.get(position).getWork_Order_No());
		status.setText(listAudit.get(position).getAudit_Status());
		contactNo.setText(listAudit.get(position).getCustomerCell());
		customerAccount.setText(listAudit.get(position).getCustomer_Account());
		
		
	    double destlat=0,destlong=0;
		String lat=CommanFunction.checkString(listAudit.get(position).getServiceLat(),"");
		if(!lat.equals(""))
		{
			
			
		}
		String lon=CommanFunction.checkString(listAudit.get(position).getServiceLong(),"");
		if(!lon.equals("")){
			
			
		}
		// If either coordinate is null or not a number, the exception is caught and that
		// coordinate stays 0. A row with bad data is then measured against 0,0.
		try {
			destlat=Double.valueOf(listAudit.get(position).getServiceLat());
			destlong=Double.valueOf(listAudit.get(position).getServiceLong());
			} catch (Exception e) {
			e.printStackTrace();
			}
				
		
		
		float distanceInMeters=distanceBetween(lat1, lon1, destlat, destlong);
		Log.e("distanceInMeters ----", "distanceInMeters----"+distanceInMeters);
		float distanceImKm=distanceInMeters/1000;
		Log.e("distanceImKm ----", "distanceImKm----"+distanceImKm);
		// Metres become kilometres and then miles at 0.62137 per km, rounded to two places. For
		// example, 5000 m gives 5 km, 3.10685 mi and the text "3.11  miles".
		String dis=	round(distanceImKm*0.62137f, 2)+"  miles";
     distanceTxt.setText(dis);
			
			// The green tint is set if either preference flag is "true". Later checks can only
			// turn a row green and never clear the tint.
			String is_audit = SharedPreference.getSharedPrefer(context,listAudit.get(position).getAudit_ID());
	
			if (is_audit.equals("true")) {
				v.setBackgroundResource(R.drawable.gridgreen);

			} 
			
			String is_audit1 = SharedPreference.getSharedPrefer(context,listAudit.get(position).getAudit_ID()+"saveAudit");

			if (is_audit1.equals("true")) {
				v.setBackgroundResource(R.drawable.gridgreen);

			}
		
				
		
		return v;
	}
	/**
	 * Wraps both points in Location objects so Location.distanceTo can return the distance in
	 * metres.
	 */
	public static float distanceBetween(double fromLat, double fromLong, double toLat, double toLong) {
        Location fromLocation = new Location("");
        fromLocation.setLatitude(fromLat);
        fromLocation.setLongitude(fromLong);
        Location toLocation = new Location("");
        toLocation.setLatitude(toLat);
        toLocation.setLongitude(toLong);
        return fromLocation.distanceTo(toLocation);
    }
	 public static float round(float value, int places) {
	        // Goes through Float.toString so BigDecimal rounds the printed decimal and not the
	        // float's binary expansion. HALF_UP then turns 3.10685 into 3.11.
	        BigDecimal bd = new BigDecimal(Float.toString(value));
	        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
	        return bd.floatValue();
	    }

	
	/**
	 * Sends a text through SmsManager. Receivers registered on the SMS_SENT and SMS_DELIVERED
	 * actions show a toast for each result code.
	 */
	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				new Intent(DELIVERED), 0);
		// ---when the SMS has been sent---
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "SMS sent",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, "Generic failure",
							Toast.LENGTH_SHORT).show();
					// The failure and delivery branches dismiss pg, so a progress dialog must
					// already have been created before this send.
					pg.dismiss();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, "No service",
							Toast.LENGTH_SHORT).show();
					pg.dismiss();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT)
							.show();
					pg.dismiss();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT)
							.show();
					pg.dismiss();
					break;
				}
			}
		}, new IntentFilter(SENT));
		// ---when the SMS has been delivered---
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "SMS delivered",
							Toast.LENGTH_SHORT).show();
					pg.dismiss();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					pg.dismiss();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}
	 /**
	  * Asks for confirmation, then fills the user's saved message template with the customer,
	  * technician, travel time, profile URL and address. It then opens the device's SMS app
	  * addressed to phoneNumber. Every text argument must be non-null: trim() and String.replace
	  * throw on null.
	  */
	 private void createMessageAlert(final String phoneNumber,final String customerName, final String techName,final String profileURL,final String TravelTime,final String address) {
		    	
		       
		        	
		        	 AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		        		// The button labels are swapped against their roles: the positive button
		        		// reads "No" and only cancels, and the negative "Yes" button does the
		        		// sending.
		        		dialog.setMessage("Are you sure you want to Send Message?").setCancelable(
		        				false).setPositiveButton("No", new DialogInterface.OnClickListener() {
		        					public void onClick(DialogInterface dialog, int id) {
		        						
		        									dialog.cancel();
		        								}
		        					});
		        		dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        					public void onClick(DialogInterface dialog, int id) {
		        						SharedPreferences checkLoginState = context.
		        								getSharedPreferences("checkedLoginState", 
		        										Context.MODE_APPEND);
		        						String userId = checkLoginState.getString("userId","0");
		        						
		        						
		        						SharedPreferences preferences=context.getSharedPreferences("MessagePref", Context.MODE_APPEND);
		        						// The template is stored per user under "message" plus the
		        						// logged-in user id. The id falls back to "0" when no
		        						// login is stored.
		        						String defaultMessage=preferences.getString("message"+userId, "");
		        							defaultMessage=	defaultMessage.replace("##CustomerName##", customerName);
		        							defaultMessage=	defaultMessage.replace("##TechName##",techName);
		        							defaultMessage=	defaultMessage.replace("##Time##",TravelTime);
		        							defaultMessage=	defaultMessage.replace("##EprofileUrl##",profileURL.trim());
		        							// The space before the placeholder is replaced too, so
		        							// "Visit ##Address##" with "12 High St" becomes
		        							// "Visit12 High St".
		        							defaultMessage=	defaultMessage.replace(" ##Address##",address);
		        							// An empty or all-whitespace template sends message 0
		        							// to updateUIHandler, which asks the user to save a
		        							// message in settings first.
		        							if(defaultMessage.toString().equalsIgnoreCase("") || defaultMessage.toString().trim().length() == 0 ){
		        								
		        								updateUIHandler.sendEmptyMessage(0);
		        							}
		        							else{
		        							try {			
		        			                    
		        			                	// The smsto: URI with the sms_body extra opens the
		        			                	// SMS app prefilled, without sending. Any failure to
		        			                	// start it shows a device-compatibility toast.
		        			                	Uri uri = Uri.parse("smsto:"+phoneNumber);
		        			                	Intent it = new Intent(Intent.ACTION_SENDTO,uri);
		        			                	
		        			                	it.putExtra("sms_body", defaultMessage.trim());
		        			                	context.startActivity(it);
		        			                 
		        			                 } catch (Exception e) {
		        			                 Log.e("Exception",e.toString());
		        			                 Toast.makeText(context,"Your Device is not compatible",Toast.LENGTH_LONG).show();
		        			                 }
		        							}
		        							
		        							dialog.cancel();
		        											
		        								}
		        					
		        					 });
		        		AlertDialog alert = dialog.create();
		        			alert.show();
		        		
		        		
		        	
		        	
		        
		    }
	 /**
	  * Shows a cancelable "Sending Message" dialog, then checks the saved template in the
	  * background. If the template is empty it signals updateUIHandler; otherwise it only logs the
	  * first parameter with the template.
	  */
	 private class messageSendingLoader extends AsyncTask<String, String, String> {
			
			Thread t1;
			
			
			@Override
			protected void onPreExecute() {
				pg=new ProgressDialog(context);
				pg.setCancelable(true);
				pg.setMessage("Sending Message");
				pg.show();
				 
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				

				SharedPreferences checkLoginState = context.
						getSharedPreferences("checkedLoginState", 
								Context.MODE_APPEND);
				String userId = checkLoginState.getString("userId","0");
				
				SharedPreferences preferences=context.getSharedPreferences("MessagePref", Context.MODE_APPEND);
				String defaultMessage=preferences.getString("message"+userId, "");
				if(defaultMessage.toString().equalsIgnoreCase("") || defaultMessage.toString().trim().length() == 0 ){
					pg.dismiss();
					updateUIHandler.sendEmptyMessage(0);
				
				}
				else{
					Log.e("params[0]", params[0]+defaultMessage);
				}
				
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				pg.dismiss();

				
				
				super.onPostExecute(result);
			}
			
		}
/**
 * A Handler built with the no-argument constructor binds to the Looper of the constructing thread.
 * The adapter must therefore be created on a thread with a Looper, such as the UI thread, and
 * messages run there.
 */
@SuppressWarnings("deprecation")
			@SuppressLint("HandlerLeak")
			Handler updateUIHandler=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0){
						CommanFunction.AboutBox("Save custom message in settings before sending notification.", context);
					}
					
					
				}
				
				
			};
			
	 
	 /**
	  * After a "Yes" confirmation, starts a SendNoEmailRequest for this audit. As in the message
	  * dialog, the positive button is labelled "No" and only cancels.
	  */
	 private void createEmailAlert(final String audit_id, final String ckey) {
	    	
	    	
	    	
	    	
	        
        	 AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        		dialog.setMessage("Email To Customer ?").setCancelable(
        				false).setPositiveButton("No", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						
        									dialog.cancel();
        								}
        					});
        		dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
        			@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int id) {
        				// The task receives one comma-joined parameter, for example audit id 42
        				// and key "k9" give "42,k9".
        				new SendNoEmailRequest(context,
        						"remindersms",false,"","").execute(audit_id+","+ckey);
        								
        				dialog.cancel();
        			}
        				});
        	
        		AlertDialog alert = dialog.create();
        			alert.show();
        		
        		
        	
        	
        
    }
		    
			
	 // Decodes an encoded polyline string into a list of coordinates
	 private List<LatLng> decodePoly(String encoded) {

		    // Each point is stored as two variable-length numbers. Every character minus 63
		    // carries 5 data bits, low chunk first, and a value of 32 or more means another chunk
		    // follows. A truncated string runs past its end, and charAt throws.
		    List poly = new ArrayList();
		    int index = 0, len = encoded.length();
		    int lat = 0, lng = 0;
		    
		 
		    while (index < len) {
		         int b, shift = 0, result = 0;
		         do {
		            b = encoded.charAt(index++) - 63;
		            result |= (b & 0x1f) << shift;
		            shift += 5;
		        } while (b >= 32);

		        // The lowest bit holds the sign: result 4 gives +2, and result 3 gives ~1, which
		        // is -2. Each value is a delta added to the running latitude, or longitude below.
		        int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
		        lat += dlat;

		        shift = 0;
		        result = 0;

		       do {
		           b = encoded.charAt(index++) - 63;
		           result |= (b & 0x1f) << shift;
		           shift += 5;
		       } while (b >= 32);

		       int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
		       lng += dlng;
		       
		      
		       // The running totals are integers scaled by 100000, so 3850000 becomes 38.5
		       // degrees.
		       LatLng p = new LatLng((((double) lat / 1E5)),
		                 (((double) lng / 1E5)));
		       poly.add(p);
		       
		        
		        
		    }
		 
		   
		    return poly;
		}
			  
			 /**
			  * Blocking HTTP call, so it must run off the UI thread; GetTravelTimeDestance calls
			  * it from doInBackground. It returns the directions response as text, one "\n" per
			  * line read.
			  */
			 public String calculateDistance(double lat1,double  lng1, double   lat2,double  lng2)
		    			{
		    			
		    				 String url = getUrl(lat1+","+lng1, lat2+","+lng2);
		    		    		Log.e("url", url);
		    		            InputStream is = null;

		    	            try {
		    	                   DefaultHttpClient httpClient = new DefaultHttpClient();
		    	                   HttpPost httpPost = new HttpPost(url);
		    	                   HttpResponse httpResponse = httpClient.execute(httpPost);
		    	                   HttpEntity httpEntity = httpResponse.getEntity();
		    	                   is = httpEntity.getContent();           
		    	           } catch (Exception e) {
		    	                   Log.e("log_tag", "Error in http conection"+e.toString());
		    	           }

		    	             	            String json = "";
		    	            try {
		    	                   // If the request failed, is is null, so creating the reader
		    	                   // throws. That exception is caught and the method returns "".
		    	                   BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
		    	                   StringBuilder sb = new StringBuilder();
		    	                   String line = null;
		    	                   while ((line = reader.readLine()) != null) {
		    	                           sb.append(line + "\n");
		    	                   }
		    	                   json = sb.toString();    	                  
		    	           } catch (Exception e) {
		    	                   Log.e("log_tag", "Error converting result "+e.toString());
		    	           } finally {
		    	                   // Closing the body also hands the connection back to the client.
		    	                   IOUtils.closeQuietly(is);
		    	           }

		    	            return json;
		    			}
			 /**
			  * Both points are URL-encoded, so the comma in "12.5,77.1" becomes "12.5%2C77.1". An
			  * encoding failure is swallowed and returns whatever was appended so far.
			  */
			 public static String getUrl(String origin, String destination) {

			        StringBuffer urlString = new StringBuffer();

			        try {
			            urlString.append("http://maps.google.com/maps/api/directions/json");
			            urlString.append("?origin=");
			            urlString.append(URLEncoder.encode(origin.toString(), "UTF-8"));
			            urlString.append("&destination=");
			            urlString.append(URLEncoder.encode(destination.toString(), "UTF-8"));
			            urlString.append("&sensor=false");

			        } catch (Exception e) {}

			        return urlString.toString();
			    }
			
			 
			 /**
			  * Formats as hours:minutes and drops leftover seconds; 3725 s gives 1 h and 2 min,
			  * "01:02". Hours above 99 print in full, for example "100:00".
			  */
			 private String getDurationString(int seconds) {

			        int hours = seconds / 3600;
			        int minutes = (seconds % 3600) / 60;
			        seconds = seconds % 60;
			        String time=twoDigitString(hours) + ":" + twoDigitString(minutes);
			        	return time;
			    }

			    /**
			     * Pads values 0 to 9 to two digits; 7 gives "07", and 12 is returned as is.
			     */
			    private String twoDigitString(int number) {

			        if (number == 0) {
			            return "00";
			        }

			        if (number / 10 == 0) {
			            return "0" + number;
			        }

			        return String.valueOf(number);
			    }
			
			/**
			 * Fetches directions from the technician's point to one audit's service point, then
			 * opens the message dialog for the audit at pos with the driving time filled in.
			 */
			class GetTravelTimeDestance extends AsyncTask<String, String, String>
				{
				 double srclat,srclng,destlat,destlng;
				 int pos;
				public GetTravelTimeDestance(int position,double srcLat,double srcLong,double deslat1,double destLng1) {
					srclat=srcLat;
					 srclng=srcLong;
					 destlat=deslat1;
					destlng=destLng1;
					pos=position;
					
				}
				
				@Override
				protected String doInBackground(String... params) {
					
				return	calculateDistance(srclat, srclng, destlat, destlng);
					
					
				}
				
				@Override
				protected void onPostExecute(String result) {
					pg.dismiss();
					try {
						JSONObject jObject= new JSONObject(result);
						 JSONArray jRoutes = (JSONArray) jObject.get("routes");
				            
				            // With no routes the dialog opens with "N/A" as the time. The
				            // getJSONObject(0) call below then throws JSONException on the empty
				            // array, and the catch only logs it.
				            if(jRoutes.length()<1) {
				            	Log.e("error", "no route");
				            	createMessageAlert(listAudit.get(pos).getCustomerCell(),listAudit.get(pos).getCustomerName(),techName, listAudit.get(pos).getEurl(),"N/A",listAudit.get(pos).getCustomerAddress());
				            }
				            JSONObject jRoute = jRoutes.getJSONObject(0);

				            JSONObject overviewPolylines = jRoute.getJSONObject("overview_polyline");

				            
				            String encodedString = overviewPolylines.getString("points");
				            
				            List<LatLng> list = decodePoly(encodedString);
				     
				            JSONArray jlegs = ( (JSONArray)jRoute.get("legs") );

						 	if(jlegs.length()<1) {
				            	Log.e("error", "erro");
				            }

						 	 JSONObject jLeg = jlegs.getJSONObject(0);

				           
				            JSONObject  jDuration = ( (JSONObject)jLeg.get("duration"));

				            JSONObject  jDistance = ( (JSONObject)jLeg.get("distance"));
				            // The duration and distance values are cast to Integer, so they must
				            // be JSON integers or the cast throws ClassCastException.
				            timeToDestination=(Integer) jDuration.get("value");
				            distanceToDestination=(Integer) jDistance.get("value");
				            // Integer division keeps whole kilometres only, so 2500 m becomes 2.
				            distanceToDestination=distanceToDestination/1000;
				            
				            
				            Message msg = new Message();
			    			Bundle bundle1 = new Bundle();
			    			bundle1.putString("distance", distanceToDestination+" km. and "+getDurationString(timeToDestination));
			    			bundle1.putInt("time", timeToDestination);
			    			
			    			// The travel time passed to the dialog comes from getDurationString,
			    			// so 5400 s appears as "01:30".
			    			createMessageAlert(listAudit.get(pos).getCustomerCell(),listAudit.get(pos).getCustomerName(),techName, listAudit.get(pos).getEurl(),getDurationString(timeToDestination),listAudit.get(pos).getCustomerAddress());
			    			msg.what=0;
			    			msg.setData(bundle1);
				            
				           
				           
				          
				            Log.e("time and distance","Time: "+ timeToDestination+" Meters: "+ distanceToDestination);
				   	}
				 catch(JSONException e) {
					 e.printStackTrace();
					 Log.e("time and distance", e.toString());
				 }

		
				super.onPostExecute(result);
				}
				@Override
				protected void onPreExecute() {
					// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses
					// it.
					pg= new ProgressDialog(context);
					pg.show();
					pg.setCancelable(false);
					pg.setMessage("Loading..");
					super.onPreExecute();
				}
			}

			/**
			 * The query is lower-cased in the default locale and listAudit is rebuilt from the
			 * snapshot. An empty query restores every audit, and notifyDataSetChanged redraws the
			 * list.
			 */
			public void filter(String src) {
				String charText = src.toLowerCase(Locale.getDefault());
				listAudit.clear();
		        if (charText.length() == 0) {
		        	listAudit.addAll(arraylist);
		        } 
		        else {
		            for (TechnicianAuditDto audit : arraylist) 
		            {
		                // A substring match on work order number, customer name or account number
		                // keeps the audit; "ab" matches "Cable Co". A null value in any of these
		                // three fields throws NullPointerException.
		                if (audit.getWork_Order_No().toLowerCase(Locale.getDefault()).contains(charText) || audit.getCustomerName().toLowerCase(Locale.getDefault()).contains(charText) 
		                		|| audit.getCustomer_Account().toLowerCase(Locale.getDefault()).contains(charText)) 
		                {
		                	listAudit.add(audit);
		                }
		            }
		        }
		        notifyDataSetChanged();
			}
			class ViewHolder {

		        TextView customerName,workOrderId,contactNo,status,distanceTxt;
		       
		        ImageButton btnNotify,btnNoEmail;
		    }
}
