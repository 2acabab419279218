/*
 * Two Robolectric tests each start a screen, compare its visible texts with Screens.texts and save
 * a screenshot with Screens.png. The second test also waits for background work to end, checks the
 * list and the posted parameters, and restores the default uncaught exception handler afterwards.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.info.commonutilities.CommanUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** OnDemandSurveyActivity and CustomerMainActivity: screens that no other screen of the app starts. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

    @Test
    public void onDemandSurveyShowsItsForm() throws Exception {
        OnDemandSurveyActivity screen = Robolectric.buildActivity(OnDemandSurveyActivity.class).setup().get();
        // Texts come depth-first from visible views, one per line, and an empty EditText shows its
        // hint in brackets, hence "[Email]".
        assertEquals("Service\nSelect\nAdditional Email (optional)\n[Email]\nSave\nContinue\n",
                Screens.texts(screen.findViewById(android.R.id.content)));
        Screens.png(screen, "on_demand_survey");
    }

    /** Its own getAuditList posts nothing and returns "0", so the list stays empty. */
    @Test
    public void customerMainOpensWithEmptyList() throws Exception {
        // Saved here so that a handler set while the screen runs does not outlast this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class);
            intent.putExtra("userId", 101);
            CustomerMainActivity screen = Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().get();
            // settle returns false after 20 s if a progress dialog still shows, which fails the
            // test.
            assertTrue(Screens.settle());
            String texts = Screens.texts(screen.findViewById(android.R.id.content));
            // Only the leading labels are fixed; the texts after them are not checked.
            assertTrue(texts, texts.startsWith("History\nAudit List\nSettings\n"));
            assertEquals(0, ((ListView) screen.findViewById(R.id.auditlistview)).getCount());
            // The userId extra of 101 set above must come out as the single posted pair id=101.
            assertEquals("[id=101]", CommanUtilities.postParameters.toString());
            Screens.png(screen, "customer_main");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
