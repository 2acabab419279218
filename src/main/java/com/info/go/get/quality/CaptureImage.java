package com.info.go.get.quality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ParameterUtill;

import java.io.File;
import java.io.InputStream;

/**
 * Gets one picture for an order, from the camera app ("using_camera_or_gallery" = "camera") or
 * from the gallery ("gallery"), saves it as a JPEG under a new CommanFunction.CreateImageName()
 * name with CommanFunction.saveBitmap, and returns RESULT_OK with that name in "file_name". A
 * cancel, or a picture that cannot be read or saved, returns RESULT_CANCELED. It has no screen of
 * its own.
 */
public class CaptureImage extends Activity {

	/**
	 * Pictures are scaled down by powers of two until their longer side is at most this many
	 * pixels, so a full camera photo fits in memory.
	 */
	static final int MAX_SIDE = 1600;
	static final String STATE_IMAGE_NAME = "image_name";

	int requestCode;
	String usingCameraOrGallery = "", serviceWorkId = "";
	/**
	 * The name the picture is saved under; for the camera it is also the file the camera app
	 * writes to.
	 */
	String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCode = getIntent().getIntExtra(ParameterUtill.requestCode, 0);
		usingCameraOrGallery = CommanFunction.checkString(getIntent().getStringExtra(ParameterUtill.USING_CAMERA_OR_GALLERY), "");
		serviceWorkId = CommanFunction.checkString(getIntent().getStringExtra(ParameterUtill.SERVICE_WORK_ID), "");
		Log.e("CaptureImage", requestCode + " " + usingCameraOrGallery + " " + serviceWorkId);

		// After a restart (the system may stop this screen while the camera app runs) the request
		// is already out; only the name is restored.
		if (savedInstanceState != null) {
			imageName = savedInstanceState.getString(STATE_IMAGE_NAME);
			return;
		}
		imageName = CommanFunction.CreateImageName();
		try {
			if (usingCameraOrGallery.equals(ParameterUtill.GALLERY)) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, requestCode);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Ask for the full picture in the file it will be saved as; a camera app that
				// ignores this still returns a small picture in the "data" extra.
				File file = CommanFunction.getFileLocation(this, imageName);
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			Log.e("CaptureImage", "no app for " + usingCameraOrGallery + ": " + e);
			Toast.makeText(this, "Your Device is not compatible", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_IMAGE_NAME, imageName);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		Bitmap bitmap = null;
		if (resultCode == RESULT_OK) {
			if (usingCameraOrGallery.equals(ParameterUtill.GALLERY)) {
				if (data != null && data.getData() != null) {
					bitmap = decodeUri(data.getData());
				}
			} else {
				bitmap = decodeCameraPicture(data);
			}
		}
		if (bitmap == null) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Image could not be read", Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (!CommanFunction.saveBitmap(bitmap, this, imageName)) {
			Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra(ParameterUtill.file_name, imageName);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * The file the camera app wrote to EXTRA_OUTPUT, or else the "data" bitmap it returned.
	 */
	private Bitmap decodeCameraPicture(Intent data) {
		File file = CommanFunction.getFileLocation(this, imageName);
		if (file != null && file.exists() && file.length() > 0) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize(bounds);
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			return (Bitmap) data.getExtras().get("data");
		}
		return null;
	}

	/**
	 * Reads the picked picture through the ContentResolver, first its size and then the scaled
	 * pixels; null when it cannot be read.
	 */
	private Bitmap decodeUri(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize(bounds);
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			Log.e("CaptureImage", "Problem in reading " + uri + ": " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static int sampleSize(BitmapFactory.Options bounds) {
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		return sample;
	}
}
