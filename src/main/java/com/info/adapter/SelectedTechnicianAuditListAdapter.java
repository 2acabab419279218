/*
 * Backs a list of audit rows. Each row shows customer details, a straight-line distance in miles
 * from the fixed origin (lat1, lon1), a selection checkbox and an assign button whose row position
 * is passed to the host's BtnClickListener. Two lists hold the rows: listAudit is what the list
 * shows and filter rewrites it, while arraylist is a master copy taken in the constructor, so
 * ticks are written to both and getBox reads the master. A background task fetches a driving route
 * over HTTP, reads its travel time and then asks whether to send an SMS built from a stored
 * template. The ProgressDialog field pg is shared by both tasks and by the SMS receivers, so
 * whichever task ran last owns it.
 */
package com.info.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedTechnicianAuditListAdapter extends BaseAdapter {

	/**
	 * Rows currently on screen; this is the caller's own list object, so filter clears and refills
	 * the caller's list too.
	 */
	ArrayList<TechnicianAuditDto> listAudit;
	LayoutInflater inflater;  
	private BtnClickListener mClickListener=null;
	Context context;
	 int timeToDestination,distanceToDestination,p;
	ProgressDialog pg;
	 double lat1,lon1;
	String techName;

	/**
	 * Master copy of every row, filled once in the constructor; filter always rebuilds listAudit
	 * from it, and getBox reads selections from it.
	 */
	private ArrayList<TechnicianAuditDto> arraylist;
	
	public SelectedTechnicianAuditListAdapter(ArrayList<TechnicianAuditDto> listAudit, Context context,double lat1,double lon1,BtnClickListener mClickListener) {
		this.listAudit = listAudit;
		this.context = context;
		this.lat1=lat1;
		this.lon1=lon1;
		this.techName=techName;
		this.mClickListener=mClickListener;
		arraylist = new ArrayList<TechnicianAuditDto>();
		arraylist.addAll(listAudit);
		
		
	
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
		// The audit ID string must be a decimal integer, otherwise Integer.parseInt throws
		// NumberFormatException.
		return Integer.parseInt(listAudit.get(position).getAudit_ID());
	}

 
	    
	    /**
	     * One listener shared by every row's checkbox; it finds its row through the Integer tag
	     * set in getView.
	     */
	    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
            	listAudit.get((Integer)buttonView.getTag()).
                    	setCheck_Box(isChecked);
            	
            	// Both lists hold the same object references (addAll in the constructor and in
            	// filter), so this finds the row's entry in the master list and the tick survives
            	// a later filter.
            	int masterIndex =arraylist.indexOf(listAudit.get((Integer)buttonView.getTag()));
            	 arraylist.get(masterIndex).setCheck_Box(isChecked);
                 Log.e("position ", "====="+masterIndex);
            }
      };
      
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row view is inflated on every call and convertView is never reused, so each row
		// starts with an unchecked box and the default background.
		inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.selecte_tech_audit_layout, null);
		
		TextView customerName = (TextView) convertView.findViewById(R.id.customerName);
		TextView workOrderId = (TextView) convertView.findViewById(R.id.workOrderId);
		TextView TvStatus = (TextView) convertView.findViewById(R.id.status);
		TextView contactNo = (TextView) convertView.findViewById(R.id.contactNo);
		TextView distanceTxt=(TextView) convertView.findViewById(R.id.distanceTxt);
		TextView customerAccount=(TextView) convertView.findViewById(R.id.customerAccount);
		AppCompatButton btnAssignMe=(AppCompatButton) convertView.findViewById(R.id.btnAssignMe);
    	context.getSharedPreferences("permissionPref", Context.MODE_APPEND).getString("Permission", "");
    	
    	
    	customerName.setText(listAudit.get(position).getCustomerName());
		workOrderId.setText(listAudit.get(position).getWork_Order_No());
		
		TvStatus.setText(listAudit.get(position).getAudit_Status());
		contactNo.setText(listAudit.get(position).getCustomerCell());
		customerAccount.setText(listAudit.get(position).getCustomer_Account());
		
		double slattitude=0.0,slongitude=0.0;
		
		
	 // A coordinate that fails to parse stays 0.0, so that row's distance is measured towards 0,0.
	 // If only the longitude fails, the parsed latitude is kept.
	 try {
		 slattitude=Double.valueOf(listAudit.get(position).getServiceLat());
		slongitude=Double.valueOf(listAudit.get(position).getServiceLong());

	} catch (NumberFormatException e) {
		e.printStackTrace();
	}
    float distanceInMeters =   distanceBetween(lat1, lon1, slattitude, slongitude);
  
    
    
	Log.e("distanceInMeters ----", "distanceInMeters----"+distanceInMeters);
    // Worked example: 5000 m gives 5.0 km, times 0.62137 gives 3.10685, which round shows as 3.11
    // miles.
    float distanceImKm=distanceInMeters/1000;
    Log.e("distanceImKm ----", "distanceImKm----"+distanceImKm);
    
    float distanceInMiles=round((0.62137F*distanceImKm),2); 
    
    distanceTxt.setText(distanceInMiles+"  miles");
   
 
   
    
    final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cbBox);
	   
    // The tag must be set before setChecked below, because setChecked fires this listener and the
    // listener reads the tag.
    cb.setOnCheckedChangeListener(myCheckChangList);
    cb.setTag(position);
    
    // Restores a tick after redraw by searching the checked rows of the master list for the same
    // work order number.
    if(issWorkOrderAlreadyAdded(listAudit.get(position).getWork_Order_No()))
    {
    	cb.setChecked(true);
    }
    btnAssignMe.setTag(position);
    btnAssignMe.setOnClickListener(new View.OnClickListener()
    {

		@Override
		public void onClick(View v) {
			
			// The position read back is an index into listAudit as filtered at the moment of the
			// click, not into the master list.
			int position=(Integer)v.getTag();
			
			if(mClickListener!=null)mClickListener.onBtnClickAssignMe(position);
		}
}
    		);
    // Rows whose audit ID maps to the stored value "true" get the green background; other rows
    // keep the fresh layout's background because nothing is recycled.
    if(SharedPreference.getSharedPrefer(context, listAudit.get(position).getAudit_ID()).equals("true"))
    {
    	convertView.setBackgroundResource(R.drawable.gridgreen);
    	
    }
    
    return convertView;
	}
	

	
	/**
	 * Collects ticked rows from the master list, so rows hidden by the current filter are still
	 * returned.
	 */
	public ArrayList<TechnicianAuditDto> getBox(){
		
		ArrayList<TechnicianAuditDto>box=new ArrayList<>();
		
		for(TechnicianAuditDto audit: arraylist)
			{
			if(audit.getCheck_Box())
						
				{
				box.add(audit);
				
				}
			
			}
       
		return box;
	}
	
	 /**
	  * Rebuilds the ticked list on each call and compares work order numbers by equals, so two
	  * rows with the same work order share a tick when redrawn.
	  */
	 public boolean issWorkOrderAlreadyAdded(String workOrder)
	 {
		 boolean isAdded=false;
		 ArrayList<TechnicianAuditDto> box=getBox();
		 for(TechnicianAuditDto audit : box)
		 {
			 if(audit.getWork_Order_No().equals(workOrder))
			 {
				 return true;
			 }
		 }
		 return isAdded;
	 }
	
	
	
	
	 /**
	  * Location.distanceTo gives metres along the WGS84 ellipsoid; an empty provider name is
	  * enough for that calculation.
	  */
	 public static float  distanceBetween (double lat1, double lon1, double lat2, double lon2){
		    Location loc1 = new Location("");
		    loc1.setLatitude(lat1);
		    loc1.setLongitude(lon1);

		    Location loc2 = new Location("");
		    loc2.setLatitude(lat2);
		    loc2.setLongitude(lon2);

		    float distanceInMeters = loc1.distanceTo(loc2);
		    return distanceInMeters;
		}
	
	 /**
	  * Goes through Float.toString so the decimal text is rounded half up rather than the binary
	  * float, e.g. 3.10685f becomes 3.11 at two places.
	  */
	 public static float round(float d, int decimal) {
			return new BigDecimal(Float.toString(d)).setScale(decimal,
					BigDecimal.ROUND_HALF_UP).floatValue();
		}
	 
	/**
	 * Run with execute(); onPreExecute shows a blocking dialog on the UI thread, doInBackground
	 * does the HTTP call off it, and onPostExecute parses the reply back on the UI thread.
	 */
	class GetTravelTimeDestance extends AsyncTask<String, String, String>
    {
    	double srclat,srclng,destlat,destlng;
    	int pos;
    	public GetTravelTimeDestance(int postion, double srclat, double srclng, double destlat, double destlng)
    	{
    		this.srclat=srclat;
    		this.srclng=srclng;
    		this.destlat=destlat;
    		this.destlng=destlng;
    		this.pos=postion;
    	}

    @Override
    protected String doInBackground(String... params) {
        String Json= calculateDistance(srclat,srclng,destlat,destlng);

        return Json;
    }


    @Override
    protected void onPostExecute(String result) {
    // If calculateDistance returned an empty string, new JSONObject throws JSONException, which
    // the catch below logs after the dialog is gone.
    pg.dismiss();
     try
     {
    	 JSONObject object=new JSONObject(result);
               JSONArray routes = (JSONArray)object.get("routes");
             if(routes.length()<1)
         {
Log.e("error", "no route");
      createMessageAlert(listAudit.get(pos).getCustomerCell(), listAudit.get(pos).getCustomerName(), listAudit.get(pos).getTechName(), listAudit.get(pos).getEurl(), "N/A", listAudit.get(pos).getCustomerAddress());
                
         }
     
        // Only the first route is used; its overview polyline is decoded into LatLng points.
        JSONObject route = routes.getJSONObject(0);
        JSONObject overviewPolylines = route.getJSONObject("overview_polyline");
        //decode it

     String   encodedString = overviewPolylines.getString("points");

        List<LatLng> list = decodePoly(encodedString);
         JSONArray legs = (JSONArray)route.get("legs");
         if(legs.length()<1)
         {
             Log.e("error", "erro");
         }
         JSONObject leg = legs.getJSONObject(0);
          JSONObject duration=(JSONObject)leg.get("duration");
          JSONObject distance=(JSONObject)leg.get("distance");
          // Duration value is seconds and distance value is metres; the distance is then
          // integer-divided, so 12500 m shows as 12 km.
          timeToDestination=(Integer) duration.get("value");
              distanceToDestination=(Integer) distance.get("value");
               distanceToDestination=distanceToDestination/1000;
       //create the bundle
         android.os.Message msg=new android.os.Message();
        android.os.Bundle bundle=new android.os.Bundle();
        //add total distance
        bundle.putString("distance",distanceToDestination+" km. and "+getDurationString(timeToDestination));
      bundle.putInt("time",timeToDestination);
      // The time placeholder receives H:MM text, e.g. 3725 seconds gives 01:02.
      createMessageAlert(listAudit.get(pos).getCustomerCell(), listAudit.get(pos).getCustomerName(), listAudit.get(pos).getTechName(), listAudit.get(pos).getEurl(), getDurationString(timeToDestination), listAudit.get(pos).getCustomerAddress());

      msg.what=0;
        msg.setData(bundle);
       Log.e("time and distance", "Time: "+timeToDestination +" "+"Meters: "+distanceToDestination);
     
     }catch (JSONException e){
          e.printStackTrace();
         Log.e("time and distance", e.toString());
    }
    
    super.onPostExecute(result);
   }

   @Override
   protected void onPreExecute() {
	pg = new ProgressDialog(context);
    pg.show();
    pg.setCancelable(false);
    pg.setMessage("Loading..");
	super.onPreExecute();
}
   
    }
   
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the adapter. That lets background code raise the settings prompt through
	 * sendEmptyMessage(0).
	 */
	Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				CommanFunction.AboutBox("Save custom message in settings before sending notification.", context);
			}

		}
	};
   
	private class messageSendingLoader  extends AsyncTask<String, String, String>
	{
		
		Thread t1;
		
		  @Override
	        protected void onPreExecute() {
			super.onPreExecute();
			pg = new ProgressDialog(context);
	       pg.setCancelable(true);
	       pg.setMessage("Sending Message");
	       pg.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The template is stored per user under the key "message" plus the user ID, and the
			// user ID falls back to "0" when nobody is logged in.
			String userId = context.getSharedPreferences("checkedLoginState",
					Context.MODE_APPEND).getString("userId", "0");

			String message = context.getSharedPreferences("MessagePref",
					Context.MODE_APPEND).getString("message" + userId,
					"");
	      	// A blank or whitespace-only template raises the settings prompt through the handler;
	      	// otherwise the first parameter and the template are only logged.
	      	if(message.toString().equalsIgnoreCase("") || message.toString().trim().length()==0)
			{
	      		
	      		pg.dismiss();
	      		updateUIHandler.sendEmptyMessage(0);
	      		
			}
	      	else
	      	
			{
	      		Log.e("params[0]", params[0]+message);
				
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
	 * Decodes the standard encoded-polyline format. Each character minus 63 carries five data bits
	 * plus a continuation bit 0x20, and chunks are joined lowest bits first.
	 */
	private List<LatLng> decodePoly(String encoded) {
		List<Location> location=new ArrayList<>();
		List<LatLng> poly=new ArrayList<>();
		int index=0,len=encoded.length();
		int lat=0,lng=0;
		while (index<len)
		{
			int b,shift=0,result=0;
			do
			{
				b=encoded.charAt(index++)-63;
				result |=(b & 0x1f)<<shift;
				shift +=5;
			}while (b>=0x20);
			// The low bit marks a negative value: result 4 gives +2, while result 3 gives ~(1) =
			// -2.
			int dlat=((result &1)!=0?~(result>>1):(result>>1));
			// Values are deltas from the previous point, so they are summed before dividing by 1e5
			// to get degrees.
			lat +=dlat;
			shift=0;
			result=0;
			do
			{
				b=encoded.charAt(index++)-0x3F;
				result |=(b &0x1f)<<shift;
				shift +=5;

			}while (b>=0x20);
			int dlng=((result &1)!=0?~(result>>1):(result>>1));
			lng +=dlng;

			LatLng p=new LatLng(((double) lat/1e5), ((double) lng /1e5));
			poly.add(p);
			Location loc=new Location("");
			loc.setLatitude(p.latitude);
			loc.setLongitude(p.longitude);
			location.add(loc);


		}
		return poly;
	}
    
	public String calculateDistance(double srclat,double srcLong,double dstlat,double dstlong)
{
    String result_s="";
    // Coordinates are sent as "lat,lng" text, which getUrl URL-encodes.
    String url=getUrl(srclat+","+srcLong, dstlat+","+dstlong);
    Log.e("url",url);
     StringBuilder sb=null;
    InputStream is=null;
    //Proceed with the connection
try
{
               HttpClient client=new DefaultHttpClient();
               HttpPost post=new HttpPost(url);
               HttpResponse response=client.execute(post);
               HttpEntity entity=response.getEntity();
               is=entity.getContent();
      
}catch(Exception e)
{
    // On failure is stays null; the read block below then fails as well and is caught, so the
    // method returns an empty string.
    Log.e("log_tag"  ,"Error in http conection"+e.toString());
    
}
//convert response to string
try
{
      // The body is read line by line and each line gets "\n" back, so the JSON text reaching the
      // parser matches the response apart from line endings.
      BufferedReader reader=new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
      sb=new StringBuilder();
    String line=null;
             while((line=reader.readLine())!=null)
                  {
                     sb.append(line+"\n");
                  }
     is.close();
     
               result_s=sb.toString();
}
catch(Exception e)
{
     Log.e("log_tag","Error converting result "+e.toString());
}
    return result_s;
}

public static String getUrl(String ori,String dest) {

	StringBuffer urlString = new StringBuffer();
	// If encoding throws, the URL built up to that point is returned as is.
	try {
		urlString.append("http://maps.google.com/maps/api/directions/json?");
		urlString.append("origin=" + URLEncoder.encode(ori.toString(), "UTF-8"));
		urlString.append("&destination=" + URLEncoder.encode(dest.toString(), "UTF-8") );
		urlString.append("&sensor=false");
		
	} catch (Exception e) {
	}

	return urlString.toString();
}

private String getDurationString(int seconds) {

    int hours = seconds / 3600;
    int minutes = (seconds % 3600) / 60;
    // The leftover seconds are computed but not shown; only hours and minutes reach the text.
    seconds = seconds % 60;
    
    return twoDigitString(hours) + ":" + twoDigitString(minutes);
    
}

private String twoDigitString(int number) {
    
    if (number == 0) {
        return "00";
    }
    
    // Single digits get a leading zero, e.g. 7 becomes "07"; values of 100 or more are returned in
    // full.
    if (number / 10 == 0) {
        return "0" + number;
    }
    
    return String.valueOf(number);
}

public void filter(String charText) {
	// Matching ignores case using the default locale, and an empty query restores every row from
	// the master list.
	charText = charText.toLowerCase(Locale.getDefault());
	Log.e("filter ", "filter " + charText);
	listAudit.clear();
	if (charText.length() == 0) {
		listAudit.addAll(arraylist);
	} else {
		for (TechnicianAuditDto audit : arraylist) {
			// match on work order, customer name or customer account
			if (audit.getWork_Order_No().toLowerCase(Locale.getDefault()).contains(charText)
					|| audit.getCustomerName().toLowerCase(Locale.getDefault()).contains(charText)
					|| audit.getCustomer_Account().toLowerCase(Locale.getDefault()).contains(charText)) {
				listAudit.add(audit);
			}
		}
	}
	// Needed so the list redraws; ticks are kept because they live on the row objects, not on the
	// views.
	notifyDataSetChanged();
}

class ViewHolder
{
	
	TextView workOrderId;
	TextView customerName;
	TextView status;
	TextView contactNo;
	TextView distanceTxt;
	ImageButton btnNotify;
	ImageButton btnNoEmail;
}

/************************************** send sms ************************************************/

private void sendSMS( String phone,String fullMessage) {

	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";

	// Request code 0 and flags 0 mean repeated calls get the same PendingIntent for each action.
	PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(
			SENT), 0);

	PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
			new Intent(DELIVERED), 0);

	// ---when the SMS has been sent---
	context.registerReceiver(new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			switch (getResultCode()) {
			// A successful send leaves the dialog open; it is dismissed only by a failure here or
			// by the delivery report below.
			case Activity.RESULT_OK:
				Toast.makeText(context, "SMS sent",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(context, "Generic failure",
						Toast.LENGTH_SHORT).show();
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

	// The sent and delivered reports arrive as broadcasts on the two receivers registered above.
	SmsManager sms = SmsManager.getDefault();
	sms.sendTextMessage(phone, null, fullMessage, sentPI,
			deliveredPI);
}

/************************************** send notification ************************************************/

private void createMessageAlert(final String contactNo,final String customerName,final String techName,final String eurl,final String time,final String custAdd) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
	// The buttons' roles are swapped against their labels: "No" is the positive button and only
	// cancels, while "Yes" sits on the negative button and composes the message.
	builder.setMessage("Are you sure you want to Send Message?").setCancelable(false)
			.setPositiveButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

	builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {

			String userId = context.getSharedPreferences("checkedLoginState",Context.MODE_APPEND).getString("userId", "0");
	         String messageraw=  context.getSharedPreferences("MessagePref",Context.MODE_APPEND).getString("message" + userId,"");
			// The address placeholder is replaced only when a space comes before it in the
			// template; the other four placeholders are matched exactly.
			String message =messageraw.replace("##CustomerName##",customerName).replace("##TechName##",techName).replace("##Time##",time).replace("##EprofileUrl##", eurl).replace(" ##Address##",custAdd);
			 if(message.toString().equalsIgnoreCase("") || message.toString().trim().length()==0)
			{
				updateUIHandler.sendEmptyMessage(0);
			}
			else
			{
				try{
					// Opens the device's messaging app with the text filled in, and the user still
					// sends it there; if no app handles smsto, the exception is caught and a toast
					// is shown.
					Uri uri = Uri.parse("smsto:" + contactNo);
					Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
					intent.putExtra("sms_body", message);
					context.startActivity(intent);
					
				}catch(Exception e){
					Log.e("Exception", e.toString());
					Toast.makeText(context, "Your Device is not compatible",Toast.LENGTH_LONG).show();
				}
				
			}
			
			dialog.cancel();
		}
	});

	AlertDialog alert = builder.create();
	alert.show();
}

private void createEmailAlert(final String auditId, final String companyKey) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    // As above, "Yes" is the negative button and is the one that starts the request.
    builder.setMessage("Email To Customer ?")

            .setCancelable(false)
            .setPositiveButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          	// The request gets the audit ID and company key joined by a comma as its single
          	// parameter.
          	new SendNoEmailRequest(context,"remindersms",false, "","").execute(auditId+","+companyKey);

            dialog.cancel();
        }
    });
    AlertDialog alert = builder.create();
    alert.show();
}
/**
 * Implemented by the host screen; the assign button passes the index of the tapped row in the
 * filtered list.
 */
public  interface BtnClickListener
{
	public abstract void onBtnClickAssignMe(int position);
	
}

}
