package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out from every screen that offers it. */
@RunWith(AppTestRunner.class)
public class LogoutTest {
    private static final String LOGIN_STATE = "checkedLoginState";

    /**
     * Each screen, started with its callers' extras over an open home screen and shown a second
     * time (the user came back to it): the logout button asks first ("No" keeps the session),
     * "Yes" clears the login flags, closes the screen and the home below it, and opens the login,
     * which then waits for a login instead of logging in by itself.
     */
    @Test
    public void everyLogoutEntryAsksClearsTheLoginClosesOpenScreensAndShowsLogin() throws Exception {
        Intent home = Screens.submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "DEMO", "tech1", "tech1pass", true);
        // the customer detail and the screens it opens get the audit of a home list row
        GoGetQualityActivity list = Robolectric.buildActivity(GoGetQualityActivity.class, home).setup().get();
        Screens.settle();
        ListView rows = list.findViewById(R.id.auditlistview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        Serializable audit = detail.getSerializableExtra("techAuditDto");
        list.finish();

        // screen, its intent, and where its logout button sits (0: its only one)
        Object[][] screens = {
                {GoGetQualityActivity.class, home, R.id.drawer},
                {GoGetQualityActivity.class, home, R.id.content_frame},
                {CustomerDetailActivity.class, detail, R.id.drawer},
                {SettingsActivity.class, new Intent(), 0},
                {SettingsActivity.class, new Intent(), R.id.logoutLinear},
                {MainActivity.class, new Intent().putExtra("userId", 101), 0},
                {MyHistoryActivity.class, new Intent().putExtra("userId", 101), 0},
                {CustomerMainActivity.class, new Intent().putExtra("userId", 101), 0},
                {AuditorSurveyListActivity.class, home, 0},
                {PastAuditActivity.class, new Intent().putExtra("techAuditDto", audit), 0},
                {OpenIssuesActivity.class, new Intent().putExtra("From", "Audit").putExtra("techAuditDto", audit), 0},
                {ServiceOrderActivity.class, new Intent().putExtra("From", "All").putExtra("techAuditDto", audit), 0},
                {ServiceOrderDetail.class, new Intent().putExtra("From", "All").putExtra("techAuditDto", audit), 0},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) s[0];
            int where = (Integer) s[2];
            String name = type.getSimpleName() + " " + (where == 0 ? "" : RuntimeEnvironment.getApplication()
                    .getResources().getResourceEntryName(where));
            prefs().edit().putString("IsUserLoggedIn", "true").putString("IsUserLoggedOut", "false").commit();
            // the user comes back to home and to the screen once (e.g. detail or Settings, then Back)
            GoGetQualityActivity below = Robolectric.buildActivity(GoGetQualityActivity.class, home).setup().pause().resume().get();
            Screens.settle();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                    new Intent((Intent) s[1]).setClass(below, type)).setup().pause().resume();
            Screens.settle();
            Activity screen = controller.get();
            while (shadowOf(screen).getNextStartedActivity() != null) {
                // drop what the screens opened so far
            }

            if (where == R.id.drawer) {
                ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(screen.findViewById(where), false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View button = where == R.id.logoutLinear ? screen.findViewById(where)
                    : (where == 0 ? screen.getWindow().getDecorView() : screen.findViewById(where)).findViewById(R.id.btnlogout);
            assertTrue(name, button.isShown());

            assertEquals(name, "Are you sure you want to Logout?", tapAndAnswer(button, AlertDialog.BUTTON_POSITIVE));
            assertFalse(name, screen.isFinishing());
            assertEquals(name, "true", prefs().getString("IsUserLoggedIn", ""));

            assertEquals(name, "Are you sure you want to Logout?", tapAndAnswer(button, AlertDialog.BUTTON_NEGATIVE));
            assertEquals(name, "false", prefs().getString("IsUserLoggedIn", ""));
            assertEquals(name, "true", prefs().getString("IsUserLoggedOut", ""));
            assertTrue(name, screen.isFinishing());
            assertTrue(name + ": home below still open", below.isFinishing());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, LoginActivity.class.getName(), next.getComponent().getClassName());

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            Screens.settle();
            assertNull(name, shadowOf(login).getNextStartedActivity());
            String shown = Screens.texts(login);
            assertTrue(name + ": " + shown, shown.contains("Remember me\nLogin"));
        }
    }

    /** Taps the button, reads the question it asks and answers it with the given dialog button. */
    private static String tapAndAnswer(View button, int answer) {
        ShadowAlertDialog.reset();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String asked = Screens.alert();
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LOGIN_STATE, Context.MODE_PRIVATE);
    }
}
