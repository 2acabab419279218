/*
 * Lists the past audits of one service customer, fetched off the UI thread and shown through
 * AuditListAdapter. onCreate reads techAuditDto from the intent. initialize then attaches the
 * adapter and starts the fetch task right away. When the task finishes it dismisses the progress
 * dialog and parses the JSON array into the list the adapter shows.
 */
package com.info.go.get.quality;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.AuditListAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PastAuditActivity extends DashBoardActivity
{

    ListView pastauditlistview;
    ArrayList<AuditDto> pastauditlist;
    AuditListAdapter adapter;
    ProgressDialog pg;
    TechnicianAuditDto techAuditDto;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(PastAuditActivity.this));

        setContentView(R.layout.past_audit_list);
        // initialize replaces this list with a new one, so the adapter works on the instance
        // created there.
        pastauditlist = new ArrayList<AuditDto>();
        techAuditDto = (TechnicianAuditDto) getIntent().getSerializableExtra("techAuditDto");
        // initialize also starts the network request, which reads techAuditDto, so the extra has
        // to be read before this call, as it is above.
        initialize();
        setBackandTitle();
    }

    public void onsettingClick(View v)
    {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    public void initialize()
    {
        pastauditlistview = (ListView) findViewById(R.id.auditlistview);
        pastauditlist = new ArrayList<AuditDto>();
        adapter = new AuditListAdapter(pastauditlist, getApplicationContext());
        pastauditlistview.setAdapter(adapter);
        // Started only after the adapter is attached, because onPostExecute appends to
        // pastauditlist and notifies adapter.
        new PastAuditListAsyncTask().execute("");
    }

    public void setBackandTitle()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Past Audit");
    }

    public void btnBackClick(View v)
    {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Each element needs auditId, customerId and Audit_Auditor_ID as ints (org.json getInt also
     * accepts numeric strings), plus customerName, Date, phone and auditStatus. The first element
     * missing one ends the loop, but rows added before it are kept and shown.
     */
    public void parseJasonOject(String response)
    {
        try
        {
            JSONArray jarray = new JSONArray(response);

            for (int i = 0; i < jarray.length(); i++)
            {
                AuditDto dto = new AuditDto();
                JSONObject jb = jarray.getJSONObject(i);
                int auditId = jb.getInt("auditId");
                int cusId = jb.getInt("customerId");
                int agentId = jb.getInt("Audit_Auditor_ID");
                String customerName = jb.getString("customerName");
                String date = jb.getString("Date");
                Log.e("Date while parsing json object", "Date while parsing json object" + date);
                String contactNo = jb.getString("phone");
                String auditStatus = jb.getString("auditStatus");
                dto.setId(auditId);
                dto.setCustomerId(cusId);
                dto.setAgentId(agentId);
                dto.setName(customerName);
                dto.setContactNumber(contactNo);
                dto.setAdminNotes("");// notAvailable
                dto.setAuditStatus(auditStatus);
                // the audit date is carried in the distance field
                dto.setDistance(date);
                Log.e("date from dto:", "date from dto:" + dto.getDistance());
                // Every row gets the same fixed coordinates; none are read from the response.
                dto.setLat(22.758522);
                dto.setLng(75.891155);
                pastauditlist.add(dto);
            }
            adapter.notifyDataSetChanged();
            // An empty array adds no rows, so the no-record text replaces the list.
            if (pastauditlist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                pastauditlistview.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // The "0" fallback from a failed fetch lands here because new JSONArray("0") throws;
            // with no rows, the empty-state swap below runs.
            Log.e("Exception in parserjasonobj", e.toString());
            adapter.notifyDataSetChanged();
            if (pastauditlist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                pastauditlistview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Replaces the static CommanUtilities.postParameters and posts key=PastMAuditList with the
     * service customer id as custId. It returns "0" when the post throws, and parseJasonOject
     * turns that into the no-record view.
     */
    public String getAuditList()
    {

        String result = "0";
        {
            CommanUtilities.postParameters = new ArrayList<NameValuePair>();
            CommanUtilities.postParameters.add(new BasicNameValuePair("key", "PastMAuditList"));
            CommanUtilities.postParameters.add(new BasicNameValuePair("custId", techAuditDto.getService_Customer_ID()));

            try
            {
                result = CustomHttpClient.executeHttpPost("https://www.auditportal.example/survey/GoHandler.ashx",
                        CommanUtilities.postParameters);
                Log.e("Audit List", result);
                // Reached only after a successful post; an exception skips it.
                prepairURL();
            }
            catch (Exception e)
            {
                Log.e("Problem in Past Audit List", "" + e);
            }

        }
        return result;
    }

    /**
     * Same threading as the other screen's tasks: the post runs on a worker, and the dialog and
     * parse calls run on the UI thread.
     */
    private class PastAuditListAsyncTask extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {

            pg = new ProgressDialog(PastAuditActivity.this);
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return getAuditList();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before parsing, so a parse exception cannot leave the non-cancelable
            // dialog on screen.
            pg.dismiss();
            parseJasonOject(result);
            super.onPostExecute(result);
        }

    }

    /**
     * Same conversion as in OpenIssuesActivity: it turns the month-name timestamp form into
     * day/month/year and returns "" when parsing fails.
     */
    public String getDateStringFromString(String date_String)
    {
        String date_DateStr = "";
        try
        {
            SimpleDateFormat myDate_Format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
            Date date_date = myDate_Format.parse(date_String);
            myDate_Format = new SimpleDateFormat("dd/MM/yyyy");
            date_DateStr = myDate_Format.format(date_date);
            Log.e("Parse SucessFully", "Parse SucessFully" + date_DateStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date_DateStr;
    }
}
