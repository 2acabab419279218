package com.info.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.info.go.get.quality.Multidex_GGQ_App;

/**
 * The app's Application (named in the manifest): keeps the one Volley request queue and image
 * loader of the app, reachable through getInstance(). It extends Multidex_GGQ_App so MultiDex is
 * still installed first.
 */
public class AppController extends Multidex_GGQ_App {

	private static AppController mInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
		}
		return mImageLoader;
	}

	/**
	 * Keeps the most recently used images in memory, up to an eighth of the memory the app may
	 * use, counted in kilobytes.
	 */
	static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		LruBitmapCache() {
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
