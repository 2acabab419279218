/*
 * Drives the login screen under Robolectric through the Screens helpers, which fill and submit the
 * form, read the latest alert and post to the backend the app calls. The tests cover the fields on
 * first show, a good login that hands the user and user id to GoGetQualityActivity, each refused
 * or failed login, and the Remember me box. A fresh LoginActivity reads the checkedLoginState
 * preferences to decide whether to log in by itself, so those preferences are the only state
 * carried from one built activity to the next.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.info.dto.UserDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherStartsWithItsFields() {
        // setup() runs create, start and resume, so the layout is inflated before any view is
        // looked up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.edtCompanyKey));
        // An empty user name shows that no stored login was filled into the form on this start.
        assertEquals("", ((EditText) login.findViewById(R.id.edtUserName)).getText().toString());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertNotNull((CheckBox) login.findViewById(R.id.check_Save));
    }

    /** A good login opens the home screen with the user, which lists that user's audits. */
    @Test
    public void loginOpensHomeWithTheUsersAudits() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The last argument ticks Remember me; a null result means the screen started nothing,
        // which is what the failing cases below expect.
        Intent next = Screens.submitLogin(login, "DEMO", "tech1", "tech1pass", false);
        // On failure the assertion message carries the alert the screen raised, which explains why
        // no intent came back.
        assertNotNull("alert: " + Screens.alert(), next);
        assertEquals(GoGetQualityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tech1", ((UserDetail) next.getSerializableExtra("userDetail")).getUserName());
        // The user id travels as a String extra, here 101 for tech1.
        assertEquals("101", next.getStringExtra("userId"));
        assertTrue(login.isFinishing());

        // The home screen is built from the login's own intent, so it reads the same extras the
        // app would hand it.
        GoGetQualityActivity home = Robolectric.buildActivity(GoGetQualityActivity.class, next).setup().get();
        // Lets the audit request answer and the list fill before the list is counted.
        Screens.settle();
        // Asks the backend directly for the same user's audits, so the row count and first row can
        // be checked against its answer.
        JSONArray audits = new JSONArray(Screens.post("getaudit", "EmpID", "101"));
        assertTrue(audits.length() > 0);
        ListView list = home.findViewById(R.id.auditlistview);
        assertEquals(audits.length(), list.getAdapter().getCount());
        String shown = Screens.texts(home);
        JSONObject first = audits.getJSONObject(0);
        // The joined screen text is the failure message, showing what did appear.
        assertTrue(shown, shown.contains(first.getString("CustomerName")) && shown.contains(first.getString("Work_Order_No")));
    }

    /** Login's error paths: each shows its alert, opens nothing, and a refused login keeps no login. */
    @Test
    public void eachFaultShowsItsAlert() throws Exception {
        // Each row is company key, user name, password and the expected alert; the last row has
        // good credentials, so only the cut network can cause its alert.
        String[][] cases = {
                {"DEMO", "", "tech1pass", "Please Enter User Name"},
                {"DEMO", "tech1", "", "Please Enter Password"},
                {"DEMO", "tech1", "wrongpass", "Invalid user name or password."},
                {"DEMO", "tech1", "tech1pass", "No Internet connectivity found"},
        };
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (String[] c : cases) {
            // Only the connectivity case disconnects, and it comes last, so the earlier cases
            // still have a network.
            if (c[3].startsWith("No Internet")) {
                shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.DISCONNECTED));
            }
            // Clears dialogs from earlier cases so Screens.alert reads this case's alert.
            ShadowAlertDialog.reset();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Remember me is ticked, so a failed login that still stored itself would show in the
            // preference check below.
            assertNull(Screens.submitLogin(login, c[0], c[1], c[2], true));
            assertEquals(c[3], Screens.alert());
            assertFalse(login.isFinishing());
            // The default "false" also passes when the key was never written.
            assertEquals("false", prefs().getString("IsUserLoggedIn", "false"));
        }
    }

    /** A login the server cannot answer shows its alert and keeps no login. */
    @Test
    public void unansweredLoginShowsItsAlert() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Screens.offline runs the submit with the backend unreachable and hands its result back.
        assertNull(Screens.offline(() -> Screens.submitLogin(login, "DEMO", "tech1", "tech1pass", true)));
        assertEquals("Please try again", Screens.alert());
        assertEquals("false", prefs().getString("IsUserLoggedIn", "false"));
    }

    /** With Remember me ticked the next start logs in by itself; unticked it waits. */
    @Test
    public void rememberMeLogsInOnTheNextStart() throws Exception {
        // Ticked runs first, then unticked; clearing the preferences stops the first run's stored
        // login from carrying into the second.
        for (boolean save : new boolean[] {true, false}) {
            prefs().edit().clear().commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertNotNull(Screens.submitLogin(login, "DEMO", "tech2", "tech2pass", save));

            // A second LoginActivity plays the next start of the app.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Screens.settle();
            Intent next = shadowOf(again).getNextStartedActivity();
            String shown = Screens.texts(again);
            if (save) {
                assertNotNull("alert: " + Screens.alert(), next);
                assertEquals("102", next.getStringExtra("userId"));
                assertTrue(again.isFinishing());
                assertTrue(shown, shown.contains("tech2"));
            } else {
                assertNull(next);
                assertFalse(again.isFinishing());
                // Unticked, the company key stays filled while the two fields after it show only
                // what Screens.texts renders in brackets, not the stored user.
                assertTrue(shown, shown.contains("DEMO\n[User Name]\n[Password]"));
            }
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("checkedLoginState", Context.MODE_PRIVATE);
    }
}
