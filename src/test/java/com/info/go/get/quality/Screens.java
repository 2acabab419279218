package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.info.commonutilities.CustomHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reads what a screen shows, as a user would: its visible texts and a picture of it; logs in as a
 * user does; reads the server stand-in.
 */
public final class Screens {
    private Screens() {
    }

    /** Visible texts of the view tree, one per line; an empty field shows its hint in brackets. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** Visible texts of the activity's window, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(text.getText()).append('\n');
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** Runs the main looper while background work (the app's AsyncTasks) finishes, until done or 20 s. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until no progress dialog shows any more (the app's background call came back). */
    public static boolean settle() throws Exception {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    /** The message of the alert showing now, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Runs the step while the server cannot be reached (the device still has a network) and returns its result. */
    public static <T> T offline(Callable<T> step) throws Exception {
        System.setProperty("https.proxyHost", "offline.invalid");
        try {
            return step.call();
        } finally {
            System.clearProperty("https.proxyHost");
        }
    }

    /** Logs in to company DEMO on the login screen as a user does and returns the home screen it opened. */
    public static GoGetQualityActivity login(String user, String password) throws Exception {
        return login("DEMO", user, password);
    }

    /** Logs in on the login screen as a user does and returns the home screen it opened, once loaded. */
    public static GoGetQualityActivity login(String company, String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, company, user, password);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GoGetQualityActivity.class.getName(), next.getComponent().getClassName());
        GoGetQualityActivity home = Robolectric.buildActivity(GoGetQualityActivity.class, next).setup().get();
        settle();
        return home;
    }

    /** Types the login, ticks Remember me as asked, taps Login and returns the screen it opened (null: none). */
    public static Intent submitLogin(LoginActivity login, String company, String user, String password, boolean rememberMe)
            throws Exception {
        typeLogin(login, company, user, password);
        ((CheckBox) login.findViewById(R.id.check_Save)).setChecked(rememberMe);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    private static void typeLogin(LoginActivity login, String company, String user, String password) {
        ((EditText) login.findViewById(R.id.edtCompanyKey)).setText(company);
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
    }

    /** What the stand-in's GoHandler.ashx answers to the key and fields (name, value, ...), read the way the app reads it. */
    public static String post(String key, String... fields) throws Exception {
        return postTo("GoHandler.ashx", key, fields);
    }

    /** What the stand-in recorded under the key, oldest first. */
    public static JSONArray events(String key) throws Exception {
        return new JSONArray(postTo("events", key));
    }

    /** A server answer of the row and then a copy of it lacking the field. */
    public static String rowThenRowLacking(JSONObject row, String field) throws Exception {
        JSONObject lacking = new JSONObject(row.toString());
        lacking.remove(field);
        return new JSONArray().put(row).put(lacking).toString();
    }

    private static String postTo(String path, String key, String... fields) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", key));
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return CustomHttpClient.executeHttpPost("https://survey.example/survey/" + path, params);
    }
}
