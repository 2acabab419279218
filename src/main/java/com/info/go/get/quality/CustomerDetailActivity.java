/*
 * Shows the detail screen for one technician audit, passed in the launching Intent as the
 * serialized "techAuditDto" extra, with a navigation drawer of seven entries. onCreate builds the
 * drawer rows from a string array chosen by audit type, wires the drawer toggle and click
 * listener, then calls showFragment(0) so the customer detail fragment fills the content frame.
 * Drawer clicks go through showFragment, where position 0 swaps in the fragment and positions 1 to
 * 6 start other activities with the same DTO. The row list and adapter are static, so
 * incrementHitCount and other code share them. A logout broadcast receiver is registered in
 * onResume and removed on logout or in onDestroy.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.info.dto.TechnicianAuditDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerDetailActivity extends AppCompatActivity  {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mDrawer;
	/**
	 * Set in onCreate from the DTO's template id; static, so it holds the value of the most
	 * recently created instance.
	 */
	public static int templateId;
	String[] customer_detail_array;
	public static final String TYPE = "type";
	/**
	 * Drawer position last used for the title; -1 means none yet, and highlightSelectedCountry
	 * keeps it unchanged when the checked position is above 7.
	 */
	int mPosition = -1; 
	int lastPosition = 0; //previously selected item
	String mTitle = "";
	/**
	 * Drawer rows, each a map with the COUNTRY, COUNT and FLAG keys; static, and replaced together
	 * with mAdapter on each onCreate.
	 */
	public static List<HashMap<String, String>> mList;
	public static SimpleAdapter mAdapter;
	private final String COUNTRY = "country";
	private final String FLAG = "flag";
	private final String COUNT = "count";
	/**
	 * Drawable for each drawer row, matched by index to customer_detail_array; it has seven
	 * entries, which is why the row loop in onCreate stops at 7.
	 */
	int[] mFlags = { R.drawable.customer_details, R.drawable.begin_audit,R.drawable.service_order,
			R.drawable.past_audit,R.drawable.open_issues,R.drawable.all_open_issues,R.drawable.all_service_order};
    TechnicianAuditDto auditDto;
	String onDemandSurvey = "";
	String auditorSurvey = "";
	String TextMessageSurvey = "";
	String TextMessage = "";
	public static String FINSIH_ACTION = "finish.action";
	String techName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main_activity);
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(
				CustomerDetailActivity.this));
		Log.e("CustomerDetailActivity testing...", "testing");

        // Required extra: without it the audit type check below throws NullPointerException.
        auditDto = (TechnicianAuditDto) getIntent()
                .getSerializableExtra("techAuditDto");

		// Survey audits use a separate label array; either array must hold at least seven entries
		// for the row loop below.
		if (auditDto.getAudit_Type().equals("Customer Survey")) {
			customer_detail_array = getResources().getStringArray(R.array.customer_detail_array_for_survey);

		}else {
			customer_detail_array = getResources().getStringArray(R.array.customer_detail_array);
		}
		// Integer.parseInt throws NumberFormatException if the template id is not a decimal
		// integer.
		templateId=Integer.parseInt(auditDto.getTemp_ID());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both survey strings stay empty unless their extra is present; they are only
			// forwarded to the fragment in showFragment(0).
			if (bundle.containsKey("onDemandSurvey")) {
				onDemandSurvey = bundle.getString("onDemandSurvey");
				Log.e("onDemandSurvey ", "onDemandSurvey " + onDemandSurvey);
			}
			if (bundle.containsKey("auditorSurvey")) {
				auditorSurvey = bundle.getString("auditorSurvey");
				Log.e("auditorSurvey ", "auditorSurvey " + auditorSurvey);
			}
		}

		mTitle = (String) getTitle();
		mDrawerList=(ListView) findViewById(R.id.drawer_list);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);
		mList = new ArrayList<HashMap<String, String>>();
		getSupportActionBar().setTitle("Customer Details");


		// One row per drawer entry; COUNT starts empty so incrementHitCount can recognise a first
		// hit, and FLAG holds the drawable id as text, which SimpleAdapter parses back into a
		// resource id when binding the ImageView.
		for(int i=0;i<7;i++){
			HashMap<String, String> hm = new HashMap<String, String>();
		    hm.put(COUNTRY, customer_detail_array[i]);
		    hm.put(COUNT, "");
		    hm.put(FLAG, Integer.toString(mFlags[i]) );
		    mList.add(hm);
		}
		// from and to pair by index, so FLAG binds to R.id.flag, COUNTRY to R.id.country and COUNT
		// to R.id.count.
		String[] from = {FLAG,COUNTRY,COUNT};
		int[] to = {R.id.flag,R.id.country,R.id.count};
		
		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from, to);
		mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
				/** Called when drawer is closed */
				 public void onDrawerClosed(View view) {
					 // set highlighted country on close of drawer
					 highlightSelectedCountry();
					 supportInvalidateOptionsMenu();
				 }
				 /** Called when a drawer is opened */
				 public void onDrawerOpened(View drawerView) {
					 getSupportActionBar().setTitle("Customer Details");
					 supportInvalidateOptionsMenu();
				 }
		 };
		 mDrawerLayout.setDrawerListener(mDrawerToggle);
		 mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			 public void onItemClick(AdapterView<?> parent, final View view, int position,
						 long id) {
					 // Position 0 only closes the drawer and positions 1 to 7 go to showFragment;
					 // only the Toast sits in the else, so the two lines after it run for every
					 // click.
					 if (position < 8) {
						     // the first item only closes the drawer
							 if(position != 0)
							 	showFragment(position);
							 else {
							 	mDrawerLayout.closeDrawer(mDrawer);
							 }

					 	}
					 else
					 	Toast.makeText(getApplicationContext(), 
							 customer_detail_array[position],Toast.LENGTH_LONG).show();
						 lastPosition = position;
						 mDrawerLayout.closeDrawer(mDrawer);
					 }
		 });
		 // Enabling Up navigation
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setDisplayShowHomeEnabled(true);
		 getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		 mDrawerList.setAdapter(mAdapter);

		 // on first time display view for first nav item
		 showFragment(0);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		 mDrawerToggle.syncState();
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 // toggle nav drawer on selecting action bar app icon/title
	 	if (mDrawerToggle.onOptionsItemSelected(item)) {
	 	    return true;
	 	}
	 	// Handle action bar actions click
	 	return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Adds one to a row's COUNT text and refreshes the drawer. The count is stored with two spaces
	 * on each side, so it is trimmed before parsing: an empty value becomes "  1  ", and "  3  "
	 * is trimmed to "3", parsed, and stored as "  4  ". position must be a valid index into mList.
	 */
	public void incrementHitCount(int position){
		 HashMap<String, String> m_li;
		 m_li = mList.get(position);
		 String hitCountStr = m_li.get(COUNT);
		 int hitCount = 0;
		 m_li.remove(COUNT);
		 
		 if(hitCountStr.equals(""))
		     m_li.put(COUNT,"  "+ 1+"  ");
		 else{
			hitCountStr = hitCountStr.trim();
		    hitCount = Integer.parseInt(hitCountStr);
		    hitCount = hitCount + 1;
		    hitCountStr = "  " + hitCount + "  ";
		    m_li.put(COUNT,hitCountStr);
		}
		// The adapter reads these same map objects, so notifying it is enough to redraw the new
		// count.
		mAdapter.notifyDataSetChanged();
	}
	
	public void showFragment(int position){
		     FragmentManager fm = getSupportFragmentManager();
		     FragmentTransaction ft = fm.beginTransaction();
			 // The title changes for every position, including those that only start another
			 // activity.
			 mTitle = customer_detail_array[position];
			 // only the first item shows a fragment, the others start activities
			 Fragment fragment = null;
			 Bundle args = null;
		// Only case 0 assigns fragment and args; the other cases start an activity right away and
		// leave the current fragment in place.
		switch(position){
		     case 0:
			         fragment=new CustomerDetailFragment();
			         args = new Bundle();
			         args.putInt("position",position);
					 args.putSerializable("techAuditDto",auditDto);
			         args.putString("onDemandSurvey",onDemandSurvey);
			         args.putString("auditorSurvey",auditorSurvey);
			         break;
		     case 1:
				    // BeginAuditActivity receives the DTO under "auditDto", while every other
				    // target here gets it as "techAuditDto".
				    Intent begin = new Intent(getApplicationContext(), BeginAuditActivity.class);
		                    begin.putExtra("auditDto",auditDto);
		                    startActivity(begin);
			         break;
		     case 2:
			        Intent serviceOrder=new Intent(getApplicationContext(),ServiceOrderDetail.class);
		         Log.e("Customer id",""+auditDto.getService_Customer_ID());
                    serviceOrder.putExtra("From", "All");
		         serviceOrder.putExtra("techAuditDto",auditDto);
					startActivity(serviceOrder);
			         break;
		     case 3:
				Intent pastAuditActivity=new Intent(getApplicationContext(),PastAuditActivity.class);
					pastAuditActivity.putExtra("techAuditDto",auditDto);
					startActivity(pastAuditActivity);
			         break;
		     case 4:
	                //"From" is "Audit" for this audit's open issues and "All" for all open issues
	                Intent openissueIntent=new Intent(getApplicationContext(),OpenIssuesActivity.class);
                    openissueIntent.putExtra("From", "Audit");
                    openissueIntent.putExtra("techAuditDto",auditDto);
	                startActivity(openissueIntent);

			         break;
		     case 5:
	                //"From" is "Audit" for this audit's open issues and "All" for all open issues
	                Intent allOpenIssue=new Intent(getApplicationContext(),OpenIssuesActivity.class);
					allOpenIssue.putExtra("From", "All");
					allOpenIssue.putExtra("techAuditDto",auditDto);
                    startActivity(allOpenIssue);

			         break;
		     case 6:
		         Intent allserviceOrder=new Intent(getApplicationContext(), ServiceOrderActivity.class);
		         Log.e("Customer id ","Customer id "+auditDto.getService_Customer_ID());
		         allserviceOrder.putExtra("From", "All");
		         allserviceOrder.putExtra("techAuditDto",auditDto);
		         startActivity(allserviceOrder);
		         break;
		     
		 }
	     // Reached only for position 0; replace removes whatever fragment was in content_frame
	     // before.
	     if(fragment != null){
		    fragment.setArguments(args);
	        ft.replace(R.id.content_frame, fragment);
			ft.commit();
		}
		
	}
	 
	 // Highlight the selected country 
	 public void highlightSelectedCountry(){
		 // getCheckedItemPosition returns -1 when nothing is checked. Example: a checked position
		 // of 3 sets mPosition to 3 and the title to entry 3; a checked position of 9 rechecks
		 // mPosition instead; -1 stores -1 and leaves the title unchanged.
		 int temp = mDrawerList.getCheckedItemPosition();
		 if(temp > 7)
			 mDrawerList.setItemChecked(mPosition, true);
		 else
			 mPosition = temp;
		 
		 if(mPosition != -1)
			 getSupportActionBar().setTitle(customer_detail_array[mPosition]);
	 }

	/**
	 * History, home and settings each start a screen and finish this one; logout asks first
	 * through createLogOutAlert.
	 */
	public void onFooterButtonClick(View view) {

		String _userid;
		SharedPreferences userPrefrences = getSharedPreferences("checkedLoginState",
				Context.MODE_APPEND);
		// The stored user id defaults to "0"; Integer.parseInt below throws if a non-numeric value
		// was stored.
		_userid = userPrefrences.getString("userId", "0");

		switch (view.getId()) {

		case R.id.btnhistory:

			Intent historyIntent = new Intent(getApplicationContext(),
					MyHistoryActivity.class);
			historyIntent.putExtra("userId", Integer.parseInt(_userid));
			startActivity(historyIntent);
			this.finish();
			break;
		case R.id.btnHome:
			Intent returnIntent = new Intent(getApplicationContext(), GoGetQualityActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing home screen in this task and closes
			// the screens above it; the extras come from GoGetQualityActivity's static fields.
			returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnIntent.putExtra("userId",GoGetQualityActivity.id);
			returnIntent.putExtra("userDetail",GoGetQualityActivity.userDetail);
			returnIntent.putExtra("Company_ID",GoGetQualityActivity.Company_ID);
			startActivity(returnIntent);
			finish();
			break;

		case R.id.btnsettings:
			Intent settingintent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(settingintent);
			this.finish();
			break;

		case R.id.btnlogout:
			createLogOutAlert();
			break;
		}
	}

	public void createLogOutAlert(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				CustomerDetailActivity.this);
		// Not cancelable, so only the two buttons close the dialog; "No" is the positive button
		// and only dismisses it, while "Yes" is the negative button and performs the logout.
		builder.setMessage("Are you sure you want to Logout?").setCancelable(false)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Mark the user as logged out
						SharedPreferences userPrefrences = getSharedPreferences("checkedLoginState",
								Context.MODE_APPEND);
						SharedPreferences.Editor prefEditor = userPrefrences
								.edit();
						prefEditor.putString("IsUserLoggedIn", "false");
						prefEditor.putString("IsUserLoggedOut", "true");
						// commit writes synchronously, so the flags are stored before the login
						// screen starts.
						prefEditor.commit();

						// Screens registered for this action with a receiver like LOGOUT_Reciver
						// finish themselves when they see this FINISH value.
						Intent finishIntent = new Intent(SettingsActivity.FINSIH_ACTION);
						finishIntent.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
						getApplicationContext().sendBroadcast(finishIntent);

						Intent newScreen = new Intent( getApplicationContext(),
								LoginActivity.class);

						startActivity(newScreen);
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		// Registration repeats on every resume and is undone when the logout broadcast arrives
		// or the screen is destroyed.
		try {
			registerReceiver(LOGOUT_Reciver, new IntentFilter(
					FINSIH_ACTION));
		} catch (Exception e) {
		}

		super.onResume();
	}

	 /**
	  * Finishes this screen when a broadcast carries FINISH equal to "ACTION.FINISH.LOGOUT",
	  * ignoring case, then unregisters itself so onDestroy has nothing left to remove.
	  */
	 public BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {

			 String value = intent.getStringExtra("FINISH");
			 if (value.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				 finish();
				 try {
					 unregisterReceiver(LOGOUT_Reciver);
				 } catch (Exception e) {
				 }
			 }

		 }
	 };

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the logout broadcast already
			// removed the receiver; the empty catch absorbs that.
			unregisterReceiver(LOGOUT_Reciver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu stays empty.
		return true;
	}

}
