/*
 * Shows the open issues for one audit or for one service customer, fetched from a remote handler
 * off the UI thread. onCreate reads the "From" extra to pick the mode, and initialize builds the
 * list and adapter. setBackandTitle sets the title, then one of two AsyncTasks starts. Each task
 * posts a form request in doInBackground, then on the UI thread dismisses the shared progress
 * dialog and parses the JSON array into the shared list before refreshing the adapter. The footer
 * buttons forward the same techAuditDto to related screens.
 */
package com.info.go.get.quality;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.OpenIssuesAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.OpenIssuesDto;
import com.info.dto.TechnicianAuditDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpenIssuesActivity extends DashBoardActivity
{

    ListView openissueslistview;
    /**
     * Backing list shared with the adapter; the parse methods append to it in place, so new rows
     * appear after notifyDataSetChanged without rebuilding the adapter.
     */
    ArrayList<OpenIssuesDto> openissueslist;
    OpenIssuesAdapter adapter;
    /**
     * Holds the dialog of whichever task last ran onPreExecute; that task's onPostExecute
     * dismisses it.
     */
    ProgressDialog pg;
    TechnicianAuditDto techAuditDto;
    Dialog myDialog;
    /**
     * Mode from the "From" extra, compared case-insensitively with "All" and "Audit" both here and
     * in setBackandTitle.
     */
    String From;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler covers
        // uncaught exceptions on every thread, not just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(OpenIssuesActivity.this));

        setContentView(R.layout.open_issues_list);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a "From" string: getExtras gives null when there are no
        // extras and getString gives null for a missing key, and either one throws on the next
        // line.
        From = extras.getString("From");
        // Only "All" and "Audit" are handled; for any other value the list, adapter and title stay
        // unset and no request starts.
        if (From.equalsIgnoreCase("All"))
        {
            techAuditDto = (TechnicianAuditDto) getIntent().getSerializableExtra("techAuditDto");
            initialize();
            setBackandTitle();
            // All mode queries by service customer id rather than by audit id.
            new AllOpenIssuesListAsyncTask().execute("");
        }
        else if (From.equalsIgnoreCase("Audit"))
        {
            techAuditDto = (TechnicianAuditDto) getIntent().getSerializableExtra("techAuditDto");
            initialize();
            setBackandTitle();
            // Audit mode queries the issues of the single audit id in techAuditDto.
            new OpenIssuesListAsyncTask().execute("");
        }

    }

    /**
     * Must run before either task starts, because the parse methods add to openissueslist and call
     * adapter; the adapter gets this same list instance.
     */
    public void initialize()
    {
        openissueslistview = (ListView) findViewById(R.id.openissueslistview);
        openissueslist = new ArrayList<OpenIssuesDto>();
        adapter = new OpenIssuesAdapter(getApplicationContext(), openissueslist);
        openissueslistview.setAdapter(adapter);
    }

    public void setBackandTitle()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (From.equalsIgnoreCase("All"))
        {
            getSupportActionBar().setTitle("All Open Issues");
        }
        else
        {
            getSupportActionBar().setTitle("Open Issues");
        }

    }

    public void btnBackClick(View v)
    {
        finish();
    }

    /**
     * Dispatches footer buttons by view id and passes each target screen the current techAuditDto;
     * ids not listed here do nothing.
     */
    public void footerClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btndetail:
            Intent i = new Intent(getApplicationContext(), CustomerDetailActivity.class);
            i.putExtra("techAuditDto", techAuditDto);
            startActivity(i);
            break;
        case R.id.btnserviceorder:
            startActivity(new Intent(getApplicationContext(), ServiceOrderActivity.class).putExtra("techAuditDto", techAuditDto));
            break;
        case R.id.btnpastaudits:
            startActivity(new Intent(getApplicationContext(), PastAuditActivity.class).putExtra("techAuditDto", techAuditDto));
            break;
        }
    }

    public void onsettingClick(View v)
    {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * Appends eleven references to one DTO instance, so a change to any row's fields shows on all
     * of them; it does not call notifyDataSetChanged.
     */
    public void setOpenIssuesData()
    {
        OpenIssuesDto dto = new OpenIssuesDto();
        dto.setCategory("Security");
        dto.setCondition("New Alarm");
        dto.setDate("Indore");
        dto.setLocation("12/03/2014");

        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
        openissueslist.add(dto);
    }

    /**
     * Builds a title-less dialog from the profilepage layout and fills its three text views with
     * fixed text. The close button dismisses it. Views are looked up on the dialog, not the
     * activity, because they belong to the dialog's own content.
     */
    public void ShowMyDailog()
    {
        myDialog = new Dialog(OpenIssuesActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.profilepage);
        myDialog.show();

        TextView uname = (TextView) myDialog.findViewById(R.id.txtname);
        TextView address = (TextView) myDialog.findViewById(R.id.txtaddress);
        TextView notes = (TextView) myDialog.findViewById(R.id.txtnotes);

        uname.setText("Jonh Doe");
        address.setText("12 sample street exampletown 000000");
        notes.setText("The general definition of an audit is a planned and documented activity performed by qualified personnel to determine by investigation, examination, or evaluation of objective evidence");

        Button cancelDilod = (Button) myDialog.findViewById(R.id.btncrossdialog);
        cancelDilod.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Each array element must have all six keys; a missing key throws JSONException, which ends
     * the loop but keeps rows already added. The JSON keys go to setters as Find_Desc to issue
     * name, Find_Priority to category, Work_Order_No to description, date to condition, status to
     * location and technicianName to status.
     */
    public void parseAllOpenIssuesJasonOject(String response)
    {
        try
        {
            JSONArray jarray = new JSONArray(response);

            for (int i = 0; i < jarray.length(); i++)
            {
                JSONObject jb = jarray.getJSONObject(i);
                String Find_Desc = jb.getString("Find_Desc");
                String Find_Priority = jb.getString("Find_Priority");
                String Work_Order_No = jb.getString("Work_Order_No");
                String date = jb.getString("date");
                String status = jb.getString("status");
                String technicianName = jb.getString("technicianName");

                OpenIssuesDto dto = new OpenIssuesDto();
                dto.setIssueName(Find_Desc);
                dto.setCategory(Find_Priority);
                dto.setDescription(Work_Order_No);
                dto.setCondition(date);
                dto.setLocation(status);
                dto.setStatus(technicianName);

                openissueslist.add(dto);
            }
            adapter.notifyDataSetChanged();
            // An empty array "[]" parses without error but adds nothing, so the no-record text
            // replaces the list.
            if (openissueslist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                openissueslistview.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // Also reached when the fetch failed: the fallback "0" makes new JSONArray("0") throw,
            // the list stays empty, and the empty-state swap below runs.
            Log.e("Exception in parserjasonobj", e.toString());
            adapter.notifyDataSetChanged();
            if (openissueslist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                openissueslistview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Parses the audit-mode response with the same key-to-setter mapping, partial-failure
     * behaviour and empty-state handling as parseAllOpenIssuesJasonOject.
     */
    public void parseJasonOject(String response)
    {
        try
        {
            JSONArray jarray = new JSONArray(response);

            for (int i = 0; i < jarray.length(); i++)
            {
                JSONObject jb = jarray.getJSONObject(i);
                String Find_Desc = jb.getString("Find_Desc");
                String Find_Priority = jb.getString("Find_Priority");
                String Work_Order_No = jb.getString("Work_Order_No");
                String date = jb.getString("date");
                String status = jb.getString("status");
                String technicianName = jb.getString("technicianName");

                OpenIssuesDto dto = new OpenIssuesDto();
                dto.setIssueName(Find_Desc);
                dto.setCategory(Find_Priority);
                dto.setDescription(Work_Order_No);
                dto.setCondition(date);
                dto.setLocation(status);
                dto.setStatus(technicianName);

                openissueslist.add(dto);
            }
            adapter.notifyDataSetChanged();
            if (openissueslist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                openissueslistview.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            Log.e("Exception in parserjasonobj", e.toString());
            adapter.notifyDataSetChanged();
            if (openissueslist.size() == 0)
            {
                TextView norecord = (TextView) findViewById(R.id.txtnorecord);
                norecord.setVisibility(View.VISIBLE);
                openissueslistview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs on the worker thread. It replaces the static CommanUtilities.postParameters with this
     * request's two parameters and posts key=cusopenIssue with the service customer id.
     */
    public String getAllOpenIssuesList()
    {

        // Returned unchanged when the post throws; the parse step then treats it as an empty
        // result.
        String result = "0";
        {
            CommanUtilities.postParameters = new ArrayList<NameValuePair>();
            CommanUtilities.postParameters.add(new BasicNameValuePair("key", "cusopenIssue"));
            CommanUtilities.postParameters.add(new BasicNameValuePair("cus", techAuditDto.getService_Customer_ID()));

            try
            {
                result = CustomHttpClient.executeHttpPost("https://www.auditportal.example/survey/GoHandler.ashx",
                        CommanUtilities.postParameters);
                Log.e("Open Issues List", result);
                // Called only after the post succeeds and the response is logged; a failed post
                // skips it.
                prepairURL();
            }
            catch (Exception e)
            {
                Log.e("Problem in Open Issues List", "" + e);
            }

        }
        return result;
    }

    /**
     * Same as getAllOpenIssuesList but posts key=openIssue with the audit id as aId, and makes no
     * prepairURL call.
     */
    public String getOpenIssuesList()
    {

        String result = "0";
        {
            CommanUtilities.postParameters = new ArrayList<NameValuePair>();
            CommanUtilities.postParameters.add(new BasicNameValuePair("key", "openIssue"));
            CommanUtilities.postParameters.add(new BasicNameValuePair("aId", techAuditDto.getAudit_ID()));
            // Logs the request in query-string form; the request actually sent is still a POST
            // with the same two parameters.
            Log.e("url for openIssues",
                    "url for openIssues---https://www.auditportal.example/survey/GoHandler.ashx?key=openIssue&aId="
                    + techAuditDto.getAudit_ID());
            try
            {
                result = CustomHttpClient.executeHttpPost("https://www.auditportal.example/survey/GoHandler.ashx",
                        CommanUtilities.postParameters);
                Log.e("Open Issues List", result);
            }
            catch (Exception e)
            {
                Log.e("Problem in Open Issues List", "" + e);
            }

        }
        return result;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
     * parse and the view updates happen on the UI thread. The non-cancelable dialog blocks input
     * until the result is handled.
     */
    private class AllOpenIssuesListAsyncTask extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {

            pg = new ProgressDialog(OpenIssuesActivity.this);
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return getAllOpenIssuesList();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before parsing, so the dialog closes even when parsing hits an exception.
            pg.dismiss();
            parseAllOpenIssuesJasonOject(result);
            super.onPostExecute(result);
        }

    }

    /**
     * Audit-mode task with the same threading and dialog handling as AllOpenIssuesListAsyncTask,
     * using getOpenIssuesList and parseJasonOject.
     */
    private class OpenIssuesListAsyncTask extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {

            pg = new ProgressDialog(OpenIssuesActivity.this);
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return getOpenIssuesList();
        }

        @Override
        protected void onPostExecute(String result)
        {
            pg.dismiss();
            parseJasonOject(result);
            super.onPostExecute(result);
        }

    }

    /**
     * Reads a string of month name, day, comma, year and time with an AM/PM marker, and returns it
     * as day/month/year; month names are matched in the default locale. On ParseException it
     * prints the stack trace and returns the empty string, so callers should read "" as
     * unparseable.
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
