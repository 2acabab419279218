package com.info.go.get.quality;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the launcher screen under Robolectric, prints its texts
 * and writes its picture; with -Dstart.company, -Dstart.user and -Dstart.password it logs in as a
 * user would and shows the home screen that follows.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "login");
        String user = System.getProperty("start.user");
        if (user == null || user.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.edtCompanyKey)).setText(System.getProperty("start.company", ""));
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(System.getProperty("start.password", ""));
        login.findViewById(R.id.btnLogin).performClick();
        Screens.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("== alert: " + Screens.alert());
            return;
        }
        Activity home = Robolectric.buildActivity(GoGetQualityActivity.class, next).setup().get();
        Screens.settle();
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(Screens.texts(activity.getWindow().getDecorView()));
        System.out.println("== picture: " + Screens.png(activity, name));
    }
}
