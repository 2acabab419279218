package com.info.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.info.commanfunction.ScalableImageView;
import com.info.dto.UploadImageDto;
import com.info.commanfunction.CommanFunction;
import com.info.go.get.quality.R;
import com.info.go.get.quality.UploadFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter showing locally stored images, each with a button that uploads the file in the
 * background and swaps icons for progress, cancel and done.
 */
public class UploadingImageAdapter extends BaseAdapter {
	ArrayList<UploadImageDto> imageList = null;
	private LayoutInflater mInflater;
	Activity context;
	RequestQueue requestQueue;
	// Upload of each position, kept from its start unless it failed or was cancelled; rows are
	// recycled for other positions, so a row's icons are set from it on every bind.
	HashMap<Integer, AsyncTask<String, String, String>> uploads = new HashMap<Integer, AsyncTask<String, String, String>>();

	public UploadingImageAdapter(ArrayList<UploadImageDto> imglist,
			Activity activity) {
		imageList = imglist;
		context = activity;
		requestQueue = Volley.newRequestQueue(context);
	}

	public int getCount() {
		return imageList.size();
	}

	public Object getItem(int position) {
		return imageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		String uri = imageList.get(position).getImagePath();
		ViewHolder holder;
		// Rows are recycled: the holder is built only for a new view, stored as its tag and read
		// back when the view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.show_not_uploadedfile_adapter, null);
			holder.imageview = (ScalableImageView) convertView
					.findViewById(R.id.imgHolder);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progressBarUploading);
			holder.imgNoUploadImage = (ImageView) convertView
					.findViewById(R.id.imgNotUploadImage);
			holder.imgUploadImage = (ImageView) convertView
					.findViewById(R.id.imgUploadImage);
			holder.imgUploadImageRight = (ImageView) convertView
					.findViewById(R.id.imgUploadImageRight);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each image is stretched to the full screen width and one third of the screen height,
		// ignoring its own aspect ratio; on a 1080x1920 screen every bitmap becomes 1080x640.
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int deviceWidth = size.x;
		int deviceHeight = size.y;
		// If the file cannot be decoded this is null, and scaleBitmap passes the null through.
		Bitmap myBitmap = BitmapFactory.decodeFile(uri);
		final Bitmap scaleBitmap = scaleBitmap(myBitmap,
				deviceWidth, deviceHeight/3);
		holder.imageview.setImageBitmap(scaleBitmap);
		// The tag is reset on every bind because a recycled row may now show a different position.
		holder.imgUploadImage.setTag(position);
		AsyncTask<String, String, String> upload = uploads.get(position);
		boolean uploading = upload != null && upload.getStatus() != AsyncTask.Status.FINISHED;
		holder.imgUploadImage.setVisibility(upload == null ? View.VISIBLE : View.GONE);
		holder.progress.setVisibility(uploading ? View.VISIBLE : View.GONE);
		holder.imgNoUploadImage.setVisibility(uploading ? View.VISIBLE : View.GONE);
		holder.imgUploadImageRight.setVisibility(upload != null && !uploading ? View.VISIBLE : View.GONE);

		final ViewHolder holder1 = holder;
		holder.imgUploadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position is read from the tag at click time, so it matches the row currently
				// shown.
				final int pos = Integer.parseInt(String.valueOf(v.getTag()));
				String image = imageList.get(pos).getImageName();
				final File beforeFile = CommanFunction.getFileLocation(context, image);
				AsyncTask<String, String, String> mTask = new AsyncTask<String, String, String>() {
				@Override
					protected String doInBackground(String... params) {
						String simpleResp = UploadFunction
								.uploadLargeFile(
										beforeFile.toString(),
										"https://www.survey-service.example/survey/OrderImage.ashx");
						return simpleResp;
					}

					@Override
					protected void onPostExecute(String result) {
						// Only the exact string "OK" counts as success; any other result brings
						// the upload button back. A row recycled meanwhile for another position
						// keeps that position's icons.
						if (!result.equals("OK")) {
							uploads.remove(pos);
						}
						if (!holder1.imgUploadImage.getTag().equals(pos)) {
							return;
						}
						if (result.equals("OK")) {
							holder1.progress.setVisibility(View.GONE);
							holder1.imgUploadImage.setVisibility(View.GONE);
							holder1.imgNoUploadImage.setVisibility(View.GONE);
							holder1.imgUploadImageRight
									.setVisibility(View.VISIBLE);
						} else {
							holder1.imgUploadImage.setVisibility(View.VISIBLE);
							holder1.progress.setVisibility(View.GONE);
							holder1.imgNoUploadImage.setVisibility(View.GONE);
						}

					}

					@Override
					protected void onCancelled() {

					}

					@Override
					protected void onPreExecute() {
						// Runs on the UI thread before the upload starts: it hides the upload
						// button and shows progress plus the cancel icon.
						holder1.imgUploadImage.setVisibility(View.GONE);
						holder1.progress.setVisibility(View.VISIBLE);
						holder1.imgNoUploadImage.setVisibility(View.VISIBLE);
						holder1.imgNoUploadImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								holder1.imgUploadImage.setVisibility(View.VISIBLE);
								holder1.progress.setVisibility(View.GONE);
								holder1.imgNoUploadImage.setVisibility(View.GONE);
								// After cancel, AsyncTask calls onCancelled instead of
								// onPostExecute, so the icon state set just above is what stays on
								// screen. The row may show another position by now, so the
								// upload cancelled is the one of the position it shows.
								uploads.remove(holder1.imgUploadImage.getTag()).cancel(true);
							}
						});
					}
				};
				// The thread pool lets several uploads run at once instead of queuing on the
				// default serial executor.
				uploads.put(pos, mTask);
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		return convertView;
	}

	// Returns a scaled bitmap based on desired size
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, float newWidth,
			float newHeight) {
		// A null bitmap gives a null result.
		if (bitmapToScale == null)
			return null;
		// get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bitmap
		matrix.postScale(newWidth / width, newHeight / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0,
				bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix,
				true);
		return resizedBitmap;
	}

	// Sample size from the ratio of the smaller image side to the requested size
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The sample size stays 1 when both sides fit. Otherwise the smaller side is divided by
		// its requested size and rounded: a 4000x3000 image for 1000x1000 gives round(3000/1000) =
		// 3.
		if (height > reqHeight || width > reqWidth) {

			if (width > height) {

				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {

				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	class ViewHolder {
		ProgressBar progress;
		ImageView imgNoUploadImage, imgUploadImage, imgUploadImageRight;
		ScalableImageView imageview;
	}

}
