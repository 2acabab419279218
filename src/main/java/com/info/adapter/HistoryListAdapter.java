/*
 * Binds a list of technician audit records to list rows that show the customer, work order,
 * status, contact number and the distance in miles from a reference coordinate fixed at
 * construction. Each row is inflated fresh, and its two action buttons are hidden. The inner
 * AsyncTask shows the shared progress dialog pg, looks up the stored message for the logged-in
 * user, and then either sends it through sendSMS or dismisses the dialog and posts to
 * updateUIHandler. sendSMS registers broadcast receivers that report the outcome with a toast and
 * dismiss pg, so pg must already exist before they fire.
 */
package com.info.adapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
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
import android.widget.TextView;
import android.widget.Toast;

import com.info.commanfunction.CommanFunction;
import com.info.dto.TechnicianAuditDto;
import com.info.go.get.quality.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {
    Context context;
    ArrayList<TechnicianAuditDto> list;
    double lon1, lat1;
    LayoutInflater inflater;
    ProgressDialog pg;
    /**
     * Created with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that builds the adapter. This lets the background task request the "save a custom
     * message" prompt without touching the UI itself.
     */
    Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                CommanFunction.AboutBox("Save custom message in settings before sending notification.", context);
            }
        }
    };

    /**
     * lat1 and lon1 are the reference point for every row's distance; note that the parameter
     * order is latitude first.
     */
    public HistoryListAdapter(ArrayList<TechnicianAuditDto> list,
                              Context context, double lat1, double lon1) {
        this.list = list;
        this.context = context;
        this.lat1 = lat1;
        this.lon1 = lon1;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Parses the record's Audit_ID string as an int; an ID that is not numeric throws
     * NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Integer.parseInt(list.get(position).getAudit_ID());
    }

    /**
     * The convert view is always overwritten by a new inflation, so rows are never recycled and
     * the holder lives only for this call.
     */
    @Override
    public View getView(final int position, View convert, ViewGroup group) {
        inflater = LayoutInflater.from(context);
        final ViewHolder holder = new ViewHolder();
        // set the view
        convert = inflater.inflate(R.layout.audit_new_layout, null);
        holder.customerName = (TextView) convert.findViewById(R.id.customerName);
        holder.workOrderId = (TextView) convert.findViewById(R.id.workOrderId);
        holder.status = (TextView) convert.findViewById(R.id.status);
        holder.contactNo = (TextView) convert.findViewById(R.id.contactNo);
        holder.btnNotify = (AppCompatButton) convert.findViewById(R.id.btnNotify);
        holder.btnNoEmail = (AppCompatButton) convert.findViewById(R.id.btnnoemail);
        holder.distanceTxt = (TextView) convert.findViewById(R.id.distanceTxt);

        SharedPreferences permissionPrefs = context.getSharedPreferences("permissionPref", Context.MODE_APPEND);
        permissionPrefs.getString("Permission", "");

        holder.btnNotify.setVisibility(View.GONE);
        holder.btnNoEmail.setVisibility(View.GONE);

        holder.customerName.setText(list.get(position).getCustomerName());
        holder.workOrderId.setText(list.get(position).getWork_Order_No());
        holder.status.setText(list.get(position).getAudit_Status());
        holder.contactNo.setText(list.get(position).getCustomerCell());
        // distance in miles
        double lat2, lon2;
        // Double.valueOf throws on a null or non-numeric coordinate string, so each record needs
        // parsable service coordinates.
        lat2 = Double.valueOf(list.get(position).getServiceLat());
        lon2 = Double.valueOf(list.get(position).getServiceLong());
        float distanceinmeters = distanceBetween(lat1, lon1, lat2, lon2);
        Log.e("distanceInMeters ----", "distanceInMeters----" + distanceinmeters);
        float distanceinkm = distanceinmeters / 1000;
        Log.e("distanceImKm ----", "distanceImKm----" + distanceinkm);
        // Worked example: 5000 m becomes 5 km, and 5 × 0.62137 = 3.10685, which rounds half-up to
        // 3.11 miles.
        float distanceInMiles = round(distanceinkm * 0.62137f, 2);
        holder.distanceTxt.setText(distanceInMiles+"  miles");

        return convert;
    }

    /**
     * Uses Location.distanceTo, which returns meters along the WGS84 ellipsoid; the empty provider
     * string has no effect on the result.
     */
    public static float distanceBetween(double lat1, double lng1, double lat2,
                                        double lng2) {
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lng1);
        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lng2);
        float distanceInMeters = loc1.distanceTo(loc2);
        return distanceInMeters;

    }

    class ViewHolder {
        TextView customerName;
        TextView workOrderId;
        TextView status;
        TextView contactNo;
        TextView distanceTxt;
        AppCompatButton btnNotify;
        AppCompatButton btnNoEmail;
    }

    /**
     * Both PendingIntents use request code 0 but different actions, so they stay distinct
     * broadcasts. A successful send only shows a toast; pg is dismissed on a delivery result or on
     * any send error.
     */
    private void sendSMS(String phoneNumber, String message) {

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), 0);

        // This receiver and the one below are registered anew on each call, and each reacts to the
        // matching action string passed to sendTextMessage.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "Generic failure", Toast.LENGTH_SHORT)
                                .show();
                        pg.dismiss();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context, "No service", Toast.LENGTH_SHORT)
                                .show();
                        pg.dismiss();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
                        pg.dismiss();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT).show();
                        pg.dismiss();
                        break;
                }
            }
        }, new IntentFilter(SENT));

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
     * Going through Float.toString keeps the float's short decimal form instead of its exact
     * binary expansion, so 3.10685f rounds to 3.11 rather than being skewed by trailing binary
     * digits.
     */
    public static float round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    private class messageSendingLoader extends AsyncTask<String, String, String> {
        Thread t1;

        @Override
        protected void onPreExecute() {
            // pg is shared with the sendSMS receivers and with the else branch in doInBackground,
            // which dismiss it later.
            pg = new ProgressDialog(context);
            pg.setCancelable(false);
            pg.setMessage("Sending Message");
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = context.getSharedPreferences("checkedLoginState", Context.MODE_APPEND);
            // The message is stored per user under the key "message" plus the user ID, for example
            // "message42"; when no user is stored, the default ID "0" is used.
            String useridStr = sp.getString("userId", "0");

            SharedPreferences spMessage = context.getSharedPreferences("MessagePref", Context.MODE_APPEND);
            String message = spMessage.getString("message" + useridStr, "");

            String phno = "5550100123";
            // The trimmed-length check alone already rejects both an empty message and a message
            // made only of whitespace.
            if ((!message.toString().equalsIgnoreCase("")) && (message.toString().trim().length() != 0)) {
                sendSMS(phno, message);

            } else {
                pg.dismiss();
                // Posting 0 sends the prompt to the handler's thread, because this method runs off
                // the UI thread.
                updateUIHandler.sendEmptyMessage(0);

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
