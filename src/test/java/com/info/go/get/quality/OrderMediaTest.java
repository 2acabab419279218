/*
 * Exercises the customer detail screen's media and messaging: before and after pictures, audio
 * recording and playback, saving the order with retries of failed uploads, the customer email, the
 * text-message survey and Begin Feedback. openDetail logs in through Screens and taps a home row,
 * so each test starts from the intent the app builds itself. The device is played by the Device
 * content provider for the media store and SMS table, Robolectric shadows for location, camera
 * results, recorder, player and toasts, and a ProxySelector that makes image uploads fail. Effects
 * on the backend are read back with Screens.events and by fetching files from it, and tests that
 * change order 7001 call restore in a finally block. until and Screens.settle run the main looper
 * so Volley replies and delayed posts arrive before each check.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.info.commanfunction.CommanFunction;
import com.info.dto.TechnicianAuditDto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The order's pictures and audio, its save, email, text and begin audit, from the customer detail
 * against the server stand-in. The device's camera, gallery, microphone, player, SMS store and
 * network answer as a device's would; the app does the rest.
 * Orders changed here are put back afterwards, so every run meets the seed's audit 1001 (WO-5001).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderMediaTest {
    /**
     * Base address of the backend, used to fetch stored files and to call the upload handler
     * directly.
     */
    private static final String SERVER = "https://survey.example/survey/";
    /**
     * Kept so the SMS database that this provider creates on first use can be closed after each
     * test.
     */
    private Device smsStore;

    @Before
    public void device() {
        // Mounted storage is the normal case; one test unmounts it to force the other storage
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Device under the media store authority, so MediaStore.scanFile lands in
        // Device.call.
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
        smsStore = Robolectric.setupContentProvider(Device.class, "sms");
    }

    /** Closes the SMS store here, not in a finalizer during a later test (CI's test JVM once aborted just after one ran). */
    @After
    public void closeDevice() {
        // Null when the test never touched the SMS store, since the database is made only on first
        // use.
        if (smsStore.sms != null) {
            smsStore.sms.close();
        }
    }

    @Test
    public void beforeAndAfterImages() throws Exception {
        // Grants fine location so the detail screen takes the simulated fix below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        // a stored list with an empty entry between its names still shows both pictures
        TechnicianAuditDto audit = (TechnicianAuditDto) detail.getIntent().getSerializableExtra("techAuditDto");
        // Doubling each comma puts an empty entry between the names; the preview must still show
        // exactly two pictures.
        audit.setBefore_Image(audit.getBefore_Image().replace(",", ",,"));
        // Rebuilt from the same intent, so the screen reads the audit again.
        detail = Robolectric.buildActivity(CustomerDetailActivity.class, detail.getIntent()).setup().get();
        // The after list as stored, for the expected value once two pictures are appended.
        String after = fragment(detail).afterImage;
        LoadMultipleImages preview = preview(detail, R.id.btnbeforeImage);
        // Two names only: the empty entry is dropped rather than shown as a picture.
        assertEquals("[before_7001_1.png, before_7001_2.png]", Arrays.toString(preview.imageNameArray));
        // Compares the centre pixel on screen with the same file decoded straight from the server.
        assertEquals(serverColor("before_7001_1.png"), shownColor(preview));
        tap(preview, R.id.nextButton);
        assertEquals(serverColor("before_7001_2.png"), shownColor(preview));

        // pictures are stamped with the fix that came in while the screen was open
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Item 1 takes a camera shot, item 2 picks from the gallery; each saved name is appended
        // to the after list with a comma.
        String shot = capture(detail, R.id.btnAfterImage, 1, Color.RED);
        String picked = capture(detail, R.id.btnAfterImage, 2, Color.YELLOW);
        // For example, a stored after name A, then shot S and pick P, gives "A,S,P".
        assertEquals(after + "," + shot + "," + picked, fragment(detail).afterImage);
        // The simulated fix is kept as the after picture's latitude and longitude.
        assertEquals("-33.8688,151.2093", fragment(detail).afterLat + "," + fragment(detail).afterLong);
        // With the stored picture and two new ones the limit is reached, so a further gallery pick
        // shows a toast and starts no capture screen.
        tap(detail, R.id.btnAfterImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Max number of upload image exceeded.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        preview = preview(detail, R.id.btnAfterImage);
        // The after preview opens titled Image 2 and shows the stored picture first.
        assertEquals("Image 2", preview.getSupportActionBar().getTitle());
        assertEquals(serverColor(after), shownColor(preview));
        tap(preview, R.id.nextButton);
        // Near, not equal, because the saved copy is JPEG.
        assertNear(Color.RED, shownColor(preview));
        // Back then forward must land on the same picture, not skip one.
        tap(preview, R.id.previousButton);
        tap(preview, R.id.nextButton);
        assertNear(Color.RED, shownColor(preview));
        tap(preview, R.id.nextButton);
        assertNear(Color.YELLOW, shownColor(preview));
        // On the last picture Next is disabled.
        assertFalse(preview.findViewById(R.id.nextButton).isEnabled());
    }

    /** A picked picture that cannot be saved, the storage not being writable, is not handed back as saved. */
    @Test
    public void pictureThatCannotBeSavedIsNotAdded() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        // Item 2 is Gallery.
        tap(detail, R.id.btnAfterImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        CaptureImage capture = Robolectric.buildActivity(CaptureImage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // A plain file named storage makes any folder under it impossible to create.
        File png = new File(detail.getCacheDir(), "picked.png"), notAFolder = new File(detail.getCacheDir(), "storage");
        try (OutputStream out = Files.newOutputStream(png.toPath())) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(notAFolder.toPath(), new byte[0]);
        // External storage now points inside that file, so saving the picked picture fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "external").toPath());
        Intent picked = new Intent().setData(MediaStore.scanFile(detail.getContentResolver(), png));
        // The gallery's answer goes to CaptureImage, which must report cancelled rather than hand
        // back a name.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void recordAndPlayAudio() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        // Before any recording, Play shows an alert instead of the player.
        tap(detail, R.id.btnPlayAudio);
        assertEquals("No Recorded Audio.", Screens.alert());

        tap(detail, R.id.btnRecordAudio);
        Intent toRecord = shadowOf(detail).getNextStartedActivity();
        // recordAndSave writes "voice" as the recording, so its content can be checked after Save.
        AudioRecordingActivity recorder = recordAndSave(toRecord);
        // The detail gets exactly the result code and intent the recorder set, as the system would
        // deliver them.
        shadowOf(detail).receiveResult(toRecord, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertEquals("Audio recorded successfully", ShadowToast.getTextOfLatestToast());
        String name = fragment(detail).audioFile;
        // The name is Audio, the service work id 7001 and digits, ending in .mp4.
        assertTrue(name, name.matches("Audio7001\\d+\\.mp4"));
        File recorded = CommanFunction.getFileLocation(detail, name);
        // The saved file still holds the recorder's bytes, so Save kept the recording intact.
        assertEquals("voice", new String(Files.readAllBytes(recorded.toPath()), "UTF-8"));
        assertPlays(detail, recorded);
        // a recording that did not go up is listed, and the order stays unsaved until it does
        CustomerDetailActivity recordedOn = detail;
        // Baseline count of upload events, so only uploads from here on are compared.
        int uploads = Screens.events("OrderImage").length();
        try {
            // recordedOn is an effectively final copy because detail is reassigned below; with
            // uploads refused, the not-uploaded dialog must list just the recording.
            withUploadsDown(() -> tap(recordedOn, R.id.btnsaveorder));
            assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstImageList)).getAdapter().getCount());
            // With the network back, a second save uploads the recording and updates the order.
            tap(detail, R.id.btnsaveorder);
            Screens.settle();
            assertEquals("Order Updated Successfully", Screens.alert());
            // Only the recording went up; the stored pictures were not uploaded again.
            assertEquals(Arrays.asList(name), uploadedSince(uploads));
        } finally {
            // Puts the order's image lists back and clears its audio even when a check fails.
            restore(fragment(detail).beforeImage, fragment(detail).afterImage);
        }

        // Audit 1003's audio exists only on the server, so Play must download it first.
        detail = openDetail("tech1", "tech1pass", "1003");
        File downloaded = CommanFunction.getFileLocation(detail, "audio_7003.wav");
        assertFalse(downloaded.exists());
        tap(detail, R.id.btnPlayAudio);
        Screens.settle();
        // The downloaded file equals the server's copy byte for byte.
        assertTrue(Arrays.equals(bytes("Order_Image/audio_7003.wav"), Files.readAllBytes(downloaded.toPath())));
        assertPlays(detail, downloaded);
    }

    /** The player dialog shows, and its play button plays the file through the device's player. */
    private static void assertPlays(CustomerDetailActivity detail, File file) {
        // Gives the shadow player a 2000 ms duration and no preparation delay for this file, so it
        // can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.toString()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AlertDialog player = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Audio Player", shadowOf(player).getTitle());
        ((ViewGroup) ((ViewGroup) shadowOf(player).getView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("Start play the recording...", ShadowToast.getTextOfLatestToast());
        // Read by reflection because the player is a private field of the fragment.
        MediaPlayer playing = ReflectionHelpers.getField(fragment(detail), "myPlayer");
        assertTrue(playing.isPlaying());
        assertEquals(DataSource.toDataSource(file.toString()), shadowOf(playing).getDataSource());
        // The negative button closes the player.
        player.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // closing the player ends the seek bar's updates
        shadowOf(Looper.getMainLooper()).idle();
        // After close and one looper pass, no seek bar update is left queued on the handler.
        assertFalse(fragment(detail).seekHandler.hasCallbacks(fragment(detail).run));
    }

    @Test
    public void recordingThatCannotBeKeptOrIsLeft() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        tap(detail, R.id.btnRecordAudio);
        Intent toRecord = shadowOf(detail).getNextStartedActivity();
        // the card is out, so the take goes to the device's own storage, and the card's
        // GoGetQuality folder cannot be made: Save keeps nothing and answers so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A file named GoGetQuality takes the folder's place, so the folder cannot be made.
        Files.write(new File(Environment.getExternalStorageDirectory(), "GoGetQuality").toPath(), new byte[0]);
        AudioRecordingActivity recorder = recordAndSave(toRecord);
        // Save reports cancelled, so the detail gets no recording.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());

        // the system back key while recording lets go of the microphone
        ActivityController<AudioRecordingActivity> left = Robolectric.buildActivity(AudioRecordingActivity.class, toRecord).setup();
        // Starts recording, which creates the recorder read below.
        tap(left.get(), R.id.start);
        // Taken before back is pressed, so its state can still be checked after the screen is
        // gone.
        MediaRecorder mic = ReflectionHelpers.getField(left.get(), "myRecorder");
        left.get().onBackPressed();
        // Runs pause, stop and destroy as the system would after back, so the release counts
        // whichever step makes it.
        left.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
    }

    @Test
    public void saveOrderUploadsAndRetriesWhatDidNotGoUp() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        // The stored lists, kept for the expected values and for restore.
        String before = fragment(detail).beforeImage, after = fragment(detail).afterImage;
        try {
            tap(detail, R.id.btnsaveorder);
            // Right after opening there is nothing unsaved, so save only says so.
            assertEquals("There are no new changes to save.", Screens.alert());
            // A camera shot on the before side and a gallery pick on the after side.
            String shot = capture(detail, R.id.btnbeforeImage, 1, Color.GREEN);
            String picked = capture(detail, R.id.btnAfterImage, 2, Color.MAGENTA);

            int uploads = Screens.events("OrderImage").length();
            withUploadsDown(() -> tap(detail, R.id.btnsaveorder));
            // The order update still goes out, with each new name appended to its side's list,
            // although its images failed.
            JSONObject order = last("updateOrder");
            assertEquals("7001 " + before + "," + shot + " " + after + "," + picked,
                    order.getString("ServiceWorkID") + " " + order.getString("Before_Image") + " " + order.getString("After_Image"));
            // No upload event was logged while the uploads were refused.
            assertEquals(uploads, Screens.events("OrderImage").length());
            Dialog notUploaded = ShadowDialog.getLatestDialog();
            View root = notUploaded.getWindow().getDecorView();
            // Measures and lays out the dialog 320 px wide so the ListView creates its row views;
            // before layout it has no children.
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 320, root.getMeasuredHeight());
            ListView rows = notUploaded.findViewById(R.id.lstImageList);
            // Both unsent pictures are listed.
            assertEquals(2, rows.getChildCount());
            // A row recycled for the other image while its upload runs shows that image's icons, then and after.
            ListAdapter images = rows.getAdapter();
            View first = rows.getChildAt(0), second = rows.getChildAt(1);
            // Starts the first row's upload, then at once binds row 1 into that same view, as a
            // recycling list would.
            first.findViewById(R.id.imgUploadImage).performClick();
            // While that upload runs, the recycled view shows image 1's upload icon, not the busy
            // state of image 0.
            assertEquals(View.VISIBLE, images.getView(1, first, rows).findViewById(R.id.imgUploadImage).getVisibility());
            // A fresh view for row 0 shows the done icon once its upload finishes.
            assertTrue(until(() -> images.getView(0, null, rows).findViewById(R.id.imgUploadImageRight).getVisibility() == View.VISIBLE));
            // The first view, now bound to image 1, still shows the upload icon; the finished
            // upload of image 0 did not mark it.
            assertEquals(View.VISIBLE, first.findViewById(R.id.imgUploadImage).getVisibility());
            second.findViewById(R.id.imgUploadImage).performClick();
            // The second row's upload completes and shows its done icon.
            assertTrue(until(() -> second.findViewById(R.id.imgUploadImageRight).getVisibility() == View.VISIBLE));
            // Both retried names reached the server, in row order.
            assertEquals(Arrays.asList(shot, picked), uploadedSince(uploads));

            // New baseline, so the full save's uploads are counted on their own.
            uploads = Screens.events("OrderImage").length();
            tap(detail, R.id.btnsaveorder);
            Screens.settle();
            assertEquals("Order Updated Successfully", Screens.alert());
            // The full save uploads both names again and then updates the order.
            assertEquals(Arrays.asList(shot, picked), uploadedSince(uploads));
            tap(detail, R.id.btnsaveorder);
            // After a full save nothing is left unsaved.
            assertEquals("There are no new changes to save.", Screens.alert());
        } finally {
            restore(before, after);
        }
    }

    /** The device's network refuses the image uploads (OrderImage.ashx) while the action runs. */
    private static void withUploadsDown(Runnable action) throws Exception {
        // Binds and then closes a loopback socket, leaving an address that refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        ProxySelector normal = ProxySelector.getDefault();
        // Only requests whose path ends in OrderImage.ashx are sent to that dead proxy; all others
        // connect directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().endsWith("OrderImage.ashx")
                        ? new Proxy(Proxy.Type.HTTP, closed.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            // Left empty so the failure reaches the app through the failed connection alone.
            @Override
            public void connectFailed(URI uri, java.net.SocketAddress proxy, java.io.IOException e) {
            }
        });
        try {
            action.run();
            // Settles inside the block so the requests the action queued run while the refusing
            // selector is in place.
            Screens.settle();
        } finally {
            // Restored even when the action throws, so later tests upload normally.
            ProxySelector.setDefault(normal);
        }
    }

    @Test
    public void sendEmail() throws Exception {
        // This user gets the email flow, where the text-message user in askToSend gets the message
        // flow.
        CustomerDetailActivity detail = openDetail("auditor", "auditpass", "1001");
        tap(detail, R.id.btnSendEmail);
        assertEquals("Email To Customer ?", Screens.alert());
        // Here the negative button confirms, as it does in askToSend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        assertEquals("Sent Successfully", Screens.alert());
        // The backend logs the request under key noEmail with the audit id and company key.
        assertEquals("{\"aId\":\"1001\",\"key\":\"noEmail\",\"companyKey\":\"DEMO\"}", last("noEmail").toString());

        // an on-demand survey's audit, opened as SurveyAuditListActivity opens it, with unsaved pictures
        Intent onDemand = new Intent(detail.getIntent()).putExtra("onDemandSurvey", "True");
        // The same intent with onDemandSurvey set to True.
        detail = Robolectric.buildActivity(CustomerDetailActivity.class, onDemand).setup().get();
        String before = fragment(detail).beforeImage, after = fragment(detail).afterImage;
        try {
            String shot = capture(detail, R.id.btnbeforeImage, 1, Color.CYAN);
            String picked = capture(detail, R.id.btnAfterImage, 1, Color.BLUE);
            // Baselines for mail requests and uploads, so only this send is counted.
            int mails = Screens.events("noEmail").length(), uploads = Screens.events("OrderImage").length();
            tap(detail, R.id.btnSendEmail);
            Screens.settle();
            // Unsaved pictures are uploaded before anything is mailed.
            assertEquals(Arrays.asList(shot, picked), uploadedSince(uploads));
            // No mail request yet: the app first asks for a message.
            assertEquals(mails, Screens.events("noEmail").length());
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.edtMessage)).setText("  Thank you for your time.  ");
            // Submitting the message sends the mail.
            ask.findViewById(R.id.btnSubmit).performClick();
            Screens.settle();
            assertEquals("Sent Successfully", Screens.alert());
            // The message reaches the backend trimmed of its surrounding spaces.
            assertEquals("Thank you for your time.", last("noEmail").getString("customermessage"));
        } finally {
            restore(before, after);
        }
    }

    @Test
    public void textMessageSurveyIsSentNoticedAndLogged() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        // Baseline of logged text-message clicks.
        int clicks = Screens.events("smsclick").length();
        Intent sms = askToSend(detail);
        // The messaging intent is addressed to the customer's cell number from the audit.
        assertEquals("smsto:555-0201", sms.getDataString());
        // The default body fills in customer, company and service, and ends with the survey link
        // carrying the audit id.
        assertEquals("Hi Alice Green, thank you for choosing Demo Pest Services for your General Pest Control service."
                + " Please tell us how we did: https://survey.example/survey/Survey.aspx?AuditID=1001", sms.getStringExtra("sms_body"));
        // BEGIN_AUDIT set to 1 asks for the survey to open once the send is noticed; once handled
        // it becomes 2.
        SharedPreferencesUtility.setSharedPreference(detail, SharedPreferencesUtility.BEGIN_AUDIT, "1");
        messagingAppSends(sms.getStringExtra("sms_body"));
        // until runs the looper while the observer and the logging request complete.
        assertTrue(until(() -> Screens.events("smsclick").length() > clicks));
        JSONObject click = last("smsclick");
        // Each key is replaced by its logged value, in place.
        String[] sent = {"smsauditid", "auditorid", "workorder", "employeeid", "customercell", "workid", "accountno", "customername"};
        for (int i = 0; i < sent.length; i++) {
            sent[i] = click.getString(sent[i]);
        }
        // Audit, auditor, work order, employee, cell, work id, account and customer name, joined
        // in that order.
        assertEquals("1001|103|WO-5001|101|555-0201|7001|ACC-1001|Alice Green", String.join("|", sent));
        // The sent date is a local timestamp to the second, with no zone.
        assertTrue(click.getString("sentdate").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        // Noticing the send also opens the survey screen.
        assertEquals(BeginAuditActivity.class.getName(), started(detail));
        // The flag moved from 1 to 2, so the survey will not open again.
        assertEquals("2", SharedPreferencesUtility.getSharedPreference(detail, SharedPreferencesUtility.BEGIN_AUDIT));
    }

    @Test
    public void beginAuditUploadsUnsavedChangesFirst() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        String before = fragment(detail).beforeImage, after = fragment(detail).afterImage;
        try {
            // The button is labelled Begin Feedback.
            assertTrue(Screens.texts(detail.findViewById(R.id.btnbeginaudit)).contains("Begin Feedback"));
            // With nothing unsaved, the survey screen starts straight away.
            tap(detail, R.id.btnbeginaudit);
            BeginAuditActivity survey = Robolectric.buildActivity(BeginAuditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            // The survey page loaded ends in the audit id.
            assertEquals("https://survey.example/survey/Survey.aspx?AuditID=1001",
                    shadowOf((WebView) ReflectionHelpers.getField(survey, "webView")).getLastLoadedUrl());

            // Gallery picks on both sides, left unsaved.
            String shot = capture(detail, R.id.btnbeforeImage, 2, Color.DKGRAY);
            String picked = capture(detail, R.id.btnAfterImage, 2, Color.LTGRAY);
            int uploads = Screens.events("OrderImage").length();
            tap(detail, R.id.btnbeginaudit);
            // With unsaved pictures nothing starts yet; the save runs first.
            assertNull(shadowOf(detail).getNextStartedActivity());
            Screens.settle();
            // The after list shows the gallery name appended, so the order was saved before the
            // survey opened.
            assertEquals(after + "," + picked, last("updateOrder").getString("After_Image"));
            assertEquals(Arrays.asList(shot, picked), uploadedSince(uploads));
            // The survey starts only after the save.
            assertEquals(BeginAuditActivity.class.getName(), started(detail));
        } finally {
            restore(before, after);
        }
    }

    @Test
    public void commaSeparatedNames() {
        // An empty or null list gives the new name alone.
        assertEquals("a.jpg", CommanFunction.createCommaSeprateFileName("", "a.jpg"));
        assertEquals("a.jpg", CommanFunction.createCommaSeprateFileName(null, "a.jpg"));
        // Otherwise the new name is joined to the list with a comma.
        assertEquals("a.jpg,b.jpg,c.jpg", CommanFunction.createCommaSeprateFileName("a.jpg,b.jpg", "c.jpg"));
    }

    @Test
    public void uploadAnswersTheServersReplyOrNothing() throws Exception {
        // A file on external storage for the upload calls below.
        File file = new File(Environment.getExternalStorageDirectory(), "i6_audio.mp4");
        Files.write(file.toPath(), "audio".getBytes("UTF-8"));
        int uploads = Screens.events("OrderImage").length();
        // The upload returns the server's reply text, and the file is then stored on the server
        // under Order_Image.
        assertEquals("OK", UploadFunction.uploadLargeFile(file.toString(), SERVER + "OrderImage.ashx"));
        assertEquals("audio", new String(bytes("Order_Image/i6_audio.mp4"), "UTF-8"));
        // A missing file gives an empty string rather than an exception.
        assertEquals("", UploadFunction.uploadLargeFile(file.getParent() + "/missing.jpg", SERVER + "OrderImage.ashx"));
        // A handler that does not exist also gives an empty string.
        assertEquals("", UploadFunction.uploadLargeFile(file.toString(), SERVER + "NoSuchHandler.ashx"));
        // Only the first call reached the upload handler, so exactly one event was added.
        assertEquals(uploads + 1, Screens.events("OrderImage").length());
    }

    @Test
    public void placeholdersAreReplacedAndAnEmptyTemplateIsRefused() throws Exception {
        CustomerDetailActivity detail = openDetail("tech1", "tech1pass", "1001");
        String url = "https://survey.example/survey/Survey.aspx?AuditID=1001";
        // A template with every placeholder, then a blank one.
        for (String template : new String[] {"##CustomerName##|##TechName##|##CompanyName##|##division##|##SurveyUrl##|##SurveyLink##|##Time##", " "}) {
            // Stores the template in TEXT_MESSAGE; the screen is rebuilt next so it reads the new
            // value.
            SharedPreferencesUtility.setSharedPreference(detail, SharedPreferencesUtility.TEXT_MESSAGE, template);
            detail = Robolectric.buildActivity(CustomerDetailActivity.class, detail.getIntent()).setup().get();
            Intent sms = askToSend(detail);
            // Every placeholder but ##Time## is replaced, SurveyUrl and SurveyLink both becoming
            // the survey address; a blank template starts no messaging app.
            assertEquals(template.trim().isEmpty() ? null : "Alice Green|Tom Baker|Demo Pest Services|General Pest Control|" + url + "|" + url + "|##Time##",
                    sms == null ? null : sms.getStringExtra("sms_body"));
        }
        // The blank template's refusal is the last alert shown.
        assertEquals("Save custom message in settings before sending notification.", Screens.alert());
    }

    @Test
    public void beginAuditFlag() throws Exception {
        CustomerDetailActivity first = openDetail("tech1", "tech1pass", "1001");
        // Flag set to 1 before a new screen is built.
        SharedPreferencesUtility.setSharedPreference(first, SharedPreferencesUtility.BEGIN_AUDIT, "1");
        // A new screen that finds the flag at 1 opens the survey on start and sets it to 2.
        ActivityController<CustomerDetailActivity> shown = Robolectric.buildActivity(CustomerDetailActivity.class, first.getIntent()).setup();
        CustomerDetailActivity detail = shown.get();
        assertEquals(BeginAuditActivity.class.getName(), started(detail));
        assertEquals("2", SharedPreferencesUtility.getSharedPreference(detail, SharedPreferencesUtility.BEGIN_AUDIT));
        // Pausing and resuming opens nothing more, since the flag is now 2.
        shown.pause().resume();
        assertNull(shadowOf(detail).getNextStartedActivity());

        // no message sent within the observer's 15 minutes: the survey opens once, and nothing is logged
        int clicks = Screens.events("smsclick").length();
        // Starts the wait for a sent message, but no message is inserted.
        askToSend(detail);
        // Flag back to 1 so the observer's timeout has something to act on.
        SharedPreferencesUtility.setSharedPreference(detail, SharedPreferencesUtility.BEGIN_AUDIT, "1");
        // Advances the looper clock 15 minutes so the observer's wait ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // With no message the survey still opens once on timeout.
        assertEquals(BeginAuditActivity.class.getName(), started(detail));
        assertEquals("2", SharedPreferencesUtility.getSharedPreference(detail, SharedPreferencesUtility.BEGIN_AUDIT));
        // Real time, so any background logging request would have landed before the count is
        // taken.
        Thread.sleep(500);
        // No send was logged, because no message was stored.
        assertEquals(clicks, Screens.events("smsclick").length());
    }

    // ---- the user's way in, and the device

    /** Logs in, waits for the home list and taps the audit's row; the detail opens with the intent the row starts. */
    private static CustomerDetailActivity openDetail(String user, String password, String auditId) throws Exception {
        GoGetQualityActivity home = Screens.login(user, password);
        AuditListFragment list = (AuditListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits until the audit list fragment has its adapter, that is, until the list has loaded.
        assertTrue(Screens.waitFor(() -> list.adapter1 != null));
        // Clicks each row whose audit id matches, locating rows in the fragment's data rather than
        // by what is on screen.
        for (int i = 0; i < list.techAuditList.size(); i++) {
            if (list.techAuditList.get(i).getAudit_ID().equals(auditId)) {
                list.auditlistview.performItemClick(null, i, i);
            }
        }
        // The detail is built from the intent the row click started.
        return Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static CustomerDetailFragment fragment(CustomerDetailActivity detail) {
        return (CustomerDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Records "voice" in the recording screen that toRecord starts, stops and taps Save; returns the screen. */
    private static AudioRecordingActivity recordAndSave(Intent toRecord) throws Exception {
        AudioRecordingActivity recorder = Robolectric.buildActivity(AudioRecordingActivity.class, toRecord).setup().get();
        tap(recorder, R.id.start);
        // Read by reflection to learn the path the recorder writes to.
        MediaRecorder mic = ReflectionHelpers.getField(recorder, "myRecorder");
        // Writes "voice" to that path, since the shadow recorder writes no audio itself.
        Files.write(new File(shadowOf(mic).getOutputPath()).toPath(), "voice".getBytes("UTF-8"));
        tap(recorder, R.id.stop);
        tap(recorder, R.id.btnSave);
        return recorder;
    }

    private static String started(Activity activity) {
        // Takes the next started activity's class name, which also removes it from the queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static LoadMultipleImages preview(Activity detail, int button) {
        tap(detail, button);
        // Item 0 opens the preview of that side's pictures.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return Robolectric.buildActivity(LoadMultipleImages.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Centre colour of the picture the preview shows, once the local file or Volley's download replaced the loading image. */
    private static int shownColor(LoadMultipleImages preview) throws Exception {
        Screens.png(preview, "preview");
        ViewFlipper flipper = preview.findViewById(R.id.viewFlipper);
        // The rotating loading drawable, compared against so its bitmap is not taken for the
        // picture.
        Bitmap loading = ((BitmapDrawable) preview.getResources().getDrawable(R.drawable.rotate)).getBitmap();
        Bitmap[] shown = {loading};
        // Waits until the current view shows a bitmap unlike the loading one; the one-element
        // array lets the lambda hand that bitmap out.
        assertTrue(until(() -> ((ImageView) flipper.getCurrentView()).getDrawable() instanceof BitmapDrawable
                && !(shown[0] = ((BitmapDrawable) ((ImageView) flipper.getCurrentView()).getDrawable()).getBitmap()).sameAs(loading)));
        // Centre pixel: for an 80x60 picture, (40, 30).
        return shown[0].getPixel(shown[0].getWidth() / 2, shown[0].getHeight() / 2);
    }

    private static int serverColor(String name) throws Exception {
        byte[] png = bytes("Order_Image/" + name);
        Bitmap server = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Centre pixel of the server's copy, matching shownColor's point.
        return server.getPixel(server.getWidth() / 2, server.getHeight() / 2);
    }

    /** Pictures are kept as JPEG, which may shift a channel a little. */
    private static void assertNear(int expected, int actual) {
        // The summed channel differences must stay under 12; for example, 255 read as 250 on red
        // with 3 off on green and blue sums to 11 and passes.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    /**
     * Taps the side's button, then "Capture New" (1) or "Gallery" (2): the device's camera writes a
     * picture of that colour where CaptureImage asked, or the gallery hands out one from the media
     * store. Returns the name the app saved it under.
     */
    private static String capture(Activity detail, int button, int item, int color) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        tap(detail, button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent toCapture = shadowOf(detail).getNextStartedActivity();
        CaptureImage capture = Robolectric.buildActivity(CaptureImage.class, toCapture).setup().get();
        // CaptureImage has started the camera or the picker and waits for its answer without
        // finishing.
        Intent device = shadowOf(capture).getNextStartedActivity();
        assertFalse(capture.isFinishing());
        Intent answer = new Intent();
        Uri picture;
        if (item == 1) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.getAction());
            // The camera answers through the EXTRA_OUTPUT address it was handed, so the answer
            // intent carries no data.
            picture = device.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        } else {
            assertEquals(Intent.ACTION_PICK, device.getAction());
            // The gallery answers with a media store address, made by scanning a file named after
            // the colour.
            picture = MediaStore.scanFile(detail.getContentResolver(), new File(detail.getExternalCacheDir(), color + ".png"));
            answer.setData(picture);
        }
        // Writes an 80x60 picture of the colour through the resolver to whichever address applies.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = detail.getContentResolver().openOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the device's answer to CaptureImage, which must accept it with RESULT_OK.
        shadowOf(capture).receiveResult(device, Activity.RESULT_OK, answer);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands CaptureImage's result on to the detail, as the system would.
        shadowOf(detail).receiveResult(toCapture, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The name the app saved the picture under, taken from the result's file_name extra.
        return shadowOf(capture).getResultIntent().getStringExtra("file_name");
    }

    /** Taps Send Email of a text-message-survey user and confirms; returns the messaging app's intent, if any. */
    private static Intent askToSend(Activity detail) {
        tap(detail, R.id.btnSendEmail);
        assertEquals("Are you sure you want to Send Message?", Screens.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no messaging app was started, as for a refused template.
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The messaging app stores the message it sent to the customer (555-0201), as a device's does. */
    private static void messagingAppSends(String body) {
        ContentValues sent = new ContentValues();
        sent.put("address", "555-0201");
        sent.put("body", body);
        // Type 2 is the sent box in Android's SMS columns.
        sent.put("type", 2);
        sent.put("date", System.currentTimeMillis());
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), sent);
    }

    /** The device's SMS store (content://sms) and media store (a scanned file gets a content URI for it). */
    public static class Device extends ContentProvider {
        /**
         * Scanned files in order; the address ending in n opens entry n - 1.
         */
        private final List<File> media = new ArrayList<>();
        /**
         * An in-memory database made on first use, since create(null) gives no file.
         */
        private SQLiteDatabase sms;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Each scan adds the path and returns a new address: the third file scanned gets id 3.
            media.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + media.size()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An address ending in 3 opens media.get(2) in the mode asked for.
            return ParcelFileDescriptor.open(media.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        private SQLiteDatabase sms() {
            if (sms == null) {
                sms = SQLiteDatabase.create(null);
                sms.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, type INTEGER, date INTEGER)");
            }
            return sms;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query goes to the single sms table, whatever the address.
            return sms().query("sms", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the inserted address.
            Uri row = ContentUris.withAppendedId(uri, sms().insert("sms", null, values));
            // Notifies observers of the address inserted into, which is what the app's watcher
            // waits for.
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    // ---- the stand-in

    /** Runs the main looper with its clock moving on (Volley's replies and delayed posts need it). */
    private static boolean until(Callable<Boolean> done) throws Exception {
        // Each poll first advances 100 ms of looper time, then checks, for as long as
        // Screens.waitFor keeps polling.
        return Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    private static JSONObject last(String key) throws Exception {
        JSONArray all = Screens.events(key);
        // The newest event under that key; fails when none was logged.
        return all.getJSONObject(all.length() - 1);
    }

    private static List<String> uploadedSince(int count) throws Exception {
        JSONArray all = Screens.events("OrderImage");
        List<String> names = new ArrayList<>();
        // Names of uploads logged after the first count events, in order.
        for (int i = count; i < all.length(); i++) {
            names.add(all.getJSONObject(i).getString("file"));
        }
        return names;
    }

    private static byte[] bytes(String path) throws Exception {
        // Fetches the file over HTTP from the backend's base address.
        try (InputStream in = new URL(SERVER + path).openStream()) {
            return org.apache.commons.io.IOUtils.toByteArray(in);
        }
    }

    /** Puts order 7001's image lists back as they were. */
    private static void restore(String before, String after) throws Exception {
        // Audio_File is cleared as well, so a recording does not carry over to later tests.
        assertEquals("OK", Screens.post("updateOrder", "ServiceWorkID", "7001", "Before_Image", before, "After_Image", after, "Audio_File", ""));
    }
}
