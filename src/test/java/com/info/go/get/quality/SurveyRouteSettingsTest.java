/*
 * Drives the on-demand survey, auditor survey list, change-route and settings screens under
 * Robolectric as a user would, against the backend that Screens posts to, and also feeds crafted
 * replies straight into their parse methods. A test logs in through Screens.login, opens a screen
 * from the drawer, toolbar menu or settings button, and builds the next activity from the Intent
 * the previous one started. The helpers lay out windows so list rows exist, find views by type,
 * and tap alert buttons, idling the main looper so the handlers run. The change-route test sets
 * the two audits it reassigns back to employee 102 in a finally block, so later tests see the data
 * as it was.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.info.dto.TechnicianAuditDto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The on-demand survey, auditor survey list, change route and settings, and their rules. */
@RunWith(AppTestRunner.class)
public class SurveyRouteSettingsTest {
    @Test
    public void onDemandSurveySavesOneAndContinuesToAnother() throws Exception {
        // The auditor account is employee 103, which is why that id must travel in the survey
        // extras.
        GoGetQualityActivity home = Screens.login("auditor", "auditpass");
        // drawerRow taps the matching drawer entry and hands back the Intent it started, ready to
        // build the next screen from.
        Intent start = drawerRow(home, "On Demand Survey");
        assertEquals("103", start.getStringExtra("userId"));
        SurveyAuditListActivity survey = Robolectric.buildActivity(SurveyAuditListActivity.class, start).setup().get();
        // The first search submits "stone" and the second submits "gre"; only the latest query
        // decides the rows, so Bob Stone must be gone and Alice Green shown.
        search(survey, "stone", true);
        search(survey, "gre", true);
        String rows = Screens.texts(survey.findViewById(R.id.auditlistview));
        assertTrue(rows, rows.contains("Alice Green") && rows.contains("ACC-1001") && !rows.contains("Bob Stone"));

        // Saving before a service is picked shows an alert and must leave the form open.
        Dialog form = surveyForm(survey);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select service", Screens.alert());
        assertTrue(form.isShowing());
        pickService(form, "Rodent Control");
        ((EditText) form.findViewById(R.id.edtEmailId)).setText("office@mail.example");
        form.findViewById(R.id.btnSave).performClick();
        // waitFor is given the check so the save reply can arrive before the screen is expected to
        // finish.
        assertTrue(Screens.waitFor(survey::isFinishing));
        assertEquals("Record Added Successfully.", ShadowToast.getTextOfLatestToast());
        // The last recorded ondemandsurvey request carries the form's fields; the assertions pin
        // Rodent Control to service id 3 and Alice Green to customer 2001.
        JSONObject sent = last(Screens.events("ondemandsurvey"));
        assertEquals("office@mail.example", sent.getString("AdditionalEmail"));
        assertEquals("3", sent.getString("servicecodeid"));
        assertEquals("2001", sent.getString("customerid"));

        // A fresh survey screen is built from a new drawer tap because the previous one has
        // finished.
        survey = Robolectric.buildActivity(SurveyAuditListActivity.class, drawerRow(home, "On Demand Survey")).setup().get();
        search(survey, "stone", true);
        form = surveyForm(survey);
        pickService(form, "General Pest Control");
        // Continue, unlike Save, also starts the customer detail for the audit just created, so
        // the next started Intent carries it.
        form.findViewById(R.id.btnContinue).performClick();
        SurveyAuditListActivity shown = survey;
        assertTrue(Screens.waitFor(shown::isFinishing));
        Intent detail = shadowOf(survey).getNextStartedActivity();
        TechnicianAuditDto audit = (TechnicianAuditDto) detail.getSerializableExtra("techAuditDto");
        // The audit handed on refers to the customer the latest ondemandsurvey request named,
        // tying the detail to what was just sent.
        assertEquals(last(Screens.events("ondemandsurvey")).getString("customerid"),
                audit.getService_Customer_ID());
        assertEquals("Bob Stone", audit.getCustomerName());
        assertEquals("General Pest Control", audit.getServiceName());
        assertEquals("True", detail.getStringExtra("onDemandSurvey"));
        CustomerDetailActivity customer = Robolectric.buildActivity(CustomerDetailActivity.class, detail).setup().get();
        Screens.settle();
        // Once settled, the detail screen must show the new audit's work order number, proving it
        // loaded that audit.
        assertTrue(Screens.texts(customer).contains(audit.getWork_Order_No()));
    }

    @Test
    public void serviceIsPickedByNameAndSaveRepliesAreHandled() throws Exception {
        SurveyAuditListActivity survey = Robolectric.buildActivity(SurveyAuditListActivity.class, extras("103")).setup().get();
        // Both the bare "0" reply and an empty array give "fail" and leave ServiceString empty.
        assertEquals("fail", survey.parseServiceResponse("0"));
        assertEquals("fail", survey.parseServiceResponse("[]"));
        assertTrue(survey.ServiceString.isEmpty());
        // A two-service reply gives "ok"; the click below shows row 1 is Ants with id 4, so the
        // picker keeps reply order.
        assertEquals("ok", survey.parseServiceResponse("[{\"Service_ID\":\"9\",\"Service_Name\":\"Wasps\"},"
                + "{\"Service_ID\":\"4\",\"Service_Name\":\"Ants\"}]"));
        // A bare button is passed as the target; picking writes the name into it and the id into
        // serviceId.
        Button button = new Button(survey);
        button.setText("Select");
        survey.ShowServiceListDialog("Select Service", button);
        ListView names = lay(ShadowDialog.getLatestDialog()).findViewById(R.id.spinneritemlist);
        shadowOf(names).performItemClick(1);
        assertEquals("Ants", button.getText().toString());
        assertEquals("4", survey.serviceId);

        // A fail result shows the retry toast, and the "0" reply must not finish the screen.
        survey.parseDemandSurveyResp("[{\"result\":\"fail\"}]", "Save");
        assertEquals("please try again.", ShadowToast.getTextOfLatestToast());
        survey.parseDemandSurveyResp("0", "Save");
        assertFalse(survey.isFinishing());
    }

    @Test
    public void auditorSurveyListFiltersAndOpensReadOnlyDetail() throws Exception {
        GoGetQualityActivity home = Screens.login("auditor", "auditpass");
        AuditorSurveyListActivity list = Robolectric.buildActivity(AuditorSurveyListActivity.class,
                drawerRow(home, "Auditor Survey")).setup().get();
        Screens.settle();
        ListView rows = list.findViewById(R.id.auditlistview);
        // The row count is compared with the backend's own getaudit answer for 103, fetched
        // directly, so seed changes don't break the test.
        assertEquals(new JSONArray(Screens.post("getaudit", "EmpID", "103")).length(), rows.getCount());
        assertTrue(Screens.texts(lay(list)).contains("Alice Green\n"));

        // search with submit false only changes the query; the list filters as the text changes,
        // down to zero rows for an unknown name.
        search(list, "no such customer", false);
        assertEquals(0, rows.getCount());
        search(list, "stone", false);
        String shown = Screens.texts(rows);
        assertTrue(shown, shown.contains("WO-5002") && shown.contains("WO-5005") && !shown.contains("Alice Green"));
        // Rows are matched through techAuditList by work order; the loop keeps the last index
        // holding WO-5005, or -1 if none does.
        int pick = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            pick = list.techAuditList.get(i).getWork_Order_No().equals("WO-5005") ? i : pick;
        }
        shadowOf(rows).performItemClick(pick);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The auditorSurvey extra opens the detail read-only, which the disabled save and
        // begin-audit buttons below confirm.
        assertEquals("True", detail.getStringExtra("auditorSurvey"));
        CustomerDetailActivity customer = Robolectric.buildActivity(CustomerDetailActivity.class, detail).setup().get();
        Screens.settle();
        assertTrue(Screens.texts(customer).contains("WO-5005"));
        assertFalse(customer.findViewById(R.id.btnsaveorder).isEnabled());
        assertFalse(customer.findViewById(R.id.btnbeginaudit).isEnabled());

        list.findViewById(R.id.btnBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void changeRouteAssignsOneThenSeveralAndMovesThemBack() throws Exception {
        // Nina's (employee 102) first two open audits are read straight from the backend so the
        // test can reassign them and later restore them by id.
        JSONArray nina = new JSONArray(Screens.post("getaudit", "EmpID", "102"));
        String[] ids = new String[2];
        String[] orders = new String[2];
        String[] works = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = nina.getJSONObject(i).getString("Audit_ID");
            orders[i] = nina.getJSONObject(i).getString("Work_Order_No");
            works[i] = nina.getJSONObject(i).getString("Service_Work_ID");
        }
        try {
            // Change route as the auditor, narrowing the technician picker to Nina Park.
            TechnicianListActivity route = changeRoute(Screens.login("auditor", "auditpass"), "nin", "Nina Park");
            assertTrue(Screens.texts(route.auditlistview).contains(orders[1]));
            // With no row ticked, Assign Selected must only show an alert, which is dismissed
            // before going on.
            route.findViewById(R.id.btnAssignSelectedAudit).performClick();
            assertEquals("Please select at least one", Screens.alert());
            answer(AlertDialog.BUTTON_POSITIVE);

            // Assign Me on one row moves that audit to the logged-in auditor, 103, and drops it
            // from Nina's list.
            rowOf(route, orders[0]).findViewById(R.id.btnAssignMe).performClick();
            confirmAssigned(route);
            String left = Screens.texts(route.auditlistview);
            assertTrue(left, !left.contains(orders[0]) && left.contains(orders[1]));
            assertEquals("103", ownerOf(ids[0]));

            // tech2 is employee 102 (its message key below is message102); the assertions show
            // ticking both orders on Sam Reed's route and assigning gives both to 102.
            route = changeRoute(Screens.login("tech2", "tech2pass"), "sam", "Sam Reed");
            for (String order : orders) {
                // Each order is searched for first so its row is laid out and its check box can be
                // tapped; the empty search then brings back the full list before assigning.
                search(route, order, false);
                rowOf(route, order).findViewById(R.id.cbBox).performClick();
            }
            search(route, "", false);
            route.findViewById(R.id.btnAssignSelectedAudit).performClick();
            confirmAssigned(route);
            assertEquals("102", ownerOf(ids[0]));
            assertEquals("102", ownerOf(ids[1]));
        } finally {
            // Runs even when an assertion fails, putting both audits back with employee 102
            // together with their service work ids.
            for (int i = 0; i < 2; i++) {
                Screens.post("changeorderemp", "auditid", ids[i], "empid", "102", "serviceworkid", works[i]);
            }
        }
    }

    @Test
    public void assignmentReplyDecidesTheMessageAndSuccessReloads() throws Exception {
        TechnicianListActivity route = Robolectric.buildActivity(TechnicianListActivity.class, extras("103")).setup().get();
        // employeeId is set directly so the reload after success asks for employee 102's audits,
        // checked against the backend below.
        route.employeeId = 102;
        // A fail result and the bare "0" both give the retry alert.
        route.parseAssignTechresponse("[{\"result\":\"fail\"}]");
        assertEquals("Please try again", Screens.alert());
        route.parseAssignTechresponse("0");
        assertEquals("Please try again", Screens.alert());
        // A reply counts as success when any entry's result is OK, even after a fail and with
        // spaces around it.
        route.parseAssignTechresponse("[{\"result\":\"fail\"},{\"result\":\" OK \"}]");
        assertEquals("Order Assigned Successfully", Screens.alert());
        // Confirming the success alert reloads the list and shows the Assign Selected button
        // again.
        answer(AlertDialog.BUTTON_POSITIVE);
        Screens.settle();
        assertEquals(new JSONArray(Screens.post("getaudit", "EmpID", "102")).length(), route.techAuditList.size());
        assertEquals(View.VISIBLE, route.findViewById(R.id.btnAssignSelectedAudit).getVisibility());
    }

    @Test
    public void settingsDownloadsOneOrPicksFromSeveralSavesAndLogsOut() throws Exception {
        SettingsActivity settings = settings(Screens.login("tech2", "tech2pass"));
        // The box must open with the message saved under "message" plus tech2's employee id.
        String saved = settings.getSharedPreferences("MessagePref", Context.MODE_PRIVATE).getString("message102", "");
        EditText box = settings.findViewById(R.id.setCustomMessage);
        assertEquals(saved, box.getText().toString());
        // Whitespace-only text is refused through the app's own dialog (txtMsg, btnOk), not an
        // AlertDialog, so ShadowDialog is used.
        box.setText("  ");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter message to save", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // getSmsnew for company 1 and employee 102 is read directly; with one template the
        // dropdown fills the box without a picker.
        String only = new JSONArray(Screens.post("getSmsnew", "cID", "1", "EmpID", "102")).getJSONObject(0).getString("SMS_Message");
        settings.findViewById(R.id.dropDownCustom).performClick();
        Screens.settle();
        // The first tap hides messageLinear; the second tap shows the box again, still holding the
        // template.
        assertEquals(View.GONE, settings.findViewById(R.id.messageLinear).getVisibility());
        assertEquals(only, box.getText().toString());
        settings.findViewById(R.id.dropDownCustom).performClick();
        Screens.settle();
        assertTrue(box.isShown());
        assertEquals(only, box.getText().toString());
        box.append(" Thanks.");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Message Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The saved preference is the template plus the appended text, under "message102".
        assertEquals(only + " Thanks.", settings.getSharedPreferences("MessagePref", Context.MODE_PRIVATE).getString("message102", ""));

        // tech1 is employee 101 and is offered three templates, so the dropdown opens a picker
        // titled "Select message".
        settings = settings(Screens.login("tech1", "tech1pass"));
        box = settings.findViewById(R.id.setCustomMessage);
        settings.findViewById(R.id.dropDownCustom).performClick();
        Screens.settle();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Select message", picker.getTitle().toString());
        assertEquals(3, picker.getItems().length);
        String third = picker.getItems()[2].toString();
        picker.clickOnItem(2);
        // The positive button applies the picked item; the negative button on a later picker keeps
        // the text as it was.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(third, box.getText().toString());
        settings.findViewById(R.id.dropDownCustom).performClick();
        Screens.settle();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(box.isShown());
        assertEquals(third, box.getText().toString());
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals(third, settings.getSharedPreferences("MessagePref", Context.MODE_PRIVATE).getString("message101", ""));

        // The logout alert's negative button is the one that logs out: it stores IsUserLoggedIn
        // "false", starts LoginActivity and finishes settings.
        settings.findViewById(R.id.btnlogout).performClick();
        assertEquals("Are you sure you want to Logout?", Screens.alert());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("false", settings.getSharedPreferences("checkedLoginState", Context.MODE_PRIVATE).getString("IsUserLoggedIn", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void messageSelectionKeepsTheSavedTextUnlessOnePicks() throws Exception {
        Screens.login("tech1", "tech1pass");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText box = settings.findViewById(R.id.setCustomMessage);
        String saved = box.getText().toString();
        box.setText("typed");
        // A "0" reply must leave the typed text alone.
        settings.parseSMS("0");
        assertEquals("typed", box.getText().toString());
        // With two templates a picker opens; positive without a pick, or a pick then negative,
        // both put back the saved text rather than "typed".
        settings.parseSMS("[{\"SMS_Message\":\"first\"},{\"SMS_Message\":\"second\"}]");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(saved, box.getText().toString());
        settings.parseSMS("[{\"SMS_Message\":\"first\"},{\"SMS_Message\":\"second\"}]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(saved, box.getText().toString());
        // A single template fills the box directly.
        settings.parseSMS("[{\"SMS_Message\":\"only\"}]");
        assertEquals("only", box.getText().toString());
        // The literal text "NULL" is refused like blank text, and no toast may appear.
        box.setText("NULL");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter message to save", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers: drive the screens as a user does

    /** The extras the drawer rows and the change_route item pass, for the user logged in last. */
    private static Intent extras(String userId) {
        Intent intent = new Intent();
        intent.putExtra("userDetail", GoGetQualityActivity.userDetail);
        intent.putExtra("userId", userId);
        intent.putExtra("Company_ID", "1");
        return intent;
    }

    private static Intent drawerRow(GoGetQualityActivity home, String label) throws Exception {
        ListView drawer = home.findViewById(R.id.drawer_list);
        // The home window is laid out first so the drawer has rows for performItemClick.
        lay(home);
        for (int i = 0; i < drawer.getCount(); i++) {
            // The trailing comma stops a label matching a longer one that starts with it; every
            // matching row is clicked and the Intent last started is returned, null if none
            // matched.
            if (drawer.getAdapter().getItem(i).toString().contains("country=" + label + ",")) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static TechnicianListActivity changeRoute(GoGetQualityActivity home, String typed, String name) throws Exception {
        Menu menu = toolbar(home).getMenu();
        // The change_route item is hidden, yet performIdentifierAction still runs it by id.
        assertFalse(menu.findItem(R.id.change_route).isVisible());
        menu.performIdentifierAction(R.id.change_route, 0);
        TechnicianListActivity route = Robolectric.buildActivity(TechnicianListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Opens the technician picker dialog, whose list must start with more than one name.
        route.findViewById(R.id.btnTechnician).performClick();
        Screens.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView names = picker.findViewById(R.id.spinneritemlist);
        assertTrue(names.getCount() > 1);
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery(typed, false);
        // Typing filters the names; waitFor polls until one is left, which must be the expected
        // name.
        assertTrue(Screens.waitFor(() -> names.getCount() == 1));
        lay(picker);
        assertEquals(name, names.getAdapter().getItem(0));
        shadowOf(names).performItemClick(0);
        Screens.settle();
        // The chosen technician's name must then show on btnTechnician.
        assertEquals(name, ((Button) route.findViewById(R.id.btnTechnician)).getText().toString());
        lay(route);
        return route;
    }

    private static void confirmAssigned(TechnicianListActivity route) throws Exception {
        // Settles the assign request, checks and confirms the success alert, settles the reload it
        // starts, then lays out the list so rowOf finds the new rows.
        Screens.settle();
        assertEquals("Order Assigned Successfully", Screens.alert());
        answer(AlertDialog.BUTTON_POSITIVE);
        Screens.settle();
        lay(route);
    }

    private static String ownerOf(String auditId) throws Exception {
        // Being listed for an employee is not enough; the audit's Service_Emp_ID must equal that
        // employee too. Returns null when neither 102 nor 103 owns it.
        for (String emp : new String[] {"102", "103"}) {
            JSONArray all = new JSONArray(Screens.post("getaudit", "EmpID", emp));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("Audit_ID").equals(auditId)
                        && all.getJSONObject(i).getString("Service_Emp_ID").equals(emp)) {
                    return emp;
                }
            }
        }
        return null;
    }

    private static View rowOf(Activity activity, String text) throws Exception {
        ListView list = lay(activity).findViewById(R.id.auditlistview);
        // Only child views count, the rows that fit the laid-out 480x1600 window, so callers
        // search first to bring a row into view; otherwise it fails showing the list's text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + Screens.texts(list));
    }

    private static SettingsActivity settings(GoGetQualityActivity home) throws Exception {
        home.findViewById(R.id.btnsettings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.settle();
        return settings;
    }

    private static Dialog surveyForm(SurveyAuditListActivity survey) throws Exception {
        ((ListView) lay(survey).findViewById(R.id.auditlistview)).getChildAt(0).findViewById(R.id.btnSurvey).performClick();
        Screens.settle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Select", ((Button) form.findViewById(R.id.btnService)).getText().toString());
        return form;
    }

    private static void pickService(Dialog form, String name) throws Exception {
        form.findViewById(R.id.btnService).performClick();
        ListView names = lay(ShadowDialog.getLatestDialog()).findViewById(R.id.spinneritemlist);
        // Clicks every row whose name equals the wanted one, then checks the form's service button
        // shows it.
        for (int i = 0; i < names.getCount(); i++) {
            if (names.getAdapter().getItem(i).equals(name)) {
                shadowOf(names).performItemClick(i);
            }
        }
        assertEquals(name, ((Button) form.findViewById(R.id.btnService)).getText().toString());
    }

    /** Opens the action bar's search box, types into it (focused, as after a tap) and submits or not. */
    private static void search(Activity activity, String text, boolean submit) throws Exception {
        toolbar(activity).getMenu().findItem(R.id.search).expandActionView();
        Screens.waitFor(() -> true);
        SearchView box = find(toolbar(activity), SearchView.class);
        shadowOf(activity).setCurrentFocus(box.findViewById(R.id.search_src_text));
        // With submit true SearchView also fires its submit listener; with false only the query
        // text changes.
        box.setQuery(text, submit);
        Screens.settle();
        lay(activity);
    }

    private static Toolbar toolbar(Activity activity) {
        return find(activity.getWindow().getDecorView(), Toolbar.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the root itself checked first; gives the first view of the type found, or
        // null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View lay(Activity activity) {
        return lay(activity.getWindow().getDecorView());
    }

    private static View lay(Dialog dialog) {
        return lay(dialog.getWindow().getDecorView());
    }

    /** Measures and lays out a window so its list rows exist, as they do on a screen. */
    private static View lay(View root) {
        // Idles the main looper first so pending view updates are applied before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480x1600 size means a ListView creates children only for the rows that fit that
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }

    /** Taps a button of the alert showing; its handler runs on the main looper. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject last(JSONArray all) throws Exception {
        // An empty array becomes null, so assertNotNull fails the test before getJSONObject(-1)
        // would throw.
        assertNotNull(all.length() > 0 ? all : null);
        return all.getJSONObject(all.length() - 1);
    }
}
