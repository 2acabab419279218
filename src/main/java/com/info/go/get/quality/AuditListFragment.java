/*
 * Loads the signed-in user's audits from a server, shows those matching one status tab in a list,
 * and republishes per-status counts to the hosting activity's menu. onCreateView reads the user
 * and ids from the activity's intent, builds the menu labels and icons, and takes a one-time
 * location reading. Each onResume resets the list and counters, then starts an AsyncTask. Its
 * background step posts the employee id, and its UI step parses the JSON reply, fills the adapter
 * and rewrites GoGetQualityActivity.mList. Search text from the activity is passed to the
 * adapter's filter, and tapping a row opens CustomerDetailActivity with that audit.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.info.adapter.TechAuditListAdapter;
import com.info.commanfunction.SharedPreference;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.commonutilities.DownloadSMS;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own location listener, for the GPS updates requested in GetLocation, and as the
 * activity's search listener, registered in onCreateView.
 */
public class AuditListFragment extends Fragment implements LocationListener, GoGetQualityActivity.SearchTextListener {
    /**
     * The four static fields are overwritten by every onCreateView from the host intent's extras,
     * so all instances share the last values read.
     */
    public static String Company_ID;
    public static AuditDto auditDto;
    public static String id;
    public static UserDetail userDetail;
    View activityRootView;
    TechAuditListAdapter adapter1;
    /**
     * The three counters are zeroed in onResume and incremented per record in parseJasonOject;
     * allCount always equals newCount plus inprogressCount.
     */
    int allCount;
    ListView auditlistview;
    String[] countries;
    Dialog dialog2;
    LinearLayout fotterLayout;
    int inprogressCount;
    double lati;
    Location location;
    LocationManager locationManager;
    double longi;
    int newCount;
    ProgressDialog pg;
    public TechnicianAuditDto techAuditDto;
    ArrayList<TechnicianAuditDto> techAuditList;
    View v;
    String which;
    RadioGroup rg = null;
    /**
     * Indexed by the "position" argument to choose which Audit_Status this tab keeps; "All"
     * disables filtering.
     */
    String[] status = {"All", "New", "In Progress", "On Demand Survey"};
    List<String> auditStatus = new ArrayList();
    List<Integer> icons = new ArrayList();
    /**
     * Only three icons exist, so the loop in onCreateView takes just the first three entries of
     * the countries array as menu labels.
     */
    int[] mFlags = {R.drawable.audit_list_icon, R.drawable.new_audit_icon, R.drawable.inprogress_audit};
    /**
     * parseJasonOject fills only slots 0 to 2, so the optional on-demand and auditor menu entries,
     * at indexes 3 and 4, show an empty count.
     */
    String[] mCount = {"", "", "", "", "", "", "", "", "", ""};
    private final String COUNT = "count";
    private final String COUNTRY = "country";
    private final String FLAG = "flag";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments carrying "position" in the range 0 to 3; a larger value throws when
        // indexing status.
        int position = getArguments().getInt("position");
        this.which = this.status[position];
        this.countries = getResources().getStringArray(R.array.countries);
        this.v = inflater.inflate(R.layout.audit_list_fragment, container, false);
        // The host intent must carry "userDetail", "userId" and "Company_ID" extras;
        // getOnDemandSurvey and getIsAuditor are dereferenced just below.
        userDetail = (UserDetail) getActivity().getIntent().getExtras().getSerializable("userDetail");
        id = getActivity().getIntent().getExtras().getString("userId");
        Company_ID = getActivity().getIntent().getExtras().getString("Company_ID");
        Log.e("userid & Company_ID", id + " " + Company_ID);
        // Builds the menu in a fixed order: three status entries first, then up to two optional
        // ones, so it ends with 3 to 5 items whose indexes line up with mCount.
        for (int i = 0; i < this.mFlags.length; i++) {
            this.icons.add(this.mFlags[i]);
            this.auditStatus.add(this.countries[i]);
        }
        // The flag is a string compared case-insensitively, so "true" and "TRUE" also add the
        // on-demand entry.
        if (userDetail.getOnDemandSurvey().equalsIgnoreCase("True")) {
            this.icons.add(R.drawable.audit_list_icon);
            this.auditStatus.add(getResources().getString(R.string.on_demand_survey));
        }
        if (userDetail.getIsAuditor().equalsIgnoreCase("True")) {
            this.icons.add(R.drawable.new_audit_icon);
            this.auditStatus.add(getResources().getString(R.string.auditor_survey));
        }
        // The coordinates read here are the only ones ever stored, because onLocationChanged is
        // empty; they are later passed to the adapter when the list arrives.
        GetLocation();
        // initialize must run here, before onResume, because onResume clears techAuditList and
        // would otherwise hit a null list.
        initialize(this.v);
        setBackandTitle(this.v);
        ((GoGetQualityActivity) getActivity()).setOnSearchTextListener(this);
        // Started on the thread pool, so it runs alongside the audit-list request instead of
        // queuing behind it.
        new DownloadSMS(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this.v;
    }

    public void initialize(View v) {
        this.auditlistview = (ListView) v.findViewById(R.id.auditlistview);
        this.techAuditList = new ArrayList<>();
        this.auditlistview.setOnItemClickListener(new OnListItemClick());
        this.fotterLayout = (LinearLayout) v.findViewById(R.id.fotterLayout);
        this.activityRootView = v.findViewById(R.id.headLinearLayout);
    }

    public void btnBackClick(View v) {
        getActivity().finish();
    }

    public void onsettingClick(View view) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    public void setBackandTitle(View v) {
        ((TextView) v.findViewById(R.id.txtpagetitle)).setText("Audit List");
        ((Button) v.findViewById(R.id.btnBack)).setText("Back");
    }

    /**
     * Called on the UI thread with the raw reply. When the request failed, getAuditList returns
     * "0"; new JSONArray("0") then throws, and the catch only shows the no-record view if the list
     * is empty. Each object must contain every key read below, because getString throws on a
     * missing key and abandons the rest of the parse, including the counts and the adapter update.
     */
    public void parseJasonOject(String value) {
        try {
            JSONArray jArray = new JSONArray(value);
            for (int i = 0; i < jArray.length(); i++) {
                TechnicianAuditDto dto = new TechnicianAuditDto();
                JSONObject resobject = jArray.getJSONObject(i);
                String Audit_ID = resobject.getString("Audit_ID");
                String Audit_Status = resobject.getString("Audit_Status");
                String Audit_Auditor_ID = resobject.getString("Audit_Auditor_ID");
                String AuditorName = resobject.getString("AuditorName");
                String Work_Order_No = resobject.getString("Work_Order_No");
                String Work_Date = resobject.getString("Work_Date");
                String Service_Customer_ID = resobject.getString("Service_Customer_ID");
                String Service_Status = resobject.getString("Service_Status");
                String Service_Emp_ID = resobject.getString("Service_Emp_ID");
                String TechName = resobject.getString("TechName");
                String CustomerName = resobject.getString("CustomerName");
                String CustomerEmail = resobject.getString("CustomerEmail");
                String CustomerCell = resobject.getString("CustomerCell");
                String CustomerAddress = resobject.getString("CustomerAddress");
                String ServiceLat = resobject.getString("ServiceLat");
                String ServiceLong = resobject.getString("ServiceLong");
                String Service_Notes = resobject.getString("Service_Notes");
                String Temp_ID = resobject.getString("Temp_ID");
                String Eurl = resobject.getString("Eurl");
                String Service_Work_ID = resobject.getString("Service_Work_ID");
                String Before_Image = resobject.getString("Before_Image");
                String After_Image = resobject.getString("After_Image");
                String Audio_File = resobject.getString("Audio_File");
                String Audit_Type = resobject.getString("Audit_Type");
                String Customer_Account = resobject.getString("Customer_Account");
                String No_SMS = resobject.getString("No_SMS");
                String No_Email = resobject.getString("No_Email");
                Log.e("No_Email", "" + No_Email);
                String Surveyurl = resobject.getString("Surveyurl");
                String ServiceName = resobject.getString("ServiceName");
                Log.e("Surveyurl", "" + Surveyurl);
                Log.e("ServiceName", "" + ServiceName);
                dto.setAudit_ID(Audit_ID);
                dto.setAudit_Status(Audit_Status);
                dto.setAudit_Auditor_ID(Audit_Auditor_ID);
                dto.setAuditorName(AuditorName);
                dto.setWork_Order_No(Work_Order_No);
                dto.setWork_Date(Work_Date);
                dto.setService_Customer_ID(Service_Customer_ID);
                dto.setService_Status(Service_Status);
                dto.setService_Emp_ID(Service_Emp_ID);
                dto.setTechName(TechName);
                dto.setCustomerName(CustomerName);
                dto.setCustomerEmail(CustomerEmail);
                dto.setCustomerCell(CustomerCell);
                dto.setCustomerAddress(CustomerAddress);
                dto.setServiceLat(ServiceLat);
                dto.setEurl(Eurl);
                dto.setService_Work_ID(Service_Work_ID);
                dto.setBefore_Image(Before_Image);
                dto.setAfter_Image(After_Image);
                dto.setAudio_File(Audio_File);
                dto.setCustomer_Account(Customer_Account);
                dto.setNo_SMS(No_SMS);
                dto.setNo_Email(No_Email);
                dto.setSurveyurl(Surveyurl);
                dto.setServiceName(ServiceName);
                Log.e("lat while saving in dto", "lat while saving in dto" + ServiceLat);
                dto.setServiceLong(ServiceLong);
                dto.setService_Notes(Service_Notes);
                dto.setTemp_ID(Temp_ID);
                dto.setAudit_Type(Audit_Type);
                // Matching is exact and case-sensitive: on the "New" tab only records whose status
                // is exactly "New" are kept, while "All" keeps every record.
                if (Audit_Status.equals(this.which)) {
                    this.techAuditList.add(dto);
                } else if (this.which.equals("All")) {
                    this.techAuditList.add(dto);
                }
                // Counts span all records regardless of the tab filter, and any status other than
                // "New" counts as in progress. For statuses New, In Progress and Closed, this
                // gives all 3, new 1 and in progress 2.
                this.allCount++;
                if (Audit_Status.equals("New")) {
                    this.newCount++;
                } else {
                    this.inprogressCount++;
                }
            }
            // The counts are padded with two spaces on each side for display in the menu row.
            this.mCount[0] = "  " + this.allCount + "  ";
            this.mCount[1] = "  " + this.newCount + "  ";
            this.mCount[2] = "  " + this.inprogressCount + "  ";
            // Stores the counts as strings so other screens can read them through SharedPreference
            // without refetching.
            SharedPreference.setSharedPrefer(getActivity(), "newAudit", String.valueOf(this.newCount));
            SharedPreference.setSharedPrefer(getActivity(), "InProgressAudit", String.valueOf(this.inprogressCount));
            Log.e("techAuditList size:", "techAuditList size:" + this.techAuditList.size());
            // A new adapter is built on every response, using the coordinates from GetLocation and
            // the user's full name and text-message settings.
            this.adapter1 = new TechAuditListAdapter(this.techAuditList, getActivity(), this.lati, this.longi, userDetail.getFirst_Name() + " " + userDetail.getLast_Name(), userDetail.getTextMessageSurvey(), userDetail.getTextMessage());
            this.auditlistview.setAdapter(this.adapter1);
            // Replaces the activity's shared static menu data. Each map holds the label, the
            // padded count, and the icon resource id as a string, in the same order as
            // auditStatus.
            GoGetQualityActivity.mList.clear();
            for (int j = 0; j < this.auditStatus.size(); j++) {
                HashMap hm = new HashMap<>();
                hm.put(COUNTRY, this.auditStatus.get(j));
                hm.put(COUNT, this.mCount[j]);
                hm.put(FLAG, Integer.toString(this.icons.get(j)));
                GoGetQualityActivity.mList.add(hm);
            }
            // mAdapter must already exist on the activity, or this throws inside the try and drops
            // into the catch.
            GoGetQualityActivity.mAdapter.notifyDataSetChanged();
            // Switches between the list and the no-record text, so that an empty filtered result
            // is shown as text rather than a blank list.
            if (this.techAuditList.size() == 0) {
                this.v.findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                this.auditlistview.setVisibility(View.GONE);
            } else {
                this.v.findViewById(R.id.txtnorecord).setVisibility(View.GONE);
                this.auditlistview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            if (this.techAuditList.size() == 0) {
                this.v.findViewById(R.id.txtnorecord).setVisibility(View.VISIBLE);
                this.auditlistview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the AsyncTask's background thread. It replaces the shared static
     * CommanUtilities.postParameters with EmpID and key before posting, and returns "0" if the
     * post throws.
     */
    public String getAuditList() {
        String result = "0";
        CommanUtilities.postParameters = new ArrayList<>();
        CommanUtilities.postParameters.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
        CommanUtilities.postParameters.add(new BasicNameValuePair("key", "getaudit"));
        try {
            // Builds and logs a GET-style form of the same parameters; the request itself is the
            // POST below.
            prepairURL();
            result = CustomHttpClient.executeHttpPost("https://www.survey-portal.example/survey/GoHandler.ashx", CommanUtilities.postParameters);
            Log.e("Audit List", result);
            return result;
        } catch (Exception e) {
            Log.e("Problem in Audit List", "" + e);
            return result;
        }
    }

    /**
     * Requests GPS updates every 2000 ms with no minimum distance. It then reads the last known
     * fix, falling back from GPS to the network provider. If GPS is off, it shows the enable
     * prompt instead. If neither provider has a fix, lati and longi stay 0.0.
     */
    private void GetLocation() {
        this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0.0F, this);
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("Gps is already enabled ", "Gps is already enabled ");
            this.location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            try {
                if (this.location != null) {
                    this.lati = this.location.getLatitude();
                    this.longi = this.location.getLongitude();
                } else {
                    this.location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (this.location != null) {
                        this.lati = this.location.getLatitude();
                        this.longi = this.location.getLongitude();
                    }
                }
            } catch (Exception e) {
                Log.e("exception is:", "exception is:" + e.toString());
            }
        } else {
            createGpsDisabledAlert(getActivity());
        }
        // Runs in both branches, so a last-known fix is still tried after the alert is shown; the
        // dialog does not block this code.
        this.location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        try {
            if (this.location != null) {
                this.lati = this.location.getLatitude();
                this.longi = this.location.getLongitude();
            } else {
                this.location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (this.location != null) {
                    this.lati = this.location.getLatitude();
                    this.longi = this.location.getLongitude();
                }
            }
        } catch (Exception e2) {
            Log.e("exception is:", "exception is:" + e2.toString());
        }
    }

    /**
     * The dialog is built from getActivity() and cannot be dismissed by back or outside touch, so
     * the user must choose one of the two buttons.
     */
    public void createGpsDisabledAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("GPS is disabled! Would you like to enable it?").setCancelable(false).setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showGpsOptions();
            }
        });
        builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void showGpsOptions() {
        // Opens the system location settings screen, with request code 12345.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 12345);
    }

    /**
     * Clears the list and counters before each refetch; otherwise every return to this fragment
     * would add the same records and counts a second time.
     */
    public void onResume() {
        this.techAuditList.clear();
        this.newCount = 0;
        this.inprogressCount = 0;
        this.allCount = 0;
        new AuditListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        super.onResume();
    }

    /**
     * Stops the GPS updates that onCreateView asked for.
     */
    public void onDestroyView() {
        this.locationManager.removeUpdates(this);
        super.onDestroyView();
    }

    /**
     * The progress dialog is stored in the outer pg field and cannot be cancelled, so the screen
     * stays blocked until onPostExecute dismisses it.
     */
    private class AuditListAsyncTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            pg = new ProgressDialog(getActivity());
            pg.show();
            pg.setCancelable(false);
            pg.setMessage("Please Wait...");
            super.onPreExecute();
        }

        /**
         * The "" argument passed by onResume is ignored; the request depends only on the static
         * id.
         */
        protected String doInBackground(String... params) {
            return getAuditList();
        }

        /**
         * Dismisses the dialog before parsing, so a parse failure still leaves the screen usable.
         */
        protected void onPostExecute(String result) {
            pg.dismiss();
            parseJasonOject(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Joins the posted pairs as name=value separated by "&", then drops the trailing separator.
     * EmpID 42 and key getaudit give "EmpID=42&key=getaudit". An empty list yields the bare
     * endpoint followed by "?".
     */
    public String prepairURL() {
        Log.e("POST PARAMETERS", "" + CommanUtilities.postParameters.size());
        String urlString = "";
        for (int i = 0; i < CommanUtilities.postParameters.size(); i++) {
            urlString = urlString + CommanUtilities.postParameters.get(i).getName() + "=" + CommanUtilities.postParameters.get(i).getValue() + "&";
        }
        if (urlString.length() > 0) {
            urlString = urlString.substring(0, urlString.length() - 1);
        }
        String urlString2 = "https://www.survey-portal.example/survey/GoHandler.ashx?" + urlString;
        Log.e(" Audit list url...", urlString2);
        return urlString2;
    }

    /**
     * The location callbacks do nothing, so lati and longi change only in GetLocation.
     */
    public void onLocationChanged(Location location) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Search text is ignored until the first response has created adapter1.
     */
    public void onSearchText(String text) {
        if (this.adapter1 != null) {
            this.adapter1.filter(text);
        }
    }

    class OnListItemClick implements AdapterView.OnItemClickListener {
        /**
         * The position is used to index techAuditList, the filtered list the adapter was built
         * from, and the selected audit is sent to CustomerDetailActivity as an extra.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            Log.e("inside onItemClick", "inside onItemClick" + position);
            techAuditDto = techAuditList.get(position);
            Log.e("audit id on click:...test", "audit id on click:" + techAuditDto.getAudit_ID());
            Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
            intent.putExtra("techAuditDto", techAuditDto);
            startActivity(intent);
        }
    }

    /**
     * On every layout pass, compares the root view's height with the visible window frame and
     * hides the footer when more than 100 pixels are covered. For a root height of 1920 and a
     * visible frame from 0 to 1100, heightDiff is 820, so the footer is hidden. Each call to this
     * method adds one more listener.
     */
    public void hideFooter() {
        this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                Log.e("heightDiff ", "heightDiff..... " + heightDiff);
                if (heightDiff > 100) {
                    fotterLayout.setVisibility(View.GONE);
                } else {
                    Log.e("heightDiff ", "heightDiff..... visible");
                    fotterLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
