package com.info.commanfunction;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture first fits the view, centred, and can then be pinched to zoom in (up
 * to MAX_ZOOM times the fitted size) and back out, and dragged while zoomed in. The picture's
 * edges never move inside the view while it is larger than the view.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	/** zoom relative to the fitted picture; 1 is fitted */
	private float zoom = 1f;
	private float lastX, lastY;
	private boolean dragging;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view, centres it and resets the zoom. */
	private void fitImage() {
		// the ImageView constructor may set a picture before init has run
		if (matrix == null) {
			return;
		}
		zoom = 1f;
		matrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
					(float) viewHeight / drawable.getIntrinsicHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
					(viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
		}
		setImageMatrix(matrix);
	}

	/**
	 * Keeps the picture centred along a side where it is smaller than the view, and without a gap
	 * at its edges along a side where it is larger.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
				correction(bounds.top, bounds.bottom, getHeight()));
	}

	private static float correction(float start, float end, int viewSize) {
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				if (dragging && zoom > 1f) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepInView();
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the screen starts a new drag from where it is
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
			float factor = newZoom / zoom;
			zoom = newZoom;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepInView();
			setImageMatrix(matrix);
			return true;
		}
	}
}
