/*
 * Main screen with a navigation drawer, a pie chart redrawn whenever the drawer opens, and a
 * search box in the action bar. onCreate builds the drawer rows from three fixed labels plus up to
 * two survey entries allowed by the user's flags, then shows the first audit list fragment. A
 * drawer tap either swaps an AuditListFragment into the content frame or opens a survey list
 * activity. Opening the drawer reloads the chart from two counts kept in shared preferences.
 * Logging out clears the saved login state and broadcasts a finish request; LOGOUT_Reciver listens
 * for one while registered. User details, ids, the drawer rows and their adapter sit in static
 * fields.
 */
package com.info.go.get.quality;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.info.commanfunction.SharedPreference;
import com.info.dto.AuditDto;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GoGetQualityActivity extends AppCompatActivity implements
		SearchView.OnQueryTextListener {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mDrawer;
	private CategorySeries mSeries;
	private DefaultRenderer mRenderer;
	/**
	 * Slice colours are picked by slice index modulo four, so the first slice takes the first
	 * entry and the second slice the second.
	 */
	private static int[] COLORS = new int[] { Color.parseColor("#FF3333"),
			Color.parseColor("#0099CC"), Color.MAGENTA, Color.CYAN };
	/**
	 * Last drawer position accepted by highlightSelectedCountry. It stays -1 until one is set and
	 * is re-checked when a position above 3 is checked.
	 */
	int mPosition = -1;
	String mTitle = "";
	int[] mFlags = new int[] { R.drawable.audit_list_icon,
			R.drawable.new_audit_icon, R.drawable.inprogress_audit };
	String[] mCount = new String[] { "", "", "", "", "", "", "", "", "", "" };
	public static final String FILL_SPINNER_ACTION = "fill_spinner_action";
	IntentFilter intentFilter;

	public static AuditDto auditDto = null;
	public TechnicianAuditDto techAuditDto = null;
	public static UserDetail userDetail;
	public LinearLayout layout;

	private static final String COUNTRY = "country";
	private static final String FLAG = "flag";
	private static final String COUNT = "count";
	/**
	 * Drawer row data. Each map holds a label, an icon resource id as a string and a hit-count
	 * string, which mAdapter binds to the row's views. Row i matches auditStatus entry i.
	 */
	public static List<HashMap<String, String>> mList;
	public static SimpleAdapter mAdapter;
	public static String FINSIH_ACTION = "finish.action";
	BroadcastReceiver intentReceiver;
	String[] countries;

	List<String> auditStatus = new ArrayList<String>();
	List<Integer> icons = new ArrayList<Integer>();
	public static String id;
	public static String Company_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main_activity);
		Log.e("GoGetQualityActivity test", "test");

		userDetail = (UserDetail) getIntent().getExtras().getSerializable(
				"userDetail");
		id = getIntent().getExtras().getString("userId");
		Company_ID = getIntent().getExtras().getString("Company_ID");
		countries = getResources().getStringArray(R.array.countries);
		mTitle = (String) getTitle();

		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);

		mList = new ArrayList<HashMap<String, String>>();

		// The three fixed rows take their labels from the first three entries of
		// R.array.countries. The array must hold at least three items, or indexing it throws.
		for (int i = 0; i < mFlags.length; i++) {

			icons.add(mFlags[i]);
			auditStatus.add(countries[i]);
		}
		// The flags are compared as text, ignoring case. When both rows are present, on-demand
		// comes before auditor, so each lands at position 3 or 4 depending on which ones are
		// enabled.
		if (userDetail.getOnDemandSurvey().equalsIgnoreCase("True")) {
			icons.add(R.drawable.audit_list_icon);
			auditStatus.add(getResources().getString(R.string.on_demand_survey));
		}
		if (userDetail.getIsAuditor().equalsIgnoreCase("True")) {
			icons.add(R.drawable.new_audit_icon);
			auditStatus.add(getResources().getString(R.string.auditor_survey));
		}
		// COUNT starts empty; incrementHitCount fills it later.
		for (int i = 0; i < auditStatus.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(COUNTRY, auditStatus.get(i));
			hm.put(COUNT, "");
			hm.put(FLAG, Integer.toString(icons.get(i)));

			mList.add(hm);

		}

		String[] from = { FLAG, COUNTRY, COUNT };
		int[] to = { R.id.flag, R.id.country, R.id.count };

		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from,
				to);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				highlightSelectedCountry();
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle("GoGet Quality");
				// Both stored values must be integer strings, because Integer.parseInt throws on
				// anything else, null included. The chart is rebuilt with these two counts on
				// every open.
				int newAuditcount = Integer.parseInt(SharedPreference
						.getSharedPrefer(getApplicationContext(), "newAudit"));
				int saveAuditcount = Integer.parseInt(SharedPreference
						.getSharedPrefer(getApplicationContext(),
								"InProgressAudit"));

				pieChartValues = new int[2];
				pieChartValues[0] = newAuditcount;
				pieChartValues[1] = saveAuditcount;
				setPieChart();
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerList
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions 0 to 4 go to showFragment, which tells the fixed rows from the
						// survey rows.
						if (position < 5) {
							showFragment(position);
						} else {
							Toast.makeText(getApplicationContext(),
									auditStatus.get(position),
									Toast.LENGTH_LONG).show();
						}

						// Closing the drawer also fires onDrawerClosed, which updates the checked
						// row and the title.
						mDrawerLayout.closeDrawer(mDrawer);
					}
				});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

		mDrawerList.setAdapter(mAdapter);
		layout = (LinearLayout) findViewById(R.id.chart);

		// Opens on the first fixed row's audit list.
		showFragment(0);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle's indicator in line with the drawer's open or closed state once the
		// activity's state has been restored.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Lets the toggle handle the home button tap that opens or closes the drawer; other items
		// fall through to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Counts are stored with two spaces on each side and trimmed before parsing. So "  3  " parses
	 * to 3 and is stored back as "  4  ", and an empty count becomes "  1  ". notifyDataSetChanged
	 * makes the drawer redraw the new text.
	 */
	public void incrementHitCount(int position) {

		int hitCount;
		HashMap<String, String> hm = mList.get(position);
		String count = hm.get(COUNT);
		hm.remove(COUNT);
		if (count.equals("")) {
			hm.put(COUNT, "  1  ");
		} else {
			hitCount = Integer.parseInt(count.trim());
			hitCount = hitCount + 1;
			count = "  " + hitCount + "  ";
			hm.put(COUNT, count);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void showFragment(int position) {

		// Rows past the fixed three are matched by label text, not by position, because whether
		// position 3 is the on-demand or the auditor entry depends on the user's flags. Each match
		// opens its list activity with the same user extras.
		if (position > 2) {

			if (auditStatus.get(position).equals(
					getResources().getString(R.string.on_demand_survey))) {

				Intent intent = new Intent(this, SurveyAuditListActivity.class);
				intent.putExtra("userDetail", userDetail);
				intent.putExtra("userId", "" + id);
				intent.putExtra("Company_ID", userDetail.getCompany_ID());
				startActivity(intent);
			}
			if (auditStatus.get(position).equals(
					getResources().getString(R.string.auditor_survey))) {

				Intent intent = new Intent(this, AuditorSurveyListActivity.class);
				intent.putExtra("userDetail", userDetail);
				intent.putExtra("userId", "" + id);
				intent.putExtra("Company_ID", userDetail.getCompany_ID());
				startActivity(intent);
			}
		} else {
			// The fixed rows share one fragment class and pass their position with the user
			// extras. replace swaps out whatever fragment content_frame held.
			mTitle = auditStatus.get(position);
			AuditListFragment fragment = new AuditListFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			args.putSerializable("userDetail", userDetail);
			args.putString("userId", "" + id);
			args.putString("Company_ID", userDetail.getCompany_ID());
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.commit();

		}
	}

	/**
	 * A checked position above 3 is not kept: the check goes back to mPosition. Any other checked
	 * position becomes mPosition. Position 3 gets the fixed "GoGetQuality" title, and 0 to 2 get
	 * their row label. With nothing checked, getCheckedItemPosition gives -1 and the title is left
	 * as it is.
	 */
	public void highlightSelectedCountry() {
		int selectedItem = mDrawerList.getCheckedItemPosition();

		if (selectedItem > 3) {
			mDrawerList.setItemChecked(mPosition, true);
		} else {
			mPosition = selectedItem;
		}

		if (mPosition != -1) {
			if (mPosition == 3) {
				getSupportActionBar().setTitle("GoGetQuality");
			} else {
				getSupportActionBar().setTitle(auditStatus.get(mPosition));
			}
		}

	}

	public void onFooterButtonClick(View v) {
		// This local id comes from the "checkedLoginState" preferences, defaulting to "0", and
		// hides the static id from the intent. It must be a whole number for parseInt.
		String id = getApplicationContext().getSharedPreferences(
				"checkedLoginState", MODE_APPEND)
				.getString("userId", "0");
		switch (v.getId()) {
		case R.id.btnhistory:
			Intent myHistoryIntent = new Intent(getApplicationContext(),
					MyHistoryActivity.class);
			myHistoryIntent.putExtra("userId", Integer.parseInt(id));
			startActivity(myHistoryIntent);

			break;
		case R.id.btnlogout:
			createLogOutAlert();
			break;

		case R.id.btnsettings:
			Intent i = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(i);
			break;

		}

	}

	/**
	 * The chart view that displays the chart.
	 */
	GraphicalView mChartView;
	/**
	 * Values fillPieChart draws. It reads audit_type at the same index, so this array must not be
	 * longer than audit_type.
	 */
	public int[] pieChartValues = { 5, 15 };

	String[] audit_type = { "New", "Inprogress" };

	/**
	 * Each call builds a new series and renderer and styles them. The chart view is created over
	 * the still-empty series, and fillPieChart adds the slices afterwards, repainting the view as
	 * each one arrives.
	 */
	public void setPieChart() {
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		// mChartView is reset here, so every call builds a new chart view with a fresh series and
		// puts it in place of the one in the chart layout.
		mChartView = null;

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLegendTextSize(15);
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setStartAngle(0);
		if (mChartView == null) {
			layout = (LinearLayout) findViewById(R.id.chart);
			layout.removeAllViews();
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			layout.addView(mChartView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));

		} else {
			mChartView.repaint();
		}
		fillPieChart();
	}

	public void fillPieChart() {

		for (int i = 0; i < pieChartValues.length; i++) {
			mSeries.add(audit_type[i], pieChartValues[i]);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			// getItemCount() - 1 is the index of the slice just added, so slice 0 takes COLORS[0]
			// and slice 1 takes COLORS[1]. A fifth slice would wrap back to COLORS[0].
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1)
					% COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
			if (mChartView != null) {
				mChartView.repaint();
			}
		}

	}

	// Create logout Alert
	public void createLogOutAlert() {
		// The positive button is labelled "No" and only dismisses; the negative "Yes" logs out.
		// setCancelable(false) stops the back key and outside touches from dismissing the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Are you sure you want to Logout?").setCancelable(
				false);
		dialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor userLoginSession = getSharedPreferences(
						"checkedLoginState", MODE_APPEND)
						.edit();
				// Marks the session logged out, then broadcasts the finish request with the logout
				// token so listening screens close. It then opens the login screen and finishes
				// this one.
				userLoginSession.putString("IsUserLoggedIn", "false");
				userLoginSession.putString("IsUserLoggedOut", "true");
				userLoginSession.commit();
				Intent finishExistingActivityintent = new Intent(
						SettingsActivity.FINSIH_ACTION);
				finishExistingActivityintent.putExtra("FINISH",
						"ACTION.FINISH.LOGOUT");
				getApplicationContext()
						.sendBroadcast(finishExistingActivityintent);
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();

			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Registers a receiver that finishes this activity on any FILL_SPINNER_ACTION broadcast.
	 * intentReceiver keeps the reference needed to unregister it.
	 */
	public void registerReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(FILL_SPINNER_ACTION);
		intentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				finish();
			}
		};
		this.registerReceiver(intentReceiver, intentFilter);
	}

	// Receiver to destroy the activity
	public BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

		// Finishes only when the FINISH extra equals the logout token, and then unregisters
		// itself, ignoring any failure to do so.
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("FINISH");
			if (str.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				finish();
				try {
					unregisterReceiver(LOGOUT_Reciver);
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	protected void onResume() {
		try {

			// Registered on every resume and left in place until logout or onDestroy, so the
			// logout broadcast also reaches this screen while it is in the background.
			registerReceiver(LOGOUT_Reciver, new IntentFilter(FINSIH_ACTION));
		} catch (Exception e) {
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver that is no longer registered, for example after
			// LOGOUT_Reciver has removed itself, throws IllegalArgumentException, which this catch
			// ignores.
			unregisterReceiver(LOGOUT_Reciver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		MenuItem search_item = menu.findItem(R.id.search);

		MenuItem change_route_item = menu.findItem(R.id.change_route);
		// The change-route item is hidden here, so its listener runs only if the item is made
		// visible again. It opens TechnicianListActivity with the same user extras, and returning
		// false leaves further handling to the menu system.
		change_route_item.setVisible(false);
		change_route_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				Intent i = new Intent(GoGetQualityActivity.this,
						TechnicianListActivity.class);
				i.putExtra("userDetail", userDetail);
				i.putExtra("userId", "" + id);
				i.putExtra("Company_ID", userDetail.getCompany_ID());
				startActivity(i);
				return false;
			}
		});
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(search_item);

		// The SearchView's inner views are looked up by id so the search plate, the close icon and
		// the text field can be restyled.
		View searchPlate = searchView.findViewById(R.id.search_plate);
		searchPlate.setBackgroundResource(R.drawable.searchcolor);
		ImageView closeButtonImage = (ImageView) searchView
				.findViewById(R.id.search_close_btn);

		closeButtonImage.setColorFilter(ContextCompat.getColor(this,
				R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

		// Set the text to enter color
		SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.search_src_text);
		theTextArea.setTextColor(Color.BLACK);
		theTextArea.setHintTextColor(Color.DKGRAY);

		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each change to the query text goes to the one registered listener, if any. Returning
		// false leaves SearchView's default handling in place.
		if (searchTextListener != null) {
			searchTextListener.onSearchText(newText);
		}

		return false;
	}

	/**
	 * Holds a single listener: a new call replaces the previous one, and null stops forwarding.
	 */
	public void setOnSearchTextListener(SearchTextListener searchTextListener) {
		this.searchTextListener = searchTextListener;
	}

	private SearchTextListener searchTextListener = null;

	public interface SearchTextListener {
		public void onSearchText(String text);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submit is not handled here; false lets SearchView carry out its default submit action.
		return false;
	}
}
