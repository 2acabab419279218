/*
 * Lets a user pick a technician from a server list, view that technician's audits and reassign one
 * or several of them. Each action is a POST to one handler URL with its own "key" value. A tap on
 * btnTechnician downloads the employee list once, keeps it as two parallel lists (DTOs and display
 * names) and shows a searchable picker. Choosing a name sets employeeId and loads that employee's
 * audits into the list view. Assigning, from a row button or from the selected rows, posts each
 * audit on a worker thread, parses the result field and, after the success alert, reloads the
 * audit list.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.info.adapter.SelectedTechnicianAuditListAdapter;
import com.info.commanfunction.CommanFunction;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.TechnicianListDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianListActivity extends DashBoardActivity  implements LocationListener, SelectedTechnicianAuditListAdapter.BtnClickListener, SearchView.OnQueryTextListener {

    public TechnicianListDto techListDto;
    public TechnicianAuditDto techAuditDto;
    public static AuditDto auditDto;
    Button btnTechnician;
    /**
     * pg is shared by the audit-list and assign tasks, each of which replaces it in onPreExecute;
     * dialog belongs to the technician download only.
     */
    ProgressDialog pg, dialog;
    Dialog spinnerDialog;
    ListView auditlistview;
    Button btnAssignSelectedAudit;
    /**
     * Parallel to TechnicianString: the name at index i belongs to the DTO at index i, which the
     * picker relies on to map a chosen name back to its employee id.
     */
    ArrayList<TechnicianListDto> technicianList;
    ArrayList<TechnicianAuditDto> techAuditList;
    /**
     * Display names for the picker; while empty, a tap on btnTechnician downloads the list, and
     * once filled the cached names are reused without a new request.
     */
    ArrayList<String> TechnicianString;
    ArrayList<AuditDto> auditlist;
    SelectedTechnicianAuditListAdapter adapter1;
    LocationManager locationManager;
    Location location;
    public static String id;
    public static UserDetail userDetail;
    public static String Company_ID;
    /**
     * Handed to the audit adapter as they stand when the list is built; only the last-known reads
     * in GetLocation write them, so they stay 0.0 until then.
     */
    double lati;
    double longi;
    RadioGroup rg = null;
    /**
     * Set when a technician is picked in the dialog and sent as EmpID by getAuditList.
     */
    int employeeId;
    /**
     * Hold the ids of the audit most recently posted by assignTech; each call overwrites them.
     */
    String serviceWorkId = "";
    String auditId = "";

    /**
     * Created with the activity on the main thread, so message 0 opens the picker on the UI thread
     * in a later loop turn, after the download task's onPostExecute has returned.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowTechnicianDailog("Select Tech");
            }
        }
    };


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_list);
        setBackandTitle();

        // Binds the views and creates the empty lists before any click can reach them.
        Initilize();

        // The intent must carry userDetail, userId and Company_ID extras; a null getExtras()
        // throws here. They go into static fields read later by the request builders, Company_ID
        // by getTechnicianList and id by assignTech.
        userDetail = (UserDetail) getIntent().getExtras().getSerializable("userDetail");
        id = getIntent().getExtras().getString("userId");
        Company_ID = getIntent().getExtras().getString("Company_ID");

    }

    private void Initilize() {

        technicianList = new ArrayList<TechnicianListDto>();
        TechnicianString = new ArrayList<String>();
        btnTechnician = (Button) findViewById(R.id.btnTechnician);
        btnTechnician.setOnClickListener(new BtnClick());
        auditlistview = (ListView) findViewById(R.id.auditlistview);
        auditlist = new ArrayList<AuditDto>();
        techAuditList = new ArrayList<TechnicianAuditDto>();
        // Lets the list view hold several checked rows at once.
        auditlistview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        btnAssignSelectedAudit= (Button) findViewById(R.id.btnAssignSelectedAudit);
        btnAssignSelectedAudit.setOnClickListener(new BtnClick());

    }


    public void setBackandTitle() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Change Route");
    }

    /**
     * Returns true only for an active network that reports itself connected; null info means no
     * active network.
     */
    public static boolean haveInternet(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            // a roaming connection counts as no internet
            return false;
        }
        return true;
    }


    public void downloadTechnicianListAsync() {
        new DownloadTechnicianAsynctask().execute("");
    }

    /**
     * Runs on the worker thread of DownloadTechnicianAsynctask. "0" is returned when the post
     * throws, which parseTechnicianResponse cannot read as a JSON array, so the result becomes
     * "fail".
     */
    public String getTechnicianList() {

        String finalResult = "0";
        // Replaced rather than cleared before each request, because this static list is shared by
        // every request builder in this class.
        CommanUtilities.postParameters = new ArrayList<NameValuePair>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("companyid", Company_ID));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getemployeelist"));
        try {
            finalResult = CustomHttpClient.executeHttpPost("https://service.example/survey/GoHandler.ashx",
                    CommanUtilities.postParameters);
            Log.e("technician List", finalResult);
            // Reached only when the post did not throw.
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in technician List", "" + e);
        }

        return finalResult;
    }

    /**
     * Deserialises the response with Gson into technicianList and, when it has at least one entry,
     * rebuilds the name list. Example: "[]" gives an empty list and "fail", so no picker opens;
     * "0" throws JSONException and also gives "fail". technicianList is replaced even when empty,
     * TechnicianString only on success.
     */
    public String parseTechnicianResponse(String result) {

        Log.e("parse Subcategory", "parse Subcategory");
        String returnmsg = "fail";
        try {
            JSONArray arrypar = new JSONArray(
                    result.toString());

            final Gson gson = new Gson();
            // The TypeToken carries the generic List<TechnicianListDto> type that Gson needs to
            // build typed elements.
            technicianList = gson.fromJson(arrypar.toString(), new TypeToken<List<TechnicianListDto>>() {
            }.getType());
            Log.e("technicianList List size..!", technicianList.size() + "");

            JSONArray arry=new JSONArray(gson.toJson(technicianList));




            if (technicianList.size() > 0) {
                returnmsg = "ok";
                TechnicianString = getTechnicianStrings(technicianList);
            } else {
                returnmsg = "fail";
            }

        } catch (JSONException e) {
            Log.e("exception in parse Member resp", e.toString());
        }
        return returnmsg;
    }


    /**
     * Builds a fresh picker dialog over the current TechnicianString on every call, with a search
     * box that filters it and a tap handler that loads the chosen technician's audits.
     */
    public void ShowTechnicianDailog(String Title) {
        spinnerDialog = new Dialog(TechnicianListActivity.this);
        spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinnerDialog.setContentView(R.layout.spinercustom);
        spinnerDialog.show();

        ListView spinnerlist = (ListView) spinnerDialog.findViewById(R.id.spinneritemlist);
        TextView txtdialogtitle = (TextView) spinnerDialog.findViewById(R.id.txtdialogtitle);
        txtdialogtitle.setText(Title);
        // Uses the application context and is re-created on each call, so it always shows the
        // current names.
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_style, TechnicianString);
        spinnerlist.setAdapter(spinnerAdapter);
        spinnerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                btnTechnician.setText(spinnerAdapter.getItem(positon).toString());
                spinnerDialog.dismiss();
                // Filtering changes adapter positions, so the chosen name is looked up again in
                // the full list. Example: names [Ann, Bob, Cy] filtered by "Cy" show one row at
                // position 0; indexOf("Cy") gives 2, so technicianList.get(2) supplies employeeId.
                // With duplicate names, indexOf returns the first match.
                int technicianIndex=TechnicianString.indexOf(spinnerAdapter.getItem(positon).toString());
                employeeId=technicianList.get(technicianIndex).getEmployeeId();

                Log.e("CATEGORY ID", "Categoryid : "+ employeeId);
                // Cleared before the reload because parseJasonOject appends to the list rather
                // than replacing it.
                techAuditList.clear();
                // The pool executor keeps this task from waiting behind others on the default
                // serial executor.
                new AuditListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }

        });

        SearchView searchView = (SearchView) spinnerDialog.findViewById(R.id.searchView);
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the picker rows by the typed text; returning false leaves the search
                // view's default handling in place.
                spinnerAdapter.getFilter().filter(newText.toString());
                return false;
            }
        });

    }


    /**
     * Fetches the employee list off the UI thread and, when at least one name was parsed, asks
     * handler1 to open the picker.
     */
    public class DownloadTechnicianAsynctask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(TechnicianListActivity.this);

            dialog.setCancelable(false);

            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("download category", "download category");
            return getTechnicianList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any exception from dismiss is swallowed so that parsing still runs.
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            Log.e("onpost of category", "onPost category");
            // Parsing runs here on the UI thread, after the progress dialog is closed.
            String finalResult = parseTechnicianResponse(result);

            if (finalResult.equalsIgnoreCase("ok") && TechnicianString.size() > 0) {
                handler1.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Keeps order, so the name at index i comes from technicianList at index i; an empty input
     * gives an empty list.
     */
    public ArrayList<String> getTechnicianStrings(ArrayList<TechnicianListDto> technicianList) {
        ArrayList<String> technicianNames = new ArrayList<>();

        for (int i = 0; i < technicianList.size(); i++) {
            technicianNames.add(technicianList.get(i).getEmployeeName());
        }

        return technicianNames;

    }

    /**
     * Registers this activity for GPS updates every 2000 ms with no minimum distance, then reads a
     * last known fix, GPS first and network as fallback. When GPS is off, it shows the enable
     * prompt instead of that first read.
     */
    private void GetLocation() {

        Log.e("inside GetLocation method", "inside GetLocation method");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationManager
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 00, this);

        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled == true) {

            Log.e("Gps is already enabled ", "Gps is already enabled ");
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            try {
                if (location != null) {

                    lati = location.getLatitude();
                    longi = location.getLongitude();
                    Log.e("Location in Get location method from gps_provider :", lati + " " + longi );

                } else {
                    Log.e("Location in Get location method found to be null  from gps_provider :", "null");
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        lati = location.getLatitude();
                        longi = location.getLongitude();
                        Log.e("Location in Get location method from network provider option is:", "Location in Get location method from network provider option is:"+ lati + " " + longi);
                    }
                }
            } catch (Exception e) {
                Log.e("exception is:", "exception is:" + e.toString());
            }
        }
        else {
            Log.e("gps is disabled going to call createGpsDisabledAlert method", "gps is disabled going to call createGpsDisabledAlert method");
            createGpsDisabledAlert(this);


        }
        // This lookup runs whatever the GPS state. With GPS off a network fix can still set lati
        // and longi; with GPS on it repeats the read above and overwrites the same fields.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        try {
            if (location != null) {
                lati = location.getLatitude();
                longi = location.getLongitude();
                Log.e("Location in Get location method from gps_provider :", lati + " " + longi);

            } else {
                Log.e(
                        "Location in Get location method found to be null  from gps_provider :",
                        "null");
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    lati = location.getLatitude();
                    longi = location.getLongitude();
                    Log.e("Location in Get location method from network provider option is:", "Location in Get location method from network provider option is:" + lati + " " + longi);
                }
            }
        } catch (Exception e) {
            Log.e("exception is:", "exception is:" + e.toString());
        }

    }

    /**
     * The update callbacks do nothing, so lati and longi change only through the last-known reads
     * in GetLocation.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * The prompt cannot be dismissed by back or an outside touch. "Enable GPS" opens the system
     * location settings; "No Thanks" just closes it.
     */
    public void createGpsDisabledAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS is disabled! Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog, final int id) {
                                showGpsOptions();
                            }
                        });
        builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface loc_dialog, int which) {
                loc_dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showGpsOptions() {

        // 12345 is the request code that comes back with the result of the settings screen.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 12345);

    }

    /**
     * Turns the audit response into TechnicianAuditDto rows appended to techAuditList, then
     * rebuilds adapter1 and shows either the list with the assign button or the no-record text.
     * Every key is read with getString, which throws when a key is absent. So one incomplete
     * object stops the loop and skips the adapter rebuild, while entries added before it stay in
     * techAuditList.
     */
    public void parseJasonOject(String parsestring) {
        try {
            JSONArray jarr = new JSONArray(parsestring);

            for (int i = 0; i < jarr.length(); i++) {
                TechnicianAuditDto objauditDto = new TechnicianAuditDto();
                JSONObject jobj = jarr.getJSONObject(i);
                String Audit_ID = jobj.getString("Audit_ID");
                String Audit_Status = jobj.getString("Audit_Status");
                String Audit_Auditor_ID = jobj.getString("Audit_Auditor_ID");
                String AuditorName = jobj.getString("AuditorName");
                String Work_Order_No = jobj.getString("Work_Order_No");
                String Work_Date = jobj.getString("Work_Date");
                String Service_Customer_ID = jobj.getString("Service_Customer_ID");
                String Service_Status = jobj.getString("Service_Status");
                String Service_Emp_ID = jobj.getString("Service_Emp_ID");
                String TechName = jobj.getString("TechName");
                String CustomerName = jobj.getString("CustomerName");
                String CustomerEmail = jobj.getString("CustomerEmail");
                String CustomerCell = jobj.getString("CustomerCell");
                String CustomerAddress = jobj.getString("CustomerAddress");
                String ServiceLat = jobj.getString("ServiceLat");
                String ServiceLong = jobj.getString("ServiceLong");
                String Service_Notes = jobj.getString("Service_Notes");
                String Temp_ID = jobj.getString("Temp_ID");
                String Eurl = jobj.getString("Eurl");
                String Service_Work_ID = jobj.getString("Service_Work_ID");
                String Before_Image = jobj.getString("Before_Image");
                String After_Image = jobj.getString("After_Image");
                String Audio_File = jobj.getString("Audio_File");
                String Audit_Type = jobj.getString("Audit_Type");
                String Customer_Account = jobj.getString("Customer_Account");




                objauditDto.setCustomer_Account(Customer_Account);
                objauditDto.setAudit_ID(Audit_ID);
                objauditDto.setAudit_Status(Audit_Status);
                objauditDto.setAudit_Auditor_ID(Audit_Auditor_ID);
                objauditDto.setAuditorName(AuditorName);
                objauditDto.setWork_Order_No(Work_Order_No);
                objauditDto.setWork_Date(Work_Date);
                objauditDto.setService_Customer_ID(Service_Customer_ID);
                objauditDto.setService_Status(Service_Status);
                objauditDto.setService_Emp_ID(Service_Emp_ID);
                objauditDto.setTechName(TechName);
                objauditDto.setCustomerName(CustomerName);
                objauditDto.setCustomerEmail(CustomerEmail);
                objauditDto.setCustomerCell(CustomerCell);
                objauditDto.setCustomerAddress(CustomerAddress);

                objauditDto.setServiceLat(ServiceLat);

                objauditDto.setEurl(Eurl);
                objauditDto.setService_Work_ID(Service_Work_ID);
                objauditDto.setBefore_Image(Before_Image);
                objauditDto.setAfter_Image(After_Image);
                objauditDto.setAudio_File(Audio_File);
                Log.e("lat while saving in dto", "lat while saving in dto" + ServiceLat);
                objauditDto.setServiceLong(ServiceLong);
                Log.e("long while saving in dto", "long while saving in dto" + ServiceLong);
                objauditDto.setService_Notes(Service_Notes);
                objauditDto.setTemp_ID(Temp_ID);
                objauditDto.setAudit_Type(Audit_Type);

                techAuditList.add(objauditDto);


            }

            // The adapter receives techAuditList itself, lati and longi as they stand, and this
            // activity as the listener that gets onBtnClickAssignMe.
            adapter1 = new SelectedTechnicianAuditListAdapter(techAuditList, this, lati, longi, this);
            auditlistview.setAdapter(adapter1);

            Log.e("techAuditList size:", "techAuditList size:" + techAuditList.size());

            adapter1.notifyDataSetChanged();
            // For an empty array "[]", the list and the assign button are hidden and the no-record
            // text is shown.
            if(techAuditList.size()==0)
            {
                findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                auditlistview.setVisibility(View.GONE);
                btnAssignSelectedAudit.setVisibility(View.GONE);

            } else {
                findViewById(R.id.txtnorecord).setVisibility(View.GONE);
                auditlistview.setVisibility(View.VISIBLE);
                btnAssignSelectedAudit.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            Log.e("Exception in parserjasonobj", ex.toString());
            // A failed request returns "0", which is not a JSON array and lands here. With nothing
            // loaded the no-record state is shown; otherwise the views keep their previous state.
            if(techAuditList.size()==0)
            {
                findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                auditlistview.setVisibility(View.GONE);
                btnAssignSelectedAudit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sends the employeeId chosen in the picker; like getTechnicianList, it returns "0" when the
     * post throws.
     */
    public String getAuditList() {

        String finalResult = "0";
        CommanUtilities.postParameters = new ArrayList<NameValuePair>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(employeeId)));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getaudit"));
        try {
            finalResult = CustomHttpClient.executeHttpPost("https://service.example/survey/GoHandler.ashx",
                    CommanUtilities.postParameters);
            Log.e("Audit List", finalResult);
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
        }

        return finalResult;
    }

    /**
     * Loads the audits of employeeId in the background and hands the raw response to
     * parseJasonOject on the UI thread.
     */
    private class AuditListAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(TechnicianListActivity.this);
            pg.show();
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())

        {
            // The action-bar up arrow closes the activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    /**
     * Called by the adapter for a row's own button; it wraps that single audit in a list so it
     * takes the same path as the bulk assign.
     */
    @Override
    public void onBtnClickAssignMe(int position) {

        ArrayList<TechnicianAuditDto> list = new ArrayList<>();
        list.add(techAuditList.get(position));
        new AssignTechAsyncTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }
    /**
     * Reads the "result" field of each object, and the value from the last object wins. Only an
     * exact "OK" after trimming counts: " OK " passes, "ok" does not. An unparsable response, such
     * as "0" from a failed post, leaves resp at "0" and reports failure.
     */
    public void  parseAssignTechresponse(String parsestring) {

        String resp="0";
        try {
            JSONArray jarr = new JSONArray(parsestring);

            for (int i = 0; i < jarr.length(); i++) {

                JSONObject jobj = jarr.getJSONObject(i);
                 resp = jobj.getString("result");

            }

            } catch (Exception ex) {
           Log.e("Excep in parserjasonobj", ex.toString());
        }
        if(resp.trim().toString().equals("OK"))
        {
            // Only this path uses the class's own AboutBox, whose button clears and reloads the
            // audits so the list is fetched again after the change.
            AboutBox("Order Assigned Successfully",TechnicianListActivity.this);

        } else {
            CommanFunction.AboutBox("Please try again", TechnicianListActivity.this);
        }

    }

    /**
     * Posts the assignments one after another on one worker thread. The first response that is not
     * OK is returned, else the last one, so a failed audit is not hidden by a later success. An
     * empty list returns "" and ends in "Please try again".
     */
    private class AssignTechAsyncTask extends AsyncTask<String, String, String> {


        private ArrayList<TechnicianAuditDto> list;
        AssignTechAsyncTask(ArrayList<TechnicianAuditDto> list){
            this.list= list;

        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(TechnicianListActivity.this);
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String finalresult="";
            for (int i=0;i<list.size();i++) {

                String result = assignTech(list.get(i));
                // Example with posts returning OK, FAIL, OK: the first OK is stored; FAIL replaces
                // it because the stored text contains the quoted "OK"; the third is ignored
                // because FAIL does not contain it.
                if (i == 0 || finalresult.contains("\"OK\"")) {
                    finalresult = result;
                }

            }

            return finalresult;
        }

        @Override
        protected void onPostExecute(String result) {

           pg.dismiss();

         parseAssignTechresponse(result);

           super.onPostExecute(result);
        }
    }


    /**
     * Posts one audit with key changeorderemp. empid is the userId extra from the intent, not the
     * employeeId picked in the dialog, and a null id becomes the text "null" through
     * String.valueOf. Returns "0" when the post throws.
     */
    public String assignTech(TechnicianAuditDto technicianAuditDto) {

        auditId =technicianAuditDto.getAudit_ID();
        serviceWorkId=technicianAuditDto.getService_Work_ID();
        String finalResult = "0";
        CommanUtilities.postParameters = new ArrayList<NameValuePair>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("auditid", auditId));
        CommanUtilities.postParameters.add(new BasicNameValuePair("empid", String.valueOf(id)));
        CommanUtilities.postParameters.add(new BasicNameValuePair("serviceworkid", serviceWorkId));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "changeorderemp"));
        try {
            finalResult = CustomHttpClient.executeHttpPost("https://service.example/survey/GoHandler.ashx",
                    CommanUtilities.postParameters);
             Log.e("response assign tech", finalResult);
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
        }

        return finalResult;
    }
    /**
     * Shows a non-cancelable alert whose OK button clears techAuditList and reloads the audits for
     * the current employeeId.
     */
    public void AboutBox(String mess,Context con) {

        new AlertDialog.Builder(con).setTitle("Alert!")
                .setMessage(mess)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        techAuditList.clear();
                        new AuditListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                    }

                }).setCancelable(false).show();

    }
    /**
     * Hides the change_route item on this screen, styles the action-bar search view and routes its
     * queries to this activity, where they filter the audit list.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        MenuItem menuroute=menu.findItem(R.id.change_route);
        menuroute.setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchcolor);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setHintTextColor(Color.DKGRAY);
        searchView.setOnQueryTextListener(TechnicianListActivity.this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Before any audit list has loaded, adapter1 is null and typing does nothing; returning false
     * leaves the default handling to the search view.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("query ", " query " + newText);
        if (adapter1 != null) {
            adapter1.filter(newText);
        }

        return false;
    }

    class BtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnAssignSelectedAudit:

                    Log.e("==========","========"+adapter1.getBox().size());

                    // adapter1 is set in parseJasonOject; the list getBox returns is what
                    // AssignTechAsyncTask posts, one audit at a time.
                    ArrayList<TechnicianAuditDto> selectedList = adapter1.getBox();

                    // An empty selection shows a prompt instead of starting a task, so this button
                    // never hands the task an empty list.
                    if(selectedList.size()>0)
                    {
                        new AssignTechAsyncTask(selectedList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        CommanFunction.AboutBox("Please select at least one", TechnicianListActivity.this);
                    }

                    break;
                case R.id.btnTechnician:

                    // Names already loaded are reused. Only an empty name list triggers a
                    // download, and only when haveInternet reports a connected, non-roaming
                    // network.
                    if (TechnicianString.size() > 0) {
                        ShowTechnicianDailog("Select Tech");
                    } else {
                        if (haveInternet(TechnicianListActivity.this)) {
                            downloadTechnicianListAsync();
                        } else {
                            CommanFunction.AboutBox("Internet Connection is Required !", TechnicianListActivity.this);
                        }
                    }
                    break;

            }
        }
    }

}
