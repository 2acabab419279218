/*
 * Robolectric tests for the technician's audit screens: the drawer home with its status tabs and
 * pie chart, the search box, the row adapter, message template download, the dashboard, the audit
 * list and the history list. Each test takes its expected rows from the getaudit or techpastaudit
 * response and compares them, in order, with the work orders read off the screen. The two orders
 * helpers turn either a view's text or a JSON array into such a list. SharedPreference flags and
 * the static GoGetQualityActivity.mList are set or read between steps, so the order of logins,
 * clicks and settles inside a test matters.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.info.adapter.TechAuditListAdapter;
import com.info.commanfunction.SharedPreference;
import com.info.commonutilities.DownloadSMS;
import com.info.dto.TechnicianAuditDto;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer home and its lists, search, rows, message download, the dashboard,
 * the audit list and my history. Expected rows are read from the stand-in first, since other jobs
 * move audits between users; tech3 (company DEMO2) has no open audits and two past ones.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class AuditListsTest {
    /**
     * The application context; location shadows and preferences set through it are the ones the
     * activities built here read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerHomeFiltersByStatusWithCountsAndOptionalRows() throws Exception {
        JSONArray audits = new JSONArray(Screens.post("getaudit", "EmpID", "101"));
        int newCount = count(audits, "New");
        // Precondition: at least two audits, with both New and non-New ones, or the New and In
        // Progress tab checks below would compare an empty list or the full list and prove
        // nothing.
        assertTrue(audits.length() >= 2 && newCount > 0 && newCount < audits.length());
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        assertEquals(orders(audits, null), orders(home.findViewById(R.id.content_frame)));
        openDrawer(home);
        // Each count is padded with two spaces on both sides, and In Progress is the total minus
        // New, so every status other than New is counted there.
        assertEquals("All\n  " + audits.length() + "  \nNew\n  " + newCount + "  \nIn Progress\n  "
                + (audits.length() - newCount) + "  \nHome\nHistory\nSettings\nLogout\n", Screens.texts(home.findViewById(R.id.drawer)));
        // Drawer row 0 is All; rows 1 and 2 are the New and In Progress tabs, in the order the
        // drawer text shows.
        for (int row = 1; row <= 2; row++) {
            shadowOf((ListView) home.findViewById(R.id.drawer_list)).performItemClick(row);
            Screens.settle();
            assertEquals(orders(audits, row == 1 ? "New" : "In Progress"), orders(home.findViewById(R.id.content_frame)));
        }
        // the tabs left no longer ask for GPS updates
        assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners("gps").size());
        // Picking a row closes the drawer, and the title is read only once it has fully closed; it
        // follows the last tab picked.
        drawUntil(home, () -> !((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("In Progress", home.getSupportActionBar().getTitle());

        // the auditor also gets the survey rows, each opening its screen with the user
        GoGetQualityActivity auditor = Screens.login("DEMO", "auditor", "auditpass");
        openDrawer(auditor);
        String drawer = Screens.texts(auditor.findViewById(R.id.drawer));
        assertTrue(drawer, drawer.contains("On Demand Survey\nAuditor Survey\n"));
        // Rows 3 and 4 exist only in the auditor's drawer: On Demand Survey, then Auditor Survey.
        shadowOf((ListView) auditor.findViewById(R.id.drawer_list)).performItemClick(3);
        assertEquals(SurveyAuditListActivity.class.getName(), shadowOf(auditor).getNextStartedActivity().getComponent().getClassName());
        shadowOf((ListView) auditor.findViewById(R.id.drawer_list)).performItemClick(4);
        Intent survey = shadowOf(auditor).getNextStartedActivity();
        assertEquals(AuditorSurveyListActivity.class.getName(), survey.getComponent().getClassName());
        // User id and company travel as string extras, not ints.
        assertEquals("103", survey.getStringExtra("userId"));
        assertEquals("1", survey.getStringExtra("Company_ID"));

        // a user with no audits: the empty text and zero counts
        GoGetQualityActivity empty = Screens.login("DEMO2", "tech3", "tech3pass");
        // With no rows the content frame shows the empty text rather than a list.
        assertTrue(Screens.texts(empty.findViewById(R.id.content_frame)).contains("No Record Found"));
        openDrawer(empty);
        assertEquals("All\n  0  \nNew\n  0  \nIn Progress\n  0  \nHome\nHistory\nSettings\nLogout\n", Screens.texts(empty.findViewById(R.id.drawer)));
    }

    @Test
    public void drawerOpensOnAPieOfNewAgainstInProgress() throws Exception {
        JSONArray audits = new JSONArray(Screens.post("getaudit", "EmpID", "101"));
        int newCount = count(audits, "New");
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        openDrawer(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Closing and reopening shows that the chart values still hold after a second opening.
        drawer.closeDrawer(GravityCompat.START);
        drawUntil(home, () -> !drawer.isDrawerOpen(GravityCompat.START));
        openDrawer(home);
        // pieChartValues holds New first, then everything else.
        assertTrue(Arrays.equals(new int[] {newCount, audits.length() - newCount}, home.pieChartValues));
        Screens.png(home, "drawer_pie");
        ViewGroup chart = home.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        View pie = chart.getChildAt(0);
        // The pie view is drawn into a bitmap of its own laid-out size, so only the chart's pixels
        // are counted.
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        int red = 0;
        int blue = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact matches of the two slice colours are counted; blended edge pixels
                // match neither and drop out.
                red += bitmap.getPixel(x, y) == Color.parseColor("#FF3333") ? 1 : 0;
                blue += bitmap.getPixel(x, y) == Color.parseColor("#0099CC") ? 1 : 0;
            }
        }
        // slices in proportion (the two legend squares add the same to both)
        assertEquals((double) newCount / audits.length(), (double) red / (red + blue), 0.06);
    }

    /** A home list that found nothing shows the rows that a later return to it fetches. */
    @Test
    public void emptyListShowsTheRowsOfALaterFetch() throws Exception {
        // The login is submitted online, but the home screen is built offline, so its first fetch
        // finds nothing.
        Intent next = Screens.submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "DEMO", "tech1", "tech1pass", false);
        ActivityController<GoGetQualityActivity> home = Screens.offline(() -> {
            ActivityController<GoGetQualityActivity> started = Robolectric.buildActivity(GoGetQualityActivity.class, next).setup();
            Screens.settle();
            return started;
        });
        assertTrue(Screens.texts(home.get().findViewById(R.id.content_frame)).contains("No Record Found"));
        // Pausing and resuming online must refetch and replace the empty text with the rows.
        home.pause().resume();
        Screens.settle();
        assertEquals(orders(new JSONArray(Screens.post("getaudit", "EmpID", "101")), null), orders(home.get().findViewById(R.id.content_frame)));
    }

    @Test
    public void searchBoxFiltersByWorkOrderNameOrAccount() throws Exception {
        JSONArray audits = new JSONArray(Screens.post("getaudit", "EmpID", "101"));
        // The last audit is used so that every search below must narrow the list to that single
        // row.
        JSONObject last = audits.getJSONObject(audits.length() - 1);
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        home.findViewById(R.id.search).performClick();
        TextView box = home.findViewById(R.id.search_src_text);
        View list = home.findViewById(R.id.content_frame);
        for (String field : new String[] {"Work_Order_No", "CustomerName", "Customer_Account"}) {
            // Lower-casing the value checks that matching ignores case.
            box.setText(last.getString(field).toLowerCase());
            // Idling the main looper lets the filter's result reach the list before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(last.getString("Work_Order_No")), orders(list));
        }
        // the filtered row is the one a tap opens
        shadowOf((ListView) home.findViewById(R.id.auditlistview)).performItemClick(0);
        // The tapped row's audit travels as the serializable extra techAuditDto.
        TechnicianAuditDto tapped = (TechnicianAuditDto) shadowOf(home).getNextStartedActivity().getSerializableExtra("techAuditDto");
        assertEquals(last.getString("Audit_ID"), tapped.getAudit_ID());
        box.setText("no such customer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, orders(list).size());
        // Clearing the query restores every row in its original order.
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders(audits, null), orders(list));
    }

    @Test
    public void rowsShowDistanceFromTheFixTurnGreenAndOpenTheDetail() throws Exception {
        // The GPS fix is placed exactly on the first audit's service location, so its row reads
        // 0.0 miles.
        JSONObject first = new JSONArray(Screens.post("getaudit", "EmpID", "101")).getJSONObject(0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(first.getDouble("ServiceLat"));
        fix.setLongitude(first.getDouble("ServiceLong"));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // as SendNoEmailRequest stores an emailed audit
        SharedPreference.setSharedPrefer(app, first.getString("Audit_ID"), "true");
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        Screens.png(home, "rows");
        ListView list = home.findViewById(R.id.auditlistview);
        View row = list.getChildAt(0);
        assertEquals(first.getString("CustomerName") + "\n0.0  miles\nWork Order: \n" + first.getString("Work_Order_No") + "\n"
                + first.getString("Audit_Status") + "\nPhone: \n" + first.getString("CustomerCell") + "\nAccount: \n"
                + first.getString("Customer_Account") + "\n", Screens.texts(row));
        // The first audit is flagged true, so its row gets a background; the second has no flag
        // and none.
        assertNotNull(row.getBackground());
        assertNull(list.getChildAt(1).getBackground());
        shadowOf(list).performItemClick(0);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(detail).contains(first.getString("CustomerName") + "\n"));
    }

    @Test
    public void rowRulesDistanceInMilesAndGreenFlags() {
        ArrayList<TechnicianAuditDto> audits = new ArrayList<>();
        audits.add(audit("1", "40.7580", "-73.9855"));
        audits.add(audit("2", "40.7061", "-74.0087"));
        audits.add(audit("3", "", ""));
        audits.add(audit("4", "40.7484", "-73.9857"));
        SharedPreference.setSharedPrefer(app, "1", "true");
        // Audit 2 is flagged under its id plus saveAudit, audit 4 under its own id with false, and
        // audit 3 has no flag at all.
        SharedPreference.setSharedPrefer(app, "2saveAudit", "true");
        SharedPreference.setSharedPrefer(app, "4", "false");
        // The current position equals audit 4's coordinates, so its distance is zero.
        TechAuditListAdapter adapter = new TechAuditListAdapter(audits, app, 40.7484, -73.9857, "Tom Baker", "Off", "");
        // Audit 3 has empty coordinates, yet its row still shows a distance rather than a blank or
        // a failure.
        String[] miles = {"0.66  miles", "3.16  miles", "5385.07  miles", "0.0  miles"};
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(miles[i], ((TextView) row.findViewById(R.id.distanceTxt)).getText().toString());
            // Only rows 0 and 1 are green: a true flag under the id or under id plus saveAudit
            // colours a row, while false or no flag leaves it plain.
            assertEquals("row " + i, i < 2, row.getBackground() != null);
        }
    }

    @Test
    public void filterMatchesWorkOrderNameAndAccountOnly() {
        ArrayList<TechnicianAuditDto> audits = new ArrayList<>();
        audits.add(audit("1", "0", "0"));
        audits.add(audit("2", "0", "0"));
        audits.get(0).setCustomerName("Alice Green");
        // A null customer name must not break matching for that row.
        audits.get(1).setCustomerName(null);
        TechAuditListAdapter adapter = new TechAuditListAdapter(audits, app, 0, 0, "", "", "");
        // Each case is a query and the ids left after filtering: GREEN matches a name in any case,
        // acc matches both accounts, 555 matches only phone numbers and so leaves nothing, and an
        // empty query keeps both.
        String[][] cases = {{"GREEN", "1"}, {"wo-2", "2"}, {"acc-1", "1"}, {"acc", "12"}, {"555", ""}, {"", "12"}};
        for (String[] c : cases) {
            // filter rewrites the same list the adapter was built from, so the result is read back
            // from audits itself.
            adapter.filter(c[0]);
            StringBuilder ids = new StringBuilder();
            for (TechnicianAuditDto a : audits) {
                ids.append(a.getAudit_ID());
            }
            assertEquals(c[0], c[1], ids.toString());
            // The adapter's count always follows the list it filters.
            assertEquals(audits.size(), adapter.getCount());
        }
    }

    @Test
    public void statusFilterCountsEveryOtherStatusAsInProgress() throws Exception {
        JSONObject sample = new JSONArray(Screens.post("getaudit", "EmpID", "101")).getJSONObject(0);
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        // Row 2 opens the In Progress tab, whose fragment is then reparsed by hand.
        shadowOf((ListView) home.findViewById(R.id.drawer_list)).performItemClick(2);
        Screens.settle();
        AuditListFragment tab = (AuditListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The fragment's list and counters are cleared so that only the crafted rows are counted.
        tab.techAuditList.clear();
        tab.allCount = tab.newCount = tab.inprogressCount = 0;
        JSONArray crafted = new JSONArray();
        String[] statuses = {"New", "In Progress", "On Hold", "New"};
        for (int i = 0; i < statuses.length; i++) {
            // Each row is a fresh copy of one real audit, differing only in status and work order.
            crafted.put(new JSONObject(sample.toString()).put("Audit_Status", statuses[i]).put("Work_Order_No", "WO-X" + i));
        }
        tab.parseJasonOject(crafted.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The tab shows only the row whose status is exactly In Progress; On Hold is left out of
        // the list.
        assertEquals(Arrays.asList("WO-X1"), orders(tab.getView()));
        // Yet the counts are All 4, New 2 and In Progress 2: On Hold joins the In Progress count,
        // and the same 2 is saved under InProgressAudit.
        assertEquals("  4  |  2  |  2  ", GoGetQualityActivity.mList.get(0).get("count") + "|"
                + GoGetQualityActivity.mList.get(1).get("count") + "|" + GoGetQualityActivity.mList.get(2).get("count"));
        assertEquals("2", SharedPreference.getSharedPrefer(app, "InProgressAudit"));
    }

    @Test
    public void messageTemplateIsDownloadedAndKeptPerUser() throws Exception {
        // The expected template is the first message the getSms call returns for company 1.
        String first = new JSONArray(Screens.post("getSms", "cID", "1")).getJSONObject(0).getString("SMS_Message");
        GoGetQualityActivity home = Screens.login("DEMO", "tech1", "tech1pass");
        // The download runs on its own, so the test waits until the message is stored under
        // message plus user id 101.
        assertTrue(Screens.waitFor(() -> first.equals(app.getSharedPreferences("MessagePref", 0).getString("message101", null))));
        home.findViewById(R.id.btnsettings).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(first, ((EditText) settings.findViewById(R.id.setCustomMessage)).getText().toString());

        // tech3's company has no templates: nothing is stored for tech3, tech1's message stays
        GoGetQualityActivity other = Screens.login("DEMO2", "tech3", "tech3pass");
        // The download is run here directly on tech3's screen, whose company returns no templates.
        DownloadSMS download = new DownloadSMS(other);
        download.parseSMS(download.downloadSMS());
        // Only tech1's key remains: nothing, not even an empty entry, is written for tech3.
        assertEquals("[message101]", app.getSharedPreferences("MessagePref", 0).getAll().keySet().toString());
        assertEquals(first, app.getSharedPreferences("MessagePref", 0).getString("message101", null));
    }

    @Test
    public void dashboardOpensAuditListHistoryAndSettings() throws Exception {
        // This screen takes userId as an int extra.
        HomeScreenActivity dashboard = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent(app, HomeScreenActivity.class).putExtra("userId", 101)).setup().get();
        assertTrue(Screens.texts(dashboard.findViewById(android.R.id.content)).startsWith("Home\nAudit List\nMy History\nSettings\n"));
        int[] buttons = {R.id.btnauditlist, R.id.btnmyhistory, R.id.btnsettings};
        Class<?>[] screens = {MainActivity.class, MyHistoryActivity.class, SettingsActivity.class};
        for (int i = 0; i < 3; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Audit List and My History pass userId 101 on; Settings gets none, so the default 0
            // is read.
            assertEquals(i < 2 ? 101 : 0, next.getIntExtra("userId", 0));
        }
    }

    @Test
    public void auditListShowsTheUsersAuditsAndATapOpensTheDetail() throws Exception {
        JSONArray audits = new JSONArray(Screens.post("getaudit", "EmpID", "101"));
        Screens.login("DEMO", "tech1", "tech1pass");
        // The list screen is started directly with user 101 after the login.
        MainActivity list = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", 101));
        Screens.png(list, "audit_list");
        assertEquals(orders(audits, null), orders(list.findViewById(R.id.auditlistview)));
        // Row 1 is tapped, not row 0, so the detail is shown to follow the tapped row.
        shadowOf((ListView) list.findViewById(R.id.auditlistview)).performItemClick(1);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        String shown = Screens.texts(detail);
        assertTrue(shown, shown.contains(audits.getJSONObject(1).getString("CustomerName") + "\n")
                && shown.contains(audits.getJSONObject(1).getString("Customer_Account") + "\n"));

        // a user with no audits sees the empty text
        list = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", 104));
        assertTrue(Screens.texts(list).contains("No Record Found"));
    }

    @Test
    public void historyListsPastAuditsAndATapOpensTheDetail() throws Exception {
        GoGetQualityActivity home = Screens.login("DEMO2", "tech3", "tech3pass");
        // The history opens from the home screen's button, so its intent carries the logged-in
        // user.
        home.findViewById(R.id.btnhistory).performClick();
        MyHistoryActivity history = start(MyHistoryActivity.class, shadowOf(home).getNextStartedActivity());
        Screens.png(history, "history");
        // tech3's two past audits, in this order.
        assertEquals(Arrays.asList("WO-4901", "WO-4902"), orders(history.findViewById(R.id.auditlistview)));
        shadowOf((ListView) history.findViewById(R.id.auditlistview)).performItemClick(1);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        String shown = Screens.texts(detail);
        assertTrue(shown, shown.contains("Gus Kent\n") && shown.contains("Garage inspection.") && shown.contains("ACC-2102\n"));
        // Beginning the audit from a past audit's detail opens the survey page keyed by that
        // audit's AuditID.
        detail.findViewById(R.id.btnbeginaudit).performClick();
        BeginAuditActivity survey = start(BeginAuditActivity.class, shadowOf(detail).getNextStartedActivity());
        // webView is a private field, read by reflection.
        assertEquals("https://survey.example/survey/Survey.aspx?AuditID=902",
                shadowOf((WebView) ReflectionHelpers.getField(survey, "webView")).getLastLoadedUrl());

        // the auditor has no past audits
        home = Screens.login("DEMO", "auditor", "auditpass");
        home.findViewById(R.id.btnhistory).performClick();
        history = start(MyHistoryActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(Screens.texts(history).contains("No Record Found"));
    }

    @Test
    public void aRowLackingAFieldKeepsTheRowsBeforeItShown() throws Exception {
        // One past audit serves as a valid row for both parsers.
        JSONObject sample = new JSONArray(Screens.post("techpastaudit", "EmpID", "104")).getJSONObject(0);
        MainActivity list = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", 101));
        MyHistoryActivity history = start(MyHistoryActivity.class, new Intent(app, MyHistoryActivity.class).putExtra("userId", 104));
        ListView audits = list.findViewById(R.id.auditlistview);
        ListView past = history.findViewById(R.id.auditlistview);
        // a missing contact field ends at the inner catch, a missing name at the outer one
        for (String missing : new String[] {"CustomerEmail", "CustomerName"}) {
            // Each list must grow by exactly one: the good first row stays, the row lacking the
            // field is not added, and the rows already shown remain.
            java.util.List<Integer> shown = Arrays.asList(audits.getCount() + 1, past.getCount() + 1);
            list.parseJasonOject(Screens.rowThenRowLacking(sample, missing));
            history.parseJasonOject(Screens.rowThenRowLacking(sample, missing));
            // Idling the looper lets both adapters refresh before the counts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(missing, shown, Arrays.asList(audits.getCount(), past.getCount()));
        }
    }

    @Test
    public void auditListEndsItsGpsUpdatesWhenClosed() throws Exception {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("userId", 101)).setup();
        Screens.settle();
        // The activity itself is the registered location listener.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().contains(list.get()));
        // After a full teardown that listener must be gone.
        list.pause().stop().destroy();
        assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(list.get()));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        // setup runs create, start and resume before the settle below.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Every screen built this way is settled once here, since callers read its lists straight
        // away.
        Screens.settle();
        return activity;
    }

    /** The drawer slides only while the window is drawn. */
    private static void openDrawer(GoGetQualityActivity home) throws Exception {
        // A fully open drawer is waited for so that its rows and chart exist before a test reads
        // them.
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START);
        drawUntil(home, () -> layout.isDrawerOpen(GravityCompat.START));
    }

    private static void drawUntil(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized once to the decor view, and each poll draws one frame into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The wait's result is asserted, so a drawer that never reaches the wanted state fails the
        // test instead of hanging.
        assertTrue(Screens.waitFor(() -> {
            decor.draw(new Canvas(bitmap));
            return done.call();
        }));
    }

    /** Work orders of the rows shown, top to bottom. */
    private static ArrayList<String> orders(View view) {
        ArrayList<String> out = new ArrayList<>();
        // The row text splits into lines, and the line after each Work Order label is its number,
        // so Work Order, WO-1 gives [WO-1].
        String[] lines = Screens.texts(view).split("\n");
        // Starting at 1 keeps lines[i - 1] in range, and a label on the last line adds nothing.
        for (int i = 1; i < lines.length; i++) {
            if (lines[i - 1].equals("Work Order: ")) {
                out.add(lines[i]);
            }
        }
        return out;
    }

    /** Work orders of the stand-in's audits with that status (null: all). */
    private static ArrayList<String> orders(JSONArray audits, String status) throws Exception {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < audits.length(); i++) {
            // Status must match exactly and with case.
            if (status == null || status.equals(audits.getJSONObject(i).getString("Audit_Status"))) {
                out.add(audits.getJSONObject(i).getString("Work_Order_No"));
            }
        }
        return out;
    }

    private static int count(JSONArray audits, String status) throws Exception {
        // Counts rows by running the same exact-match filter.
        return orders(audits, status).size();
    }

    private static TechnicianAuditDto audit(String id, String lat, String lng) {
        // Every field derives from the id: id 2 gives WO-2, ACC-2 and 555-0202, with no customer
        // name set.
        TechnicianAuditDto dto = new TechnicianAuditDto();
        dto.setAudit_ID(id);
        dto.setWork_Order_No("WO-" + id);
        dto.setCustomer_Account("ACC-" + id);
        dto.setCustomerCell("555-020" + id);
        dto.setServiceLat(lat);
        dto.setServiceLong(lng);
        return dto;
    }
}
