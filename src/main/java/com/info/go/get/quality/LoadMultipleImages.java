/*
 * Shows a comma-separated list of images one at a time in a ViewFlipper, with Next and Previous
 * buttons. onCreate turns each name into a server URL, and the image list and URL list share
 * indices. One flipper child is added per image, only when the user moves forward past the last
 * child added, so child i always holds image i. prepairImageView first tries a downsampled bitmap
 * from a local file (getBimapByName, then decodeUri) and otherwise adds a NetworkImageView loaded
 * through the app's shared Volley ImageLoader. Previous only flips back, and setNavigationButton
 * re-enables the buttons from the displayed index after every move.
 */
package com.info.go.get.quality;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ScalableImageView;
import com.info.volley.AppController;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class LoadMultipleImages extends AppCompatActivity {

	/**
	 * Raw comma-separated value of the "imagename" extra, for example "a.jpg,b.jpg", which
	 * onCreate splits into imageNameArray.
	 */
	String imageNames;
	String title;
	private ViewFlipper mViewFlipper;
	/** "Next" button to switch to next image in viewflipper */
	private Button mNextButton;
	/** "Previous" button to switch to previous image in viewflipper */
	private Button mPreviousButton;
	/**
	 * Parallel to imageURLs: entry i of each describes the same image and, once added, flipper
	 * child i.
	 */
	String[] imageNameArray;
	ArrayList<String> imageURLs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicimageflipper);
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		mPreviousButton = (Button) this.findViewById(R.id.previousButton);
		mNextButton = (Button) this.findViewById(R.id.nextButton);

		// getExtras() must be non-null and carry "imagename", or onCreate fails before any view is
		// shown.
		imageNames = this.getIntent().getExtras().getString("imagename");
		title = this.getIntent().getExtras().getString("title"); // USED AS
																	// ACTIONBAR
																	// TITLE
		imageNameArray = imageNames.split(",");
		imageURLs.clear();
		// Storing all urls in list
		for (int i = 0; i < imageNameArray.length; i++) {
			// One URL per name in the same order, so imageURLs.size() always equals
			// imageNameArray.length.
			imageURLs.add("https://survey.example/survey/Order_Image/" + imageNameArray[i]);
		}

		if (imageNameArray.length > 0) {
			prepairImageView(imageNameArray[0],imageURLs.get(0));
		}

		// Next reads displayed index + 1 for both name and URL before prepairImageView runs, so
		// both refer to the image after the current one.
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip to next image
				final String nextImageName = getNextImageName();
				final String nextImage = getNextImage();
				prepairImageView(nextImageName, nextImage);
			}
		});
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip to previous image
				mViewFlipper.showPrevious();
				setNavigationButton();
			}
		});

		setBackandTitle();
	}

	public void btnBackClick(View v) {
		finish();
	}

	public void setBackandTitle() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(title);

	}

	// Enable/disable "previous", "next" buttons
	public void setNavigationButton() {
		Log.e("Displayed chield", ""
				+ mViewFlipper.getDisplayedChild());
		// Example with 3 images: on child 0 Previous is disabled and Next enabled; on child 2 Next
		// is disabled, which keeps getNextImageName from indexing past the array.
		if (mViewFlipper.getDisplayedChild() == 0)
			mPreviousButton.setEnabled(false);
		else
			mPreviousButton.setEnabled(true);
		if (mViewFlipper.getDisplayedChild() == imageURLs.size() - 1)
			mNextButton.setEnabled(false);
		else
			mNextButton.setEnabled(true);
	}

	/**
	 * Example with 3 images and 2 children while child 1 shows: 2 < 3 and 1 + 1 >= 2, so a third
	 * child is appended and shown. After paging back to child 0, Next fails the first test (3 < 3)
	 * and takes the flip-only branch.
	 */
	public void prepairImageView(String imagename, String url) {
		// use the locally stored image if there is one, otherwise load it from the server
		final Bitmap image = getBimapByName(imagename); 
		// A new view is added only from the last one added; after paging back the next image is
		// already there.
		if (mViewFlipper.getChildCount() < imageURLs.size()
				&& mViewFlipper.getDisplayedChild() + 1 >= mViewFlipper.getChildCount()) {

			if (image != null) {
				ScalableImageView imageView = new ScalableImageView(
						getApplicationContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				 imageView.setImageBitmap(image);
				 imageView.setLayoutParams(new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT, 17));
				mViewFlipper.addView(imageView);
			} else {
				// Network fallback: the placeholder shows while loading and the error image shows
				// if the request fails; the view joins the flipper before the URL is set.
				NetworkImageView imageView = getNewNetworkImageView();
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
				imageView.setDefaultImageResId(R.drawable.rotate);
				//  --- in case of network connectivity error or 404 error
				imageView.setErrorImageResId(R.drawable.no_image_available);
				mViewFlipper.addView(imageView);
				imageView.setImageUrl(url,
						AppController.getInstance().getImageLoader());
			}
			// The new child was appended after the displayed one, so showNext lands exactly on it.
			mViewFlipper.showNext();
		} 
		// Image already added, just flip to it
		else if (mViewFlipper.getDisplayedChild() < imageNameArray.length ) {
			mViewFlipper.showNext();
		}
		// Runs on both branches so the buttons match the new position.
		setNavigationButton();
	}
	
	// returns newly created NetworkImageView 
	protected NetworkImageView getNewNetworkImageView() {
		NetworkImageView newNetworkImageView = new NetworkImageView(
				getApplicationContext());
		newNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return newNetworkImageView;
	}
	
	protected ImageView getNewImageView() {
		ImageView newImageView = new ImageView(
				getApplicationContext());
		newImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return newImageView;
	}

	// returns next image's URL
	protected String getNextImage() {
		// Returns "" once the displayed child is the last one, for example displayed 2 of 3 URLs.
		if ((mViewFlipper.getDisplayedChild() + 1) < imageURLs.size()) {
			return imageURLs.get(mViewFlipper.getDisplayedChild() + 1);
		}
		return "";
	}
	
	// returns next image's name
	public String getNextImageName() {
		// No bounds check: this relies on Next being disabled on the last child.
		return imageNameArray[mViewFlipper.getDisplayedChild() + 1];
	}

	/**
	 * Returns null when the name is null or empty, the file is absent, or opening it fails; null
	 * makes prepairImageView fall back to a network view.
	 */
	public Bitmap getBimapByName(String imageName) {
		Bitmap bitmap = null;

		if (imageName != null && !imageName.equals("")) {
			Uri uri;
			try {
				Log.e("Image Name in refresh", imageName);
				File file = CommanFunction.getFileLocation(
						getApplicationContext(), imageName);
				if (file.exists()) {
					uri = Uri.fromFile(file);
					bitmap = decodeUri(uri);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only outWidth and outHeight, without allocating pixels. The stream is
		// consumed, so it is closed and reopened for the real decode.
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, o);
		IOUtils.closeQuietly(in);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 400;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth;
		int height_tmp = o.outHeight;
		int scale = 1;
		// Halves while both halves stay at least 400. For 1600x1200: 800x600 gives scale 2, then
		// 600/2 = 300 < 400 stops it, so the decode is about 800x600. Images already under 800 on
		// a side keep scale 1.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(selectedImage);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
		IOUtils.closeQuietly(in);
		return bitmap;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in setBackandTitle closes the screen.
		switch (item.getItemId()) {
		// from action bar
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class MyCache implements ImageLoader.ImageCache {

		@Override
		public Bitmap getBitmap(String requestUrl) {
			// retrieve image from local storage if exist
			Bitmap b = null;
			if (requestUrl.contains("file://")) {
				b = BitmapFactory.decodeFile(requestUrl);
			}
			return b;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
		}
	}

}
