package com.info.commanfunction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that sizes itself to its picture's aspect ratio: it takes the width it is offered
 * and a height in proportion (or, when the height offered is too small, the height and a width in
 * proportion). Without a picture it measures like a plain ImageView.
 */
public class ScalableImageView extends ImageView {

	public ScalableImageView(Context context) {
		super(context);
	}

	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();

		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? imageWidth : MeasureSpec.getSize(widthMeasureSpec);
		int height = width * imageHeight / imageWidth;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.UNSPECIFIED && height > heightSize) {
			height = heightSize;
			width = height * imageWidth / imageHeight;
		}
		setMeasuredDimension(width, height);
	}
}
