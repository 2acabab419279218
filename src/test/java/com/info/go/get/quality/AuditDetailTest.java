/*
 * Drives the customer-detail screen, and the screens its drawer and footer buttons open, against
 * the server that AppTestRunner starts. Each test logs in through Screens and uses tapRow to find
 * an audit row by its work order and take the intent that the tap starts. It then builds the
 * target activity from that intent with open, which first checks that the intent names the
 * expected screen. Assertions read the shown text, view visibility or the next started intent.
 * Some tests change data first: they reassign an order on the server, edit an intent's extras, or
 * feed rows straight into a screen's parser.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.info.dto.TechnicianAuditDto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The customer detail reached from the audit list, its buttons and drawer, and the
 * screens its drawer opens. The auditor sees every open seed audit (he audits them all, whoever
 * holds the order), so rows are found by work order: WO-5001 survey/new (Alice Green, issues and a
 * past audit), WO-5002 internal/new with no email, WO-5003 survey/in progress, WO-5006
 * internal/in progress (Eve Black: no open issues, no past audits).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditDetailTest {

    @Test
    public void detailShowsTheCustomerAndAMarkerOnTheMap() throws Exception {
        // Each test logs in afresh, and the detail takes its audit from the intent's techAuditDto
        // extra, which the list row tap set.
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        String shown = Screens.texts(detail);
        // Fields are checked as substrings of all the text Screens.texts gathers, so their order
        // and layout on screen do not matter.
        for (String field : new String[] {"Alice Green", "ACC-1001", "WO-5001", "555-0201", "alice.green@mail.example",
                "12 Oak Street, Springfield", "Treated kitchen and garage."}) {
            assertTrue(field, shown.contains(field));
        }
        Screens.png(detail, "detail");
        // the map centres on the audit's service point, where the green marker dot sits
        View map = content(detail).getChildFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's view is drawn into an offscreen bitmap so that its pixels can be
        // read, which needs the NATIVE graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(picture));
        // OR-ing 0xFF000000 forces full alpha, so a partly transparent marker pixel still compares
        // equal to opaque green (0, 204, 0). The centre pixel is tested because the map centres on
        // the service point.
        assertEquals(Color.rgb(0, 204, 0), picture.getPixel(map.getWidth() / 2, map.getHeight() / 2) | 0xFF000000);
    }

    @Test
    public void buttonsFollowTheAuditTypeStatusAndNoEmailFlag() throws Exception {
        // One login serves all four cases, and each case reopens the detail from the same home
        // list.
        GoGetQualityActivity home = Screens.login("auditor", "auditpass");
        // work order, begin label, order buttons shown, email shown, drawer row 3
        Object[][] cases = {
            {"WO-5001", "Begin Feedback", true, true, "Past Surveys"},
            {"WO-5002", "Begin Audit", false, false, "Past Audits"},
            {"WO-5003", "Begin Feedback", true, true, "Past Surveys"},
            {"WO-5006", "Continue Survey", false, true, "Past Audits"},
        };
        // For each case, c[0] is the work order, c[1] the begin label, c[2] the visibility of the
        // order buttons, c[3] the visibility of the email button and c[4] the text of drawer row
        // 3.
        for (Object[] c : cases) {
            String order = (String) c[0];
            CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(home, order));
            View root = content(detail).getView();
            assertEquals(order, c[1], beginLabel(root));
            // All five order buttons (before image, after image, save, record, play) share one
            // expected visibility, so a case fails if any one of them differs.
            for (int id : new int[] {R.id.btnbeforeImage, R.id.btnAfterImage, R.id.btnsaveorder, R.id.btnRecordAudio, R.id.btnPlayAudio}) {
                assertEquals(order, c[2], root.findViewById(id).getVisibility() == View.VISIBLE);
            }
            assertEquals(order, c[3], root.findViewById(R.id.btnSendEmail).getVisibility() == View.VISIBLE);
            // In every case the SMS button stays hidden and the begin button stays enabled for the
            // auditor, whatever the audit's status.
            assertEquals(View.GONE, root.findViewById(R.id.btnSendSMS).getVisibility());
            assertTrue(root.findViewById(R.id.btnbeginaudit).isEnabled());
            ListView rows = detail.findViewById(R.id.drawer_list);
            // getView(3, null, rows) builds the fourth drawer row directly. The trailing newline
            // makes the label end a line, so a longer label that merely starts with it does not
            // match.
            assertTrue(Screens.texts(rows.getAdapter().getView(3, null, rows)).contains(c[4] + "\n"));
        }
    }

    @Test
    public void userWithoutVirtualServiceOrEmailSettingGetsNeitherButtons() throws Exception {
        // other jobs may move tech2's orders away (change route); give WO-5006 back to tech2 first
        assertTrue(Screens.post("changeorderemp", "auditid", "1006", "empid", "102", "serviceworkid", "7006").contains("OK"));
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("tech2", "tech2pass"), "WO-5006"));
        View root = content(detail).getView();
        // For tech2 every optional button is gone, email included, while the begin label still
        // follows the in-progress status of WO-5006.
        for (int id : new int[] {R.id.btnbeforeImage, R.id.btnAfterImage, R.id.btnsaveorder, R.id.btnRecordAudio,
                R.id.btnPlayAudio, R.id.btnSendEmail}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
        assertEquals("Continue Survey", beginLabel(root));
    }

    @Test
    public void auditorSurveyShowsTheButtonsDisabled() throws Exception {
        GoGetQualityActivity home = Screens.login("auditor", "auditpass");
        // the auditor's drawer ends with its Auditor Survey row
        ListView rows = home.findViewById(R.id.drawer_list);
        // getCount() - 1 picks the last drawer row, however many rows the drawer has.
        shadowOf(rows).performItemClick(rows.getAdapter().getCount() - 1);
        Activity surveys = open(AuditorSurveyListActivity.class, shadowOf(home).getNextStartedActivity());
        Intent next = tapRow(surveys, "WO-5001");
        // The survey list marks the intent with auditorSurvey set to the string "True", and the
        // detail opened from it shows the four buttons visible but disabled.
        assertEquals("True", next.getStringExtra("auditorSurvey"));
        View root = content(open(CustomerDetailActivity.class, next)).getView();
        for (int id : new int[] {R.id.btnRecordAudio, R.id.btnSendEmail, R.id.btnsaveorder, R.id.btnbeginaudit}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
            assertFalse(root.findViewById(id).isEnabled());
        }
    }

    @Test
    public void callButtonDialsOrMessagesTheCustomer() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        // The call button opens a dialog rather than starting an intent. Each of the dialog's two
        // buttons starts one intent, and the intents are read in order with
        // getNextStartedActivity.
        detail.findViewById(R.id.btncall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Contact Customer"));
        dialog.findViewById(R.id.btncall).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The stored number goes into the tel: and smsto: URIs unchanged, dashes kept.
        assertEquals("tel:555-0201", dial.getDataString());
        dialog.findViewById(R.id.btnsendmessage).performClick();
        Intent message = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertEquals("smsto:555-0201", message.getDataString());
    }

    @Test
    public void directionsNeedAFixElseTheGpsAlerts() throws Exception {
        Intent row = tapRow(Screens.login("auditor", "auditpass"), "WO-5001");
        // Permission is granted and the GPS provider switched off before the screen is created, so
        // the alert offering to enable GPS is up as soon as the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, row);
        assertEquals("GPS is disabled! Would you like to enable it?", Screens.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs whatever the positive button posted to the main looper, so the settings
        // intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
        detail.findViewById(R.id.btndirection).performClick();
        // Without a fix, the direction button shows GPSMESSAGE and starts nothing, which the null
        // next intent confirms.
        assertEquals(detail.getString(R.string.GPSMESSAGE), Screens.alert());
        assertNull(shadowOf(detail).getNextStartedActivity());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.75);
        fix.setLongitude(-73.99);
        // The last known GPS location serves as the fix, and a new detail is opened after it is
        // set.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        detail = open(CustomerDetailActivity.class, row);
        detail.findViewById(R.id.btndirection).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the fix and daddr the service point, each written as latitude,longitude, and
        // the intent is aimed at the maps app package.
        assertEquals("http://maps.google.com/maps?saddr=40.75,-73.99&daddr=40.7484,-73.9857", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());

        // a fix south of the equator is a fix too
        fix.setLatitude(-33.8688);
        // The negative latitude and the east longitude keep their signs in saddr, giving
        // -33.8688,151.2093.
        fix.setLongitude(151.2093);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        detail = open(CustomerDetailActivity.class, row);
        detail.findViewById(R.id.btndirection).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-33.8688,151.2093&daddr=40.7484,-73.9857",
                shadowOf(detail).getNextStartedActivity().getDataString());

        // a service point without its latitude routes to latitude 0; leaving the screen ends its GPS updates
        ((TechnicianAuditDto) row.getSerializableExtra("techAuditDto")).setServiceLat("");
        // The serialized extra was edited before the build, so the empty latitude shows up as 0.0
        // in daddr while the longitude stays -73.9857. The controller is kept so the test can
        // later pause, stop and destroy the activity, which open does not allow.
        ActivityController<CustomerDetailActivity> shown = Robolectric.buildActivity(CustomerDetailActivity.class, row).setup();
        shown.get().findViewById(R.id.btndirection).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-33.8688,151.2093&daddr=0.0,-73.9857",
                shadowOf(shown.get()).getNextStartedActivity().getDataString());
        Fragment screen = content(shown.get());
        // The content fragment itself is a registered location listener while the screen lives,
        // and after destroy it must be gone from the location manager's list.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(screen));
        shown.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(screen));
    }

    @Test
    public void drawerRowsOpenTheirScreensWithTheAudit() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5002"));
        ListView rows = detail.findViewById(R.id.drawer_list);
        // Row 0 starts no screen, so the next started intent is null.
        shadowOf(rows).performItemClick(0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // row, screen, "From", title shown
        Object[][] cases = {
            {1, BeginAuditActivity.class, null, "Bob Stone"},
            {2, ServiceOrderDetail.class, "All", "Service Order Detail"},
            {3, PastAuditActivity.class, null, "Past Audit"},
            {4, OpenIssuesActivity.class, "Audit", "Open Issues"},
            {5, OpenIssuesActivity.class, "All", "All Open Issues"},
            {6, ServiceOrderActivity.class, "All", "Service Order"},
        };
        for (Object[] c : cases) {
            // Each case gives the drawer row, the screen it opens, the From extra (null where none
            // is set) and the action bar title.
            shadowOf(rows).performItemClick((Integer) c[0]);
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            assertEquals(c[2], next.getStringExtra("From"));
            // Row 1 passes the audit as auditDto and the other rows as techAuditDto. Either way it
            // must be audit 1002, the one behind the WO-5002 row tapped above.
            TechnicianAuditDto audit = (TechnicianAuditDto) next.getSerializableExtra(c[0].equals(1) ? "auditDto" : "techAuditDto");
            assertEquals("1002", audit.getAudit_ID());
            Activity screen = open((Class<? extends Activity>) c[1], next);
            // Row 1's title is a name taken from the audit; the other rows show a fixed screen
            // title.
            assertEquals(c[3], ((android.support.v7.app.AppCompatActivity) screen).getSupportActionBar().getTitle());
        }
    }

    @Test
    public void serviceOrderDetailShowsTheOrderOfTheAudit() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        TechnicianAuditDto audit = (TechnicianAuditDto) detail.getIntent().getSerializableExtra("techAuditDto");
        Activity order = drawerRow(detail, 2, ServiceOrderDetail.class);
        String shown = Screens.texts(order);
        for (String field : new String[] {"Work Order # : WO-5001", "Alice Green", "Completed", "General Pest Control",
                "Mar 03, 2025 09:30:00 AM", audit.getTechName(), "Treated kitchen and garage. Dog in the back yard."}) {
            // Each field must end a line on the screen. The technician's name is read from the
            // audit extra rather than written into the test.
            assertTrue(field, shown.contains(field + "\n"));
        }
        Screens.png(order, "order_detail");
    }

    @Test
    public void pastAuditsListTheCustomersCompletedAudits() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        Activity past = drawerRow(detail, 3, PastAuditActivity.class);
        // The seed holds exactly one completed past audit for this customer.
        assertEquals(1, ((ListView) past.findViewById(R.id.auditlistview)).getAdapter().getCount());
        String shown = Screens.texts(past);
        assertTrue(shown.contains("Alice Green\n") && shown.contains("Jan 21, 2025 10:00:00 AM\n") && shown.contains("Completed\n"));
        Screens.png(past, "past");
    }

    @Test
    public void openIssuesOfTheAuditThenOfTheCustomerAndTheirFooter() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        Activity issues = drawerRow(detail, 4, OpenIssuesActivity.class);
        // Row 4 lists only this audit's open issues (one), and row 5 lists the customer's open
        // issues (two). A third issue's text must not appear among the customer's.
        assertEquals(1, ((ListView) issues.findViewById(R.id.openissueslistview)).getAdapter().getCount());
        assertTrue(Screens.texts(issues).contains("Ant trail near the kitchen entrance\n"));
        Activity all = drawerRow(detail, 5, OpenIssuesActivity.class);
        String shown = Screens.texts(all);
        assertEquals(2, ((ListView) all.findViewById(R.id.openissueslistview)).getAdapter().getCount());
        assertTrue(shown.contains("Ant trail near the kitchen entrance\n") && shown.contains("Bait station missing at the back gate\n"));
        assertFalse(shown.contains("Gap under the garage door"));
        Screens.png(all, "all_open_issues");
        // the footer opens the customer's detail, orders and past audits
        all.findViewById(R.id.btndetail).performClick();
        // Each footer click starts one intent, which is read with getNextStartedActivity and
        // opened before the next click.
        assertTrue(Screens.texts(open(CustomerDetailActivity.class, shadowOf(all).getNextStartedActivity())).contains("Alice Green\n"));
        all.findViewById(R.id.btnserviceorder).performClick();
        // WO-5004 is the customer's other order, so finding it shows that the footer opens all the
        // customer's orders, not only the audited one.
        assertTrue(Screens.texts(open(ServiceOrderActivity.class, shadowOf(all).getNextStartedActivity())).contains("WO-5004\n"));
        all.findViewById(R.id.btnpastaudits).performClick();
        assertTrue(Screens.texts(open(PastAuditActivity.class, shadowOf(all).getNextStartedActivity())).contains("Jan 21, 2025 10:00:00 AM\n"));
    }

    @Test
    public void allServiceOrdersAndTheirThreeButtons() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        Activity orders = drawerRow(detail, 6, ServiceOrderActivity.class);
        String shown = Screens.texts(orders);
        // other jobs may add on-demand orders to this customer: the seed's two must be there
        for (String field : new String[] {"WO-5001", "General Pest Control", "Mar 03, 2025 09:30:00 AM", "WO-5004",
                "Rodent Control", "Jan 20, 2025 10:00:00 AM"}) {
            assertTrue(field, shown.contains(field + "\n"));
        }
        Screens.png(orders, "orders");
        // The three buttons must lead to the detail, the open issues and the past audits of the
        // same customer as the list.
        orders.findViewById(R.id.btndetail).performClick();
        assertTrue(Screens.texts(open(CustomerDetailActivity.class, shadowOf(orders).getNextStartedActivity())).contains("WO-5001\n"));
        orders.findViewById(R.id.btnopenissues).performClick();
        Activity issues = open(OpenIssuesActivity.class, shadowOf(orders).getNextStartedActivity());
        assertTrue(Screens.texts(issues).contains("Bait station missing at the back gate\n"));
        orders.findViewById(R.id.btnpastaudits).performClick();
        assertTrue(Screens.texts(open(PastAuditActivity.class, shadowOf(orders).getNextStartedActivity())).contains("Jan 21, 2025 10:00:00 AM\n"));
    }

    @Test
    public void customerWithoutRecordsShowsNoRecordFound() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5006"));
        // Each case gives the drawer row, the screen it opens and the list view that an empty
        // result must hide.
        Object[][] cases = {
            {3, PastAuditActivity.class, R.id.auditlistview},
            {4, OpenIssuesActivity.class, R.id.openissueslistview},
            {5, OpenIssuesActivity.class, R.id.openissueslistview},
        };
        for (Object[] c : cases) {
            Activity screen = drawerRow(detail, (Integer) c[0], (Class<? extends Activity>) c[1]);
            assertNoRecord(screen, (Integer) c[2]);
        }
        // every audit hangs on an order, so no audit leads to a customer without orders: take the
        // audit's own intent to customer 2004 (Dan Brown), who has none
        shadowOf((ListView) detail.findViewById(R.id.drawer_list)).performItemClick(6);
        Intent orders = shadowOf(detail).getNextStartedActivity();
        ((TechnicianAuditDto) orders.getSerializableExtra("techAuditDto")).setService_Customer_ID("2004");
        // The customer id on the extra's object is changed before open, so the orders screen asks
        // for a customer who has no orders.
        assertNoRecord(open(ServiceOrderActivity.class, orders), R.id.serviceorderlistview);
    }

    @Test
    public void aLaterRowLackingAFieldKeepsTheRowsBeforeItShown() throws Exception {
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, tapRow(Screens.login("auditor", "auditpass"), "WO-5001"));
        String customer = ((TechnicianAuditDto) detail.getIntent().getSerializableExtra("techAuditDto")).getService_Customer_ID();
        PastAuditActivity past = drawerRow(detail, 3, PastAuditActivity.class);
        OpenIssuesActivity issues = drawerRow(detail, 4, OpenIssuesActivity.class);
        OpenIssuesActivity all = drawerRow(detail, 5, OpenIssuesActivity.class);
        ServiceOrderActivity orders = drawerRow(detail, 6, ServiceOrderActivity.class);
        ListView[] lists = {past.findViewById(R.id.auditlistview), issues.findViewById(R.id.openissueslistview),
                all.findViewById(R.id.openissueslistview), orders.findViewById(R.id.serviceorderlistview)};
        int[] shown = new int[lists.length];
        for (int i = 0; i < lists.length; i++) {
            // Expected sizes are taken before parsing. Each list must grow by exactly one row, the
            // complete one, while the following row that lacks a field adds nothing and does not
            // undo the row before it.
            shown[i] = lists[i].getCount() + 1;
        }
        // One issue row fetched from the server for audit 1001 is the base for both issue lists.
        JSONObject issue = new JSONArray(Screens.post("openIssue", "aId", "1001")).getJSONObject(0);
        // Each parser gets two rows built by Screens.rowThenRowLacking from a server row and a key
        // its screen needs: auditId, status or date.
        past.parseJasonOject(Screens.rowThenRowLacking(new JSONArray(Screens.post("PastMAuditList", "custId", customer)).getJSONObject(0), "auditId"));
        issues.parseJasonOject(Screens.rowThenRowLacking(issue, "status"));
        all.parseAllOpenIssuesJasonOject(Screens.rowThenRowLacking(issue, "status"));
        orders.parseJasonOject(Screens.rowThenRowLacking(new JSONArray(Screens.post("serviceOrderMList", "custId", customer)).getJSONObject(0), "date"));
        // Idling the main looper runs any work the parsers posted to the main thread before the
        // lists are counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lists.length; i++) {
            assertEquals("list " + i, shown[i], lists[i].getCount());
        }
    }

    // ---- helpers

    private static void assertNoRecord(Activity screen, int list) {
        // An empty result hides the list and shows the No Record Found text in its place.
        assertEquals(View.GONE, screen.findViewById(list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtnorecord).getVisibility());
        assertTrue(Screens.texts(screen).contains("No Record Found\n"));
    }

    /** Taps the audit row that shows the work order and returns the intent the tap starts. */
    private static Intent tapRow(Activity screen, String workOrder) {
        // Rows are built with getView, so rows off screen are found too. The work order must end a
        // line, so WO-500 would not match the row showing WO-5001.
        ListView list = screen.findViewById(R.id.auditlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(workOrder + "\n")) {
                shadowOf(list).performItemClick(i);
                // The intent is returned rather than started, so callers can edit its extras
                // before calling open.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // A work order that is not found fails with the whole list's text in the message.
        throw new AssertionError(workOrder + " not listed:\n" + Screens.texts(list));
    }

    /** Taps a row of the detail's drawer and opens the screen it starts. */
    private static <T extends Activity> T drawerRow(CustomerDetailActivity detail, int row, Class<T> screen) throws Exception {
        shadowOf((ListView) detail.findViewById(R.id.drawer_list)).performItemClick(row);
        // The started intent goes through open, so a drawer row that starts another screen fails
        // there.
        return open(screen, shadowOf(detail).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // Fails early when a tap started a different screen from the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads them. Screens.settle then runs before the activity is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.settle();
        return activity;
    }

    private static Fragment content(CustomerDetailActivity detail) {
        // The detail's content is a fragment in content_frame, and its view and child fragments
        // hold the buttons and the map.
        return detail.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String beginLabel(View root) {
        // The begin button is a view group whose first child is the Button that carries the label.
        return ((Button) ((ViewGroup) root.findViewById(R.id.btnbeginaudit)).getChildAt(0)).getText().toString();
    }
}
