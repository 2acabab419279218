/*
 * Lists audits for the user whose id arrives as the "userId" extra. onCreate stores that id in a
 * static field, sets up the list and its adapter, labels the header, then runs AuditListAsyncTask.
 * The task shows a blocking progress dialog, calls getAuditList in the background, and on the UI
 * thread passes the returned string to parseJasonOject, which appends one AuditDto per JSON object
 * to the list behind the adapter. Tapping a row keeps that AuditDto in a static field and opens
 * CustomerDetailActivity. Logout handling, footer buttons and URL building come from
 * DashBoardActivity.
 */
package com.info.go.get.quality;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.AuditListAdapter;
import com.info.commonutilities.CommanUtilities;
import com.info.dto.AuditDto;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerMainActivity extends DashBoardActivity {

    ArrayList<AuditDto> auditlist;
    AuditListAdapter adapter;
    ListView auditlistview;
    ProgressDialog pg;
/**
 * Static so getAuditList and the back button can read it; holds the id of the most recently
 * created instance.
 */
public static int id;
   	/**
   	 * The row last tapped, kept in a static field for other screens to read.
   	 */
   	public static AuditDto auditDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(CustomerMainActivity.this));
        setContentView(R.layout.activity_main);

        Bundle bundle=getIntent().getExtras();
        // The launching Intent must carry extras, or getExtras returns null and this throws; a
        // missing key yields 0.
        id=bundle.getInt("userId");
        Log.e("userid",""+id);
        // initialize must run before the task, because onPostExecute adds to auditlist and
        // notifies adapter.
        initialize();
        setBackandTitle();
        new AuditListAsyncTask ().execute("");
    }

        /*creating List to show Audit ...*/
    public void initialize(){
        auditlistview=(ListView)findViewById(R.id.auditlistview);
        auditlist=new ArrayList<AuditDto>();
        // The adapter holds the same list object that parseJasonOject fills, so notifying it is
        // enough to show new rows.
        adapter=new AuditListAdapter(auditlist,getApplicationContext());
        auditlistview.setAdapter(adapter);
        auditlistview.setOnItemClickListener(new OnListItemClick());
    }

        /*Back button of Audit list page...*/
    public void btnBackClick(View view){
        Intent returnIntent = new Intent(getApplicationContext(), MyHistoryActivity.class);
        returnIntent.putExtra("userId", id);
        startActivity(returnIntent);
    }

    public void onsettingClick(View view){
        Intent settingintent=new Intent (getApplicationContext(), SettingsActivity.class);
        startActivity(settingintent);
    }

    public void setBackandTitle(){
        TextView _lblPageTitle=(TextView)findViewById(R.id.txtpagetitle);
        _lblPageTitle.setText("Audit List");
        //Setting up prameter for Back button on top of the page...
        Button btnReturn=(Button)findViewById(R.id.btnBack);
        btnReturn.setText("History");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * on clicking on one item of audit list
     * it will take on next page for Audit Customer detail...
     */
    class OnListItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // The id parameter here shadows the static user id; position indexes auditlist
           // directly, since the adapter shows it in the same order.
           auditDto= auditlist.get(position);
            Intent intent=new Intent(getApplicationContext(), CustomerDetailActivity.class);
            intent.putExtra("auditId",auditDto.getId());
            startActivity(intent);
        }
    }


  class AuditListAsyncTask extends AsyncTask<String,String,String>{

      @Override
      protected void onPreExecute() {
          // Runs on the UI thread before doInBackground; the dialog is not cancelable, so the
          // screen stays blocked until onPostExecute dismisses it.
          pg=new ProgressDialog(CustomerMainActivity.this);
          pg.show();
          pg.setCancelable(false);
          pg.setMessage("Please Wait...");
      super.onPreExecute();
      }

      @Override
      protected String doInBackground(String... params) {
       // Runs off the UI thread; its return value is handed to onPostExecute.
       return    getAuditList();

      }

      @Override
      protected void onPostExecute(String s) {
       // Dismissed before parsing, so the dialog closes even when parsing fails.
       pg.dismiss();
      parseJasonOject(s);

          super.onPostExecute(s);
      }
  }

    /*converting String to jasonObject and getting it all fieled to show on screen by creating method*/
  public void parseJasonOject(String s){
      try {

          // Expects a JSON array of objects holding every key read below. A missing key or a parse
          // failure jumps to the catch, which keeps rows already added in the list.
          JSONArray array=new JSONArray(s);
          for(int i=0;i<array.length();i++){
              AuditDto audit=new AuditDto();
              JSONObject jsonObject=array.getJSONObject(i);
              int surveyId=jsonObject.getInt("surveyId");
              int customerId=jsonObject.getInt("customerId");
              int techId=jsonObject.getInt("techId");
              String name=jsonObject.getString("customerName");
              String contactNo=jsonObject.getString("phone");
              String adminNotes=jsonObject.getString("notes");
              int distance=jsonObject.getInt("distance");
              String auditStatus=jsonObject.getString("auditStatus");
              String city=jsonObject.getString("city");
              String state=jsonObject.getString("state");
              audit.setId(surveyId);
              audit.setCustomerId(customerId);
              audit.setAgentId(techId);
              audit.setName(name);
              audit.setContactNumber(contactNo);
              audit.setAdminNotes(adminNotes);
              audit.setAuditStatus(auditStatus);
              // Distance is stored as display text, e.g. 12 becomes "12 mile".
              audit.setDistance(distance+" mile");
              audit.setCity(city);
              audit.setLat(22.758522);
              audit.setLng(75.891155);
              audit.setState(state);
              auditlist.add(audit);
          }

        // All rows are added to the backing list first and the adapter is told once, after the
        // loop.
        adapter.notifyDataSetChanged();

      }catch(Exception e){
          Log.e("Exception in parserjasonobj",e.toString());
          adapter.notifyDataSetChanged();
      }

  }

    /**
     * Replaces the shared CommanUtilities.postParameters with a new list holding only id set to
     * the user id, which DashBoardActivity.prepairURL reads to build a request URL; the returned
     * string is what parseJasonOject receives.
     */
    public String getAuditList(){
    CommanUtilities.postParameters = new ArrayList<>();
    CommanUtilities.postParameters.add(new BasicNameValuePair("id",String.valueOf(id)));
        return "0";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
          super.onBackPressed();
    }
}
