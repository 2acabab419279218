/*
 * Robolectric tests for the full-screen finding image, each opening the screen through open() with
 * only the imagename extra. One saves a red bitmap on the device, checks it is shown at once,
 * unchanged and fitted, then sends a two-finger pinch built by pinch() and reads the zoom through
 * scaleOf(). With storage that cannot be written, a missing finding must still end on the launcher
 * icon. The other test checks a downloaded image against the served file, checks that it is kept
 * locally, and checks that a missing name ends with the progress hidden and the icon shown.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ZoomableImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** A finding image, from local storage or C_findings/ on the server, that the user can zoom. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenViewActivityTest {

    /** A picture kept on the device shows at once, fitted to the screen, and a pinch zooms it. */
    @Test
    public void localImageShowsAndZooms() throws Exception {
        // 200 by 150 gives the two axes different fit ratios, so the smaller one has to be chosen.
        Bitmap red = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CommanFunction.saveBitmap(red, RuntimeEnvironment.getApplication(), "kept_on_device.jpg");

        FullScreenViewActivity screen = open("kept_on_device.jpg");
        ZoomableImageView image = screen.findViewById(R.id.imglarge);
        // A local image needs no wait: the progress is already hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.progressImage).getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        int pixel = shown.getPixel(100, 75);
        // JPEG is lossy, so the colour is checked within a margin rather than exactly.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

        float fitted = scaleOf(image);
        // The fit uses the smaller ratio, so a 400 by 600 view gives min(2, 4) = 2.
        assertEquals(Math.min(image.getWidth() / 200f, image.getHeight() / 150f), fitted, 0.01f);
        pinch(image, 120, 200);
        // Fingers move from 120 to 320 pixels each way, about 2.7 times apart, but only more than
        // 1.3 times the fitted scale is required.
        assertTrue("pinch out zooms in", scaleOf(image) > fitted * 1.3f);
        Screens.png(screen, "finding_zoomed");

        // With storage that cannot be written another finding is looked up by its own name, not by this one's.
        File notAFolder = new File(screen.getCacheDir(), "storage");
        // An empty file takes the place of a folder, so no directory can be made under it.
        Files.write(notAFolder.toPath(), new byte[0]);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "external").toPath());
        FullScreenViewActivity other = open("no_such_finding.png");
        assertTrue(Screens.waitFor(() -> other.findViewById(R.id.progressImage).getVisibility() == View.GONE));
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) other.findViewById(R.id.imglarge)).getDrawable()).getCreatedFromResId());
    }

    /** A picture not on the device comes from C_findings/ and is kept; a missing one shows the icon. */
    @Test
    public void serverImageIsDownloadedOrIconShows() throws Exception {
        // Precondition: the finding is not on the device yet, so the server path is used.
        assertFalse(CommanFunction.getFileLocation(RuntimeEnvironment.getApplication(), "finding_3004.png").exists());
        FullScreenViewActivity screen = open("finding_3004.png");
        View progress = screen.findViewById(R.id.progressImage);
        assertTrue(Screens.waitFor(() -> progress.getVisibility() == View.GONE));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imglarge)).getDrawable()).getBitmap();
        byte[] file = Files.readAllBytes(Paths.get("stubs/backend/files/C_findings/finding_3004.png"));
        Bitmap served = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(served.getWidth(), shown.getWidth());
        // Width and one sample pixel must match the served file.
        assertEquals(served.getPixel(60, 45), shown.getPixel(60, 45));
        // After the download the finding is kept locally.
        assertTrue(CommanFunction.getFileLocation(screen, "finding_3004.png").exists());
        Screens.png(screen, "finding_downloaded");

        FullScreenViewActivity missing = open("no_such_finding.png");
        View missingProgress = missing.findViewById(R.id.progressImage);
        assertTrue(Screens.waitFor(() -> missingProgress.getVisibility() == View.GONE));
        ImageView icon = missing.findViewById(R.id.imglarge);
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static FullScreenViewActivity open(String imageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class);
        intent.putExtra("imagename", imageName);
        // setup runs the whole start-up, so the image lookup has begun by the time the screen is
        // returned.
        return Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    private static float scaleOf(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Only the horizontal scale entry of the 3-by-3 matrix is read and compared with the
        // single fit factor.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers around the view's centre move apart from gap to gap + spread pixels each way. */
    private static void pinch(View view, int gap, int spread) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The first finger goes down alone at the starting offset.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx - gap, cy - gap, 0));
        for (int step = 0; step <= 10; step++) {
            // d grows linearly from gap at step 0 to gap plus spread at step 10.
            float d = gap + spread * step / 10f;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - d;
            at[0].y = cy - d;
            at[1].x = cx + d;
            at[1].y = cy + d;
            // At step 0 the second pointer goes down, its index 1 shifted into the action bits;
            // the later steps are moves of both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, both pointers in each.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
