// Part of the Google Play services maps stand-in (see SupportMapFragment). Written for this app:
// the plain view of a GoogleMap: a background, and each marker as a dot with its title, placed
// around the camera's centre by the Web Mercator projection at the camera's zoom.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Unlike Google Maps, which draws map tiles and pin icons, this view shows no map content: only a
 * flat background with a grid line every 64 dp, and each marker as an 8 dp circle in its icon's
 * colour (red without an icon) with a white ring.
 */
class MarkerMapView extends View {

	private static final int BACKGROUND = Color.rgb(0xE4, 0xE8, 0xD8);
	private static final int GRID = Color.rgb(0xC8, 0xCE, 0xB8);
	private static final int TITLE = Color.rgb(0x20, 0x20, 0x20);

	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	MarkerMapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(BACKGROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(GRID);
		float step = 64 * density;
		for (float x = step; x < width; x += step) {
			canvas.drawLine(x, 0, x, height, paint);
		}
		for (float y = step; y < height; y += step) {
			canvas.drawLine(0, y, width, y, paint);
		}

		LatLng target = map.getTarget();
		double worldSize = 256 * density * Math.pow(2, map.getZoom());
		double centerX = worldX(target, worldSize);
		double centerY = worldY(target, worldSize);
		float radius = 8 * density;
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (MarkerOptions marker : map.copyMarkers()) {
			LatLng position = marker.getPosition();
			if (position == null) {
				continue;
			}
			float x = (float) (width / 2.0 + worldX(position, worldSize) - centerX);
			float y = (float) (height / 2.0 + worldY(position, worldSize) - centerY);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(marker.getIcon() != null ? marker.getIcon().getColor() : Color.RED);
			canvas.drawCircle(x, y, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(x, y, radius, paint);
			if (marker.getTitle() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(TITLE);
				canvas.drawText(marker.getTitle(), x, y - radius - 4 * density, paint);
			}
		}
	}

	private static double worldX(LatLng point, double worldSize) {
		return (point.longitude + 180) / 360 * worldSize;
	}

	private static double worldY(LatLng point, double worldSize) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
