/*
 * Lets a user search a company's customers, pick one, choose a service and request an on-demand
 * survey for them from a remote handler. A search goes from the SearchView through
 * SearchCustomerAsyncTask and getAuditList(String) to parseJasonOject, which rebuilds the list
 * adapter. A row's button calls onBtnClickSurvey, which downloads the service list once if needed
 * and opens the service dialog. Save or Continue posts the request through
 * SaveDemandSurveyAsynctask; Continue then fetches the employee's audits and opens the matching
 * one in CustomerDetailActivity. Every request rebuilds the shared static
 * CommanUtilities.postParameters before posting, and customerId and serviceId must be set before a
 * survey is requested.
 */
package com.info.go.get.quality;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.info.adapter.SurveyAuditListAdapter;
import com.info.commanfunction.CommanFunction;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.AuditDto;
import com.info.dto.DemandSurveyDto;
import com.info.dto.ServiceListDto;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with SurveyAuditListAdapter as the row-button listener and with the menu
 * SearchView as the query listener, so row clicks and searches both come back into this activity.
 */
public class SurveyAuditListActivity extends DashBoardActivity implements SurveyAuditListAdapter.BtnClickListener, SearchView.OnQueryTextListener {

    ListView auditlistview;
    SurveyAuditListAdapter adapter1;
    /**
     * Filled from the launching intent in onCreate and static, so other classes can read the
     * current user, user id and company id; id is sent as the employee id in survey and audit
     * requests.
     */
    static public UserDetail userDetail;
    public static String id, Company_ID;
    LocationManager locationManager;
    Location location;
    double lati, longi;
    ProgressDialog dialog, pg;
    /**
     * Holds the rows of the latest customer search; a row's position in onBtnClickSurvey indexes
     * into it.
     */
    ArrayList<DemandSurveyDto> demandSurveyAuditList;
    RadioGroup rg = null;
    public static AuditDto auditDto;
    String serviceWorkId = "";
    /**
     * Parallel to ServiceString: the name at index n belongs to the service at index n, which is
     * how a picked name is mapped back to its Service_ID.
     */
    ArrayList<ServiceListDto> serviceList;
    Dialog spinnerDialog, serviceDialog;
    /**
     * Names shown in the service picker; once filled it is reused, so later row clicks skip the
     * download.
     */
    ArrayList<String> ServiceString;
    Button btnTechnician;
    /**
     * Set from the clicked row in onBtnClickSurvey and sent as customerid by requestDemandSurvey.
     */
    String customerId;
    int employeeId;
    String auditId = "";
    /**
     * Set when a service is picked in ShowServiceListDialog and sent as servicecodeid by
     * requestDemandSurvey.
     */
    String serviceId;

    /**
     * Shows the service dialog when message 0 arrives; DownloadServiceAsynctask sends that message
     * once the service names are loaded, so the dialog opens on the handler's queue after the
     * download finishes.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowServiceDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_audit_list);
        setBackandTitle();
        Initilize();
        // The intent must carry userDetail, userId and Company_ID extras; getExtras() is
        // dereferenced directly, so launching without extras throws here.
        userDetail = (UserDetail) getIntent().getExtras().getSerializable("userDetail");
        id = getIntent().getExtras().getString("userId");
        Company_ID = getIntent().getExtras().getString("Company_ID");
        // The adapter starts on the empty list built by Initilize, so Initilize must run first;
        // the list only gets rows after a search.
        adapter1 = new SurveyAuditListAdapter(demandSurveyAuditList, SurveyAuditListActivity.this, lati, longi, this);
        auditlistview.setAdapter(adapter1);
    }

    /**
     * Creates the three lists that the adapter, the service picker and the parsers all rely on
     * being non-null.
     */
    private void Initilize() {
        auditlistview = (ListView) findViewById(R.id.auditlistview);
        demandSurveyAuditList = new ArrayList<>();
        serviceList = new ArrayList<>();
        ServiceString = new ArrayList<>();
    }

    public void setBackandTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.on_demand_survey));
    }

    /**
     * A roaming connection counts as no connection, so every request here is blocked while roaming.
     */
    public static boolean haveInternet(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isRoaming()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread with the search response. The rows of a search replace those of the
     * search before it in demandSurveyAuditList. Any error, including the "0" returned when the
     * request fails, is logged. The no-record view is then shown only if the list is still
     * empty.
     */
    public void parseJasonOject(String response) {
        try {
            // Parsing happens before the clear, so a response that is not a JSON array leaves the
            // previous rows in place.
            JSONArray MyArray = new JSONArray(response);
            demandSurveyAuditList.clear();
            for (int i = 0; i < MyArray.length(); i++) {
                DemandSurveyDto demandSurveyDto = new DemandSurveyDto();

                JSONObject myobject = MyArray.getJSONObject(i);

                // getString throws if a key is missing; the exception then stops the loop with the
                // rows read so far kept in the list and the adapter not rebuilt.
                String Customer_ID = myobject.getString("Customer_ID");
                String Company_Name = myobject.getString("Company_Name");
                String Customer_Account = myobject.getString("Customer_Account");
                String First_Name = myobject.getString("First_Name");
                String Last_Name = myobject.getString("Last_Name");
                String Poc_Email = myobject.getString("Poc_Email");
                String Poc_Cell_No = myobject.getString("Poc_Cell_No");

                demandSurveyDto.setCustomer_Account(Customer_Account);
                demandSurveyDto.setCustomer_ID(Customer_ID);
                demandSurveyDto.setCompany_Name(Company_Name);
                demandSurveyDto.setFirst_Name(First_Name);
                demandSurveyDto.setLast_Name(Last_Name);
                demandSurveyDto.setPoc_Email(Poc_Email);
                demandSurveyDto.setPoc_Cell_No(Poc_Cell_No);

                demandSurveyAuditList.add(demandSurveyDto);
            }
            // A fresh adapter is set on every search, wrapping the same list object that was just
            // refilled.
            adapter1 = new SurveyAuditListAdapter(demandSurveyAuditList, SurveyAuditListActivity.this, lati, longi, this);
            auditlistview.setAdapter(adapter1);
            Log.e("techAuditList size:", "techAuditList size:" + demandSurveyAuditList.size());
            adapter1.notifyDataSetChanged();
            // Toggles between the list and the no-record text, so exactly one of them is visible
            // after a parsed response.
            if (demandSurveyAuditList.size() == 0) {
                findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                auditlistview.setVisibility(View.GONE);
            } else {
                findViewById(R.id.txtnorecord).setVisibility(View.GONE);
                auditlistview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("Exception in parse obj", e.toString());
            if (demandSurveyAuditList.size() == 0) {
                findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                auditlistview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on a background thread from SearchCustomerAsyncTask and posts the search text with key
     * searchcustomer. It returns the raw response, or "0" when the post throws.
     */
    public String getAuditList(String searcValue) {
        String result = "0";
        // A new list replaces the shared static one, so parameters from an earlier request are not
        // carried over.
        CommanUtilities.postParameters = new ArrayList<>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("searchvalue", searcValue));
        CommanUtilities.postParameters.add(new BasicNameValuePair("companyid", Company_ID));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "searchcustomer"));
        try {
            String url = "https://survey-api.example/survey/GoHandler.ashx";
            result = CustomHttpClient
                    .executeHttpPost(
                            url,
                            CommanUtilities.postParameters);
            Log.e("Audit List", result);
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
        }
        // The "0" fallback is not a JSON array, so parseJasonOject drops into its catch for a
        // failed request.
        return result;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
     * Shows a non-cancelable alert that only its OK button closes.
     */
    public void AboutBox(String msg, Context ctx) {
        new AlertDialog.Builder(
                ctx)
                .setTitle("Alert!").setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The route-change item from the shared menu is hidden on this screen; only the search
        // item is used.
        menu.findItem(R.id.change_route).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Restyles the SearchView's internal plate, close button and text field, found by the
        // support library's view ids, for contrast on this screen.
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchcolor);
        ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete)
                searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.BLACK);
        searchTextView.setHintTextColor(Color.DKGRAY);
        // Searches are sent only on submit; onQueryTextChange just logs.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("query ", " query submit " + query);
        hideSoftKeyboard(SurveyAuditListActivity.this);
        if (haveInternet(SurveyAuditListActivity.this)) {
            // Runs on the thread-pool executor, so it can overlap a running service download,
            // which uses the default executor.
            new SearchCustomerAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        } else {
            CommanFunction.AboutBox("Internet Connection is Required !", SurveyAuditListActivity.this);
        }
        // Returning false leaves the submit to the SearchView's default handling as well.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String query) {
        Log.e("query ", " query  " + query);
        return false;
    }

    /**
     * Needs a focused view, since getCurrentFocus() is dereferenced; when called on search submit
     * the search text field holds focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shows a blocking progress dialog, fetches the customers in the background, then dismisses it
     * and hands the response to parseJasonOject on the UI thread.
     */
    private class SearchCustomerAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(SurveyAuditListActivity.this);
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return getAuditList(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            // Called even when the request failed; the "0" result is handled in parseJasonOject's
            // catch.
            parseJasonOject(result);
            super.onPostExecute(result);
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Records which customer was clicked, then opens the service dialog straight away when the
     * service names are already cached, or downloads them first. For example, the first click
     * downloads the list and later clicks reuse it.
     */
    @Override
    public void onBtnClickSurvey(int position) {
        customerId = demandSurveyAuditList.get(position).getCustomer_ID();
        if (ServiceString.size() > 0) {
            ShowServiceDialog();
        } else {
            if (haveInternet(SurveyAuditListActivity.this)) {
                downloadserviceListAsync();
            } else {
                CommanFunction.AboutBox("Internet Connection is Required !", SurveyAuditListActivity.this);
            }
        }
    }

    /**
     * Builds a new dialog each time with a service button, an email field, and Save and Continue
     * buttons. Both Save and Continue require a connection and a picked service, then start
     * SaveDemandSurveyAsynctask with the email text; only the mode string differs.
     */
    public void ShowServiceDialog() {
        spinnerDialog = new Dialog(this);
        spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinnerDialog.setContentView(R.layout.activity_on_demand_survey);
        spinnerDialog.show();
        final Button btnService = (Button) spinnerDialog.findViewById(R.id.btnService);
        Button btnSave = (Button) spinnerDialog.findViewById(R.id.btnSave);
        Button btnContinue = (Button) spinnerDialog.findViewById(R.id.btnContinue);
        final EditText edtEmailId = (EditText) spinnerDialog.findViewById(R.id.edtEmailId);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haveInternet(SurveyAuditListActivity.this)) {
                    // A button text of Select, in any case, is taken to mean no service was
                    // picked, so the request is refused with an alert.
                    if (btnService.getText().toString().equalsIgnoreCase("Select")) {
                        CommanFunction.AboutBox("Please select service", SurveyAuditListActivity.this);
                    } else {
                        // The dialog is closed before the request starts, so a failed request
                        // leaves the user back on the list.
                        spinnerDialog.dismiss();
                        SaveDemandSurveyAsynctask asynctask = new SaveDemandSurveyAsynctask("Continue");
                        asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, edtEmailId.getText().toString());
                    }
                } else {
                    CommanFunction.AboutBox("Internet Connection is Required !", SurveyAuditListActivity.this);
                }
            }
        });
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached names, tapping the service button does nothing.
                if (ServiceString.size() > 0) {
                    ShowServiceListDialog("Select Service", btnService);
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haveInternet(SurveyAuditListActivity.this)) {
                    if (btnService.getText().toString().equalsIgnoreCase("Select")) {
                        CommanFunction.AboutBox("Please select service", SurveyAuditListActivity.this);
                    } else {
                        spinnerDialog.dismiss();
                        SaveDemandSurveyAsynctask asynctask = new SaveDemandSurveyAsynctask("Save");
                        asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, edtEmailId.getText().toString());
                    }
                } else {
                    CommanFunction.AboutBox("Internet Connection is Required !", SurveyAuditListActivity.this);
                }
            }
        });
    }

    /**
     * Lists the cached service names and writes the picked name onto the given button, which is
     * what the Select check in ShowServiceDialog reads.
     */
    public void ShowServiceListDialog(String dilog_title, final Button btn) {
        serviceDialog = new Dialog(this);
        serviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serviceDialog.setContentView(R.layout.spinercustom);
        serviceDialog.show();
        final ListView serviceListView = (ListView) serviceDialog.findViewById(R.id.spinneritemlist);
        TextView txtDialog = (TextView) serviceDialog.findViewById(R.id.txtdialogtitle);
        txtDialog.setText(dilog_title);
        // Backed directly by ServiceString, so the rows show the names in the same order as
        // serviceList.
        final ArrayAdapter spinnerAdapter = new ArrayAdapter(this.getApplicationContext(), R.layout.spinner_style, ServiceString);
        serviceListView.setAdapter(spinnerAdapter);
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                btn.setText((spinnerAdapter.getItem(i)).toString());
                // Maps the name back through indexOf, which returns the first match: with names A,
                // B, A, picking the third row gives index 0 and the first A's Service_ID.
                int pos = ServiceString.indexOf((spinnerAdapter.getItem(i)).toString());
                serviceId = serviceList.get(pos).getService_ID();
                Log.e("serviceId ID", "serviceId : " + serviceId);
                serviceDialog.dismiss();
            }
        });
        SearchView searchView = (SearchView) serviceDialog.findViewById(R.id.searchView);
        searchView.setQueryHint("Search...");
        // The search box stays hidden, so the picker shows every service unfiltered.
        searchView.setVisibility(View.GONE);
    }

    public void downloadserviceListAsync() {
        DownloadServiceAsynctask asynctask = new DownloadServiceAsynctask();
        // Runs on AsyncTask's default executor, unlike the other tasks here, which use the thread
        // pool.
        asynctask.execute("");
    }

    /**
     * Fetches the service list under a progress dialog, parses it on the UI thread and, on
     * success, asks handler1 to open the service dialog.
     */
    public class DownloadServiceAsynctask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SurveyAuditListActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            Log.e("download category", "download category");
            return getserviceList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                try {
                    // The dismiss is guarded so an exception while closing the dialog does not
                    // stop the parse that follows.
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            Log.e("onpost of category", "onPost category");
            String parse = parseServiceResponse(result);
            // The dialog opens only when parsing returned ok and names exist; a failed download
            // closes the progress dialog and shows nothing.
            if (parse.equalsIgnoreCase("ok")) {
                if (ServiceString.size() > 0) {
                    handler1.sendEmptyMessage(0);
                }
            }

        }

    }

    /**
     * Posts the company id with key servicelist on a background thread and returns the raw
     * response, or "0" if the post throws.
     */
    public String getserviceList() {
        String result_str = "0";
        CommanUtilities.postParameters = new ArrayList<>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("companyid", Company_ID));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "servicelist"));
        try {
            String st_url = "https://survey-api.example/survey/GoHandler.ashx";
            result_str = CustomHttpClient.executeHttpPost(st_url, CommanUtilities.postParameters);
            Log.e("service List for testing response", result_str);
            prepairURL();
        } catch (Exception exception) {
            Log.e("Problem in serviceList", "" + exception);
        }
        return result_str;
    }

    /**
     * Replaces serviceList with the parsed array, and ServiceString only when at least one service
     * came back; returns "ok" in that case and "fail" for an empty array or unparseable text. For
     * example, a response of "0" fails the array parse and keeps the previous lists.
     */
    public String parseServiceResponse(String str_json) {
        Log.e("parse Subcategory", "parse Subcategory");
        String result = "fail";
        try {
            JSONArray jArray = new JSONArray(str_json.toString());
            // Gson maps each array element onto a ServiceListDto by its field names.
            serviceList = new Gson().fromJson(jArray.toString(), new TypeToken<List<ServiceListDto>>() {
            }.getType());
            Log.e("serviceList List size !", "" + serviceList.size());
            new JSONArray(new Gson().toJson(serviceList));
            if (serviceList.size() > 0) {
                result = "ok";
                // The name list is rebuilt from the new serviceList, keeping the two lists
                // index-aligned.
                ServiceString = getServiceStrings(serviceList);
            }
        } catch (JSONException e) {
            Log.e("excep in Member res", e.toString());
        }
        return result;
    }

    /**
     * Copies each service's name in list order, so index n of the result matches index n of the
     * input.
     */
    public ArrayList<String> getServiceStrings(ArrayList<ServiceListDto> serviceList) {
        ArrayList<String> serviceNames = new ArrayList<String>();
        for (int i = 0; i < serviceList.size(); i++) {
            serviceNames.add(serviceList.get(i).getService_Name());
        }
        return serviceNames;
    }

    /**
     * Posts a survey request in the background and passes the response, together with the mode
     * string, to parseDemandSurveyResp.
     */
    public class SaveDemandSurveyAsynctask extends AsyncTask<String, String, String> {
        String from = "";

        /**
         * The value is "Save" or "Continue" from the dialog buttons; parseDemandSurveyResp
         * compares it ignoring case.
         */
        public SaveDemandSurveyAsynctask(String value) {
            this.from = value;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SurveyAuditListActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            Log.e("download category", "download category");
            // The email may be empty; it is sent as AdditionalEmail as typed.
            String email = params[0];
            return requestDemandSurvey(email);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            Log.e("onpost of category", "onPost category");
            parseDemandSurveyResp(result, from);


        }

    }

    /**
     * Sends the clicked customer, the picked service and the user id with key ondemandsurvey,
     * returning the raw response or "0" if the post throws.
     */
    public String requestDemandSurvey(String email) {
        String result_str = "0";
        CommanUtilities.postParameters = new ArrayList<>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("companyid", Company_ID));
        // customerId and serviceId come from the earlier row click and service pick; they are read
        // at send time, so the latest selections are used.
        CommanUtilities.postParameters.add(new BasicNameValuePair("customerid", customerId));
        CommanUtilities.postParameters.add(new BasicNameValuePair("servicecodeid", serviceId));
        CommanUtilities.postParameters.add(new BasicNameValuePair("employeeid", id));
        CommanUtilities.postParameters.add(new BasicNameValuePair("AdditionalEmail", email));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "ondemandsurvey"));
        try {
            String st_url = "https://survey-api.example/survey/GoHandler.ashx";
            result_str = CustomHttpClient.executeHttpPost(st_url, CommanUtilities.postParameters);
            Log.e("technician List", result_str);
            prepairURL();
        } catch (Exception exception) {
            Log.e("exception in demand survey", "" + exception);
        }
        return result_str;
    }

    /**
     * Reads the "result" of the first array element as the new audit's id. Any value other than
     * fail counts as success: Continue then loads the audit list to open that audit, and Save
     * shows a confirmation and closes the screen.
     */
    public String parseDemandSurveyResp(String response, String from) {
        Log.e("parse save resp", "parse save resp" + response);
        try {
            JSONArray jArray = new JSONArray(response.toString());
            // An empty array ends here with no message; the progress dialog is already closed.
            if (jArray.length() > 0) {
                JSONObject jsonObj = jArray.getJSONObject(0);
                // This local id is the returned audit id and shadows the static user id inside
                // this method.
                String id = jsonObj.getString("result").toString();
                if (!id.equalsIgnoreCase("fail")) {
                    if (from.equalsIgnoreCase("Continue")) {
                        // For example, a response of [{"result":"123"}] in Continue mode starts an
                        // audit lookup for id 123.
                        AuditListAsyncTask asyncTask = new AuditListAsyncTask(id);
                        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    } else {
                        Toast.makeText(SurveyAuditListActivity.this, "Record Added Successfully.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // A result of fail, in any case, keeps the screen open so the user can try
                    // again.
                    Toast.makeText(SurveyAuditListActivity.this, "please try again.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            Log.e("exception in parse demand survey resp", e.toString());
        }
        // The outcome is carried by the side effects above; this string is the same on every path
        // and the caller ignores it.
        return "fail";
    }

    /**
     * Carries the new audit id from parseDemandSurveyResp through the background fetch to
     * parseAuditListResponse.
     */
    private class AuditListAsyncTask extends AsyncTask<String, String, String> {
        String audit_Id = "";

        public AuditListAsyncTask(String audit_Id) {
            this.audit_Id = audit_Id;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(SurveyAuditListActivity.this);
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
            // Parsing runs before the dismiss, so the progress dialog is closed even after parsing
            // has called finish().
            parseAuditListResponse(result, audit_Id);
            pg.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Walks the employee's audits until one has the given Audit_ID, then opens
     * CustomerDetailActivity with it and closes this screen. For example, with rows 120, 123 and
     * 125 and id 123, the loop stops at the second row and that row's DTO is passed on.
     */
    public void parseAuditListResponse(String response, String audit_id) {
        try {
            JSONArray MyArray = new JSONArray(response);
            Boolean statusFound = false;
            TechnicianAuditDto techAuditDto = null;
            // Each pass builds a new DTO, so when the loop breaks, techAuditDto holds the matching
            // row's values.
            for (int i = 0; i < MyArray.length(); i++) {
                techAuditDto = new TechnicianAuditDto();
                JSONObject myobject = MyArray.getJSONObject(i);
                String Audit_ID = myobject.getString("Audit_ID");
                String Audit_Status = myobject.getString("Audit_Status");
                String Audit_Auditor_ID = myobject.getString("Audit_Auditor_ID");
                String AuditorName = myobject.getString("AuditorName");
                String Work_Order_No = myobject.getString("Work_Order_No");
                String Work_Date = myobject.getString("Work_Date");
                String Service_Customer_ID = myobject.getString("Service_Customer_ID");
                String Service_Status = myobject.getString("Service_Status");
                String Service_Emp_ID = myobject.getString("Service_Emp_ID");
                String TechName = myobject.getString("TechName");
                String CustomerName = myobject.getString("CustomerName");
                String CustomerEmail = myobject.getString("CustomerEmail");
                String CustomerCell = myobject.getString("CustomerCell");
                String CustomerAddress = myobject.getString("CustomerAddress");
                String ServiceLat = myobject.getString("ServiceLat");
                String ServiceLong = myobject.getString("ServiceLong");
                String Service_Notes = myobject.getString("Service_Notes");
                String Temp_ID = myobject.getString("Temp_ID");
                String Eurl = myobject.getString("Eurl");
                String Service_Work_ID = myobject.getString("Service_Work_ID");
                String Before_Image = myobject.getString("Before_Image");
                String After_Image = myobject.getString("After_Image");
                String Audio_File = myobject.getString("Audio_File");
                String Audit_Type = myobject.getString("Audit_Type");
                String Customer_Account = myobject.getString("Customer_Account");
                String No_SMS = myobject.getString("No_SMS");
                String No_Email = myobject.getString("No_Email");
                String Surveyurl = myobject.getString("Surveyurl");
                String ServiceName = myobject.getString("ServiceName");

                techAuditDto.setAudit_ID(Audit_ID);
                techAuditDto.setAudit_Status(Audit_Status);
                techAuditDto.setAudit_Auditor_ID(Audit_Auditor_ID);
                techAuditDto.setAuditorName(AuditorName);
                techAuditDto.setWork_Order_No(Work_Order_No);
                techAuditDto.setWork_Date(Work_Date);
                techAuditDto.setService_Customer_ID(Service_Customer_ID);
                techAuditDto.setService_Status(Service_Status);
                techAuditDto.setService_Emp_ID(Service_Emp_ID);
                techAuditDto.setTechName(TechName);
                techAuditDto.setCustomerName(CustomerName);
                techAuditDto.setCustomerEmail(CustomerEmail);
                techAuditDto.setCustomerCell(CustomerCell);
                techAuditDto.setCustomerAddress(CustomerAddress);
                techAuditDto.setServiceLat(ServiceLat);
                techAuditDto.setEurl(Eurl);
                techAuditDto.setService_Work_ID(Service_Work_ID);
                techAuditDto.setBefore_Image(Before_Image);
                techAuditDto.setAfter_Image(After_Image);
                techAuditDto.setAudio_File(Audio_File);
                techAuditDto.setCustomer_Account(Customer_Account);
                techAuditDto.setNo_SMS(No_SMS);
                techAuditDto.setNo_Email(No_Email);
                techAuditDto.setSurveyurl(Surveyurl);
                techAuditDto.setServiceName(ServiceName);
                Log.e("lat while saving in dto", "lat while saving in dto" + ServiceLat);
                techAuditDto.setServiceLong(ServiceLong);
                Log.e("long while saving in dto", "long while saving in dto" + ServiceLong);
                techAuditDto.setService_Notes(Service_Notes);
                techAuditDto.setTemp_ID(Temp_ID);
                techAuditDto.setAudit_Type(Audit_Type);
                // The comparison is exact and case-sensitive, with audit_id on the left; it must
                // not be null.
                if (audit_id.equals(Audit_ID)) {
                    statusFound = true;
                    // keep the matching audit for the detail screen
                    break;
                }
            }
            if (statusFound) {
                Intent intent = new Intent(SurveyAuditListActivity.this, CustomerDetailActivity.class);
                intent.putExtra("techAuditDto", techAuditDto);
                // userDetail is the static set in onCreate, so the flag reflects the user who
                // opened this screen.
                intent.putExtra("onDemandSurvey", userDetail.getOnDemandSurvey());
                startActivity(intent);
                finish();
            } else {
                // With no match the screen still closes, without opening any detail.
                finish();
            }

        } catch (Exception e) {
            Log.e("Exception in parserjasonobj", e.toString());
        }
    }

    /**
     * The no-argument overload posts the user id as EmpID with key getaudit, returning the raw
     * response or "0" if the post throws.
     */
    public String getAuditList() {
        String result = "0";
        CommanUtilities.postParameters = new ArrayList<>();
        // String.valueOf with a null id sends the text null rather than throwing.
        CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getaudit"));

        try {
            String url = "https://survey-api.example/survey/GoHandler.ashx";
            result = CustomHttpClient
                    .executeHttpPost(
                            url,
                            CommanUtilities.postParameters);
            Log.e("Audit List", result);
            prepairURL();
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
        }
        return result;
    }
}
