/*
 * Shows one image full screen, found by the file name passed in the launching intent. onCreate
 * first tries a local copy through getBimapByName. If that yields no bitmap, a DownloadImage task
 * fetches the file from a fixed server folder on a background thread, writes it to the same local
 * location and decodes it back from disk. The background step leaves its result in the shared
 * bmImg field, which onPostExecute then reads on the UI thread to show either the image or the
 * launcher icon. Every decode goes through decodeUri, which downsamples large files.
 */
package com.info.go.get.quality;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ZoomableImageView;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenViewActivity extends Activity {
	ProgressBar pb;
	Bitmap bmp;
	String imageName;
	private ZoomableImageView imageview;
	ArrayList<Bitmap> images = new ArrayList<Bitmap>();

	Bitmap bmImg = null;
	Bitmap smallImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fullscreen_view);

		pb = (ProgressBar) findViewById(R.id.progressImage);
		// The launching intent must carry extras; a missing "imagename" gives null, which the
		// branches below handle.
		imageName = getIntent().getExtras().getString("imagename");

		imageview = (ZoomableImageView) findViewById(R.id.imglarge);
		// A local bitmap is shown at once. Only a miss starts the network path: a null or empty
		// name, no file, or a file that can't be opened.
		bmp = getBimapByName(imageName);
		if (bmp != null) {
			imageview.setImageBitmap(bmp);
			pb.setVisibility(View.GONE);
		} else {
			DownloadImage bitmapDownloaderTask = new DownloadImage(0);
			// The name is trimmed only for the download, so the remote path and the local file
			// written there use the trimmed form.
			if (imageName != null)
				bitmapDownloaderTask.execute(imageName.trim());
			else {
				pb.setVisibility(View.GONE);
			}
		}

	}

	class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(container.getContext());
			img.setImageBitmap(bmp);

			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Runs downloadFile off the UI thread. The String result is always null; the bitmap reaches
	 * onPostExecute through the bmImg field instead. idPos is handed on to downloadFile unchanged.
	 */
	class DownloadImage extends AsyncTask<String, String, String> {
		int idPos = 0;

		public DownloadImage(int idPos) {
			this.idPos = idPos;
		}

		@Override
		protected String doInBackground(String... f_url) {
			Log.e("Image File FULL SCREEN", "" + f_url[0]);

			downloadFile(
					"https://www.survey-host.example/survey/C_findings/"
							+ f_url[0], idPos, f_url[0]);

			return null;

		}

		@Override
		protected void onPostExecute(String args) {
			// Runs on the UI thread after doInBackground has returned, so bmImg is read only after
			// the background write has finished.
			pb.setVisibility(View.GONE);
			if (bmImg != null) {
				imageview.setImageBitmap(bmImg);
			} else {
				imageview.setImageResource(R.drawable.ic_launcher);
			}
			super.onPostExecute(args);
		}

	}

	// File download
	Bitmap downloadFile(String fileURL, int idPos, String imageName) {
		// Copies the response body into the local file for imageName in 1024-byte chunks until
		// read reports end of stream (-1), then decodes that file. Returns bmImg, which keeps its
		// earlier value (null on first use) when the copy fails.
		URL url = null;
		try {
			url = new URL(fileURL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection urlConnection;
		File file = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.connect();
			file = CommanFunction.getFileLocation(this, imageName);

			fileOutput = new FileOutputStream(file);
			inputStream = urlConnection.getInputStream();
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}

			fileOutput.close();

			try {
				// Decoding the written file rather than the network stream reuses decodeUri's
				// downsampling. A decode failure is only logged and leaves bmImg as it was.
				bmImg = getBimapByName(imageName);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}

		}

		catch (IOException e) {
			Log.e("Exception", e.toString());
			// A download cut short leaves no partial file to be taken for the image later.
			IOUtils.closeQuietly(fileOutput);
			if (file != null) {
				file.delete();
			}
		} finally {
			// closeQuietly accepts null, so this also covers a failure before the stream was
			// opened.
			IOUtils.closeQuietly(inputStream);
		}

		return bmImg;
	}

	/**
	 * Returns null for a null or empty name, or when no file exists at CommanFunction's location
	 * for it. A FileNotFoundException while opening is printed and also yields null.
	 */
	public Bitmap getBimapByName(String imageName) {
		Bitmap bmp = null;
		try {
			if (imageName != null && !imageName.equals("")) {
				Log.e("Image Name in refresh", imageName);
				File mediaFile = CommanFunction.getFileLocation(
						getApplicationContext(), imageName);
				if (mediaFile.exists()) {
					bmp = decodeUri(Uri.fromFile(mediaFile));
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}

		return bmp;

	}

	/**
	 * Decodes in two passes over the same Uri. The first pass sets inJustDecodeBounds, so only
	 * outWidth and outHeight are filled and no pixels are allocated. The loop then doubles scale
	 * while both halved sides stay at least 400. A 1600x1200 image halves to 800x600 (scale 2) and
	 * then stops, because 600/2 is 300, so it decodes at about 800x600. An image with either side
	 * under 800 decodes at full size.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		Bitmap bitmap = null;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, o);
		IOUtils.closeQuietly(in);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 400;
		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(selectedImage);
		bitmap = BitmapFactory.decodeStream(in, null, o2);
		IOUtils.closeQuietly(in);

		return bitmap;
	}

	/**
	 * Stretches the bitmap to exactly newWidth by newHeight by scaling each axis on its own, so
	 * the aspect ratio is not kept. For example, 200x100 to 100x100 uses factors 0.5 and 1.
	 * Filtering is on (the last argument is true). Null input returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth,
			float newHeight) {
		if (bitmap == null) {
			return null;
		}
		// Get dimensions of bitmap
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(newWidth / width, newHeight / height);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return scaledBitmap;
	}
}
