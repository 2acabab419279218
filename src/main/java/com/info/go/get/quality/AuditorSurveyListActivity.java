/*
 * Loads the user's audits from the survey server and lists them with a search filter. onCreate
 * reads the launching intent's extras into static fields, builds the empty list, reads the last
 * known location and then starts AuditListAsyncTask, which shows a progress dialog, posts the
 * request on a pool thread and parses the answer back on the main thread. techAuditList is a
 * single list object handed to the adapter, narrowed by the search box through the adapter, and
 * read by position in the click handler. The location is read before the task starts, so lati and
 * longi are set by the time parsing hands them to the adapter.
 */
package com.info.go.get.quality;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.info.adapter.AuditorSurveyListAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Auditor survey list: the audits of the user (server key "getaudit") shown with
 * AuditorSurveyListAdapter. The search box filters the rows, and a tap opens the audit's detail
 * read-only (extra "auditorSurvey" = "True").
 */
public class AuditorSurveyListActivity extends DashBoardActivity implements SearchView.OnQueryTextListener {

    ListView auditlistview;
    AuditorSurveyListAdapter adapter1;
    public static UserDetail userDetail;
    public static String id, Company_ID;
    ProgressDialog pg;
    ArrayList<TechnicianAuditDto> techAuditList;
    double lati, longi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same list screen as MainActivity and MyHistoryActivity.
        setContentView(R.layout.activity_main);
        // The launching intent must carry "userDetail", "userId" (a string) and "Company_ID".
        userDetail = (UserDetail) getIntent().getExtras().getSerializable("userDetail");
        id = getIntent().getExtras().getString("userId");
        Company_ID = getIntent().getExtras().getString("Company_ID");
        setBackandTitle();
        initialize();
        // getLastLocation runs synchronously here, before the task is started, so the coordinates
        // are in place when onPostExecute builds the adapter.
        getLastLocation();
        new AuditListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void initialize() {
        auditlistview = (ListView) findViewById(R.id.auditlistview);
        techAuditList = new ArrayList<TechnicianAuditDto>();
        auditlistview.setOnItemClickListener(new OnListItemClick());
    }

    public void setBackandTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.auditor_survey));
    }

    /**
     * The header buttons of activity_main (android:onClick), as in MainActivity.
     */
    public void btnBackClick(View v) {
        finish();
    }

    public void onsettingClick(View v) {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * Reads the device's last fix, gps first and then network, as the origin of every row's
     * distance. Without a fix (or without permission) both stay 0.0.
     */
    private void getLastLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lati = location.getLatitude();
                longi = location.getLongitude();
            }
        } catch (Exception e) {
            Log.e("exception is:", "exception is:" + e.toString());
        }
    }

    /**
     * Runs on the background thread and returns "0" if the post throws.
     */
    public String getAuditList() {
        String result = "0";
        // A fresh list replaces the shared static one on each call, so fields from an earlier
        // request are not sent again.
        CommanUtilities.postParameters = new ArrayList<>();
        // id is already a String; if the "userId" extra was missing, String.valueOf turns the null
        // into the text "null".
        CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getaudit"));
        try {
            // executeHttpPost throws on an unreachable server or a status outside 2xx, leaving
            // result at "0" for the parser.
            result = CustomHttpClient.executeHttpPost("https://survey-api.example/survey/GoHandler.ashx",
                    CommanUtilities.postParameters);
            Log.e("Auditor Survey List", result);
            // result is already assigned, so if this call throws, the server's answer is still
            // returned and only the log line differs.
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
        }
        return result;
    }

    /**
     * The audit objects' keys are the DTO's field names, so Gson maps them directly. A failed
     * fetch ("0") or an empty array shows the empty-state text.
     */
    public void parseJasonOject(String result) {
        try {
            // Parsing into a JSONArray first means anything that is not a JSON array, such as the
            // "0" failure value, throws here and leaves the list empty instead of reaching Gson.
            JSONArray jArray = new JSONArray(result);
            List<TechnicianAuditDto> list = new Gson().fromJson(jArray.toString(),
                    new TypeToken<List<TechnicianAuditDto>>() {
                    }.getType());
            // Items are added to the existing list rather than replacing it, because the click
            // handler and the adapter work on this same object.
            techAuditList.addAll(list);
        } catch (Exception e) {
            Log.e("Exception in parserjasonobj", e.toString());
        }
        Log.e("techAuditList size:", "techAuditList size:" + techAuditList.size());
        // The adapter is built even when parsing failed, so adapter1 is non-null from here on and
        // the search box starts filtering. The technician name is the first and last name joined
        // by one space.
        adapter1 = new AuditorSurveyListAdapter(techAuditList, AuditorSurveyListActivity.this, lati, longi,
                userDetail.getFirst_Name() + " " + userDetail.getLast_Name());
        auditlistview.setAdapter(adapter1);
        // With no rows the list is hidden and the txtnorecord text shown; otherwise the reverse,
        // so exactly one of the two is visible.
        if (techAuditList.size() == 0) {
            findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
            auditlistview.setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtnorecord).setVisibility(View.GONE);
            auditlistview.setVisibility(View.VISIBLE);
        }
    }

    private class AuditListAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(AuditorSurveyListActivity.this);
            pg.show();
            // Back cannot dismiss the dialog; onPostExecute dismisses it on every outcome, since
            // getAuditList catches its own exceptions and returns "0" rather than failing the
            // task.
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

    /**
     * The adapter filters techAuditList itself, so position indexes the rows shown.
     */
    class OnListItemClick implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // The position comes from the rows currently shown and indexes techAuditList directly,
            // so both must hold the same filtered items.
            TechnicianAuditDto techAuditDto = techAuditList.get(position);
            Log.e("audit id on click:", "audit id on click:" + techAuditDto.getAudit_ID());
            Intent intent = new Intent(AuditorSurveyListActivity.this, CustomerDetailActivity.class);
            intent.putExtra("techAuditDto", techAuditDto);
            intent.putExtra("auditorSurvey", "True");
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // home_menu is shared with other screens. Its change_route item is hidden here.
        menu.findItem(R.id.change_route).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // search_plate, search_close_btn and search_src_text are the support SearchView's own view
        // ids; these lines restyle its background, close icon and text colours.
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchcolor);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setHintTextColor(Color.DKGRAY);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // adapter1 is null until the list has loaded; queries typed before that are ignored.
        if (adapter1 != null) {
            adapter1.filter(newText);
        }
        return false;
    }
}
