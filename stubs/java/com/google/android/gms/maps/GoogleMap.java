// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (the served versions
// need AndroidX fragments, which this app does not use). Written for this app: keeps the markers
// added and the camera (centre and zoom); the SupportMapFragment's view draws them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** kept only: the stand-in draws every map type alike */
	private int mapType = MAP_TYPE_NORMAL;
	private final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	/** the view showing this map, while there is one */
	private View view;

	GoogleMap() {
	}

	public void setMapType(int type) {
		synchronized (this) {
			mapType = type;
		}
		changed();
	}

	/** The marker is drawn with the options it has now; later changes to them are not seen. */
	public void addMarker(MarkerOptions options) {
		MarkerOptions marker = new MarkerOptions().position(options.getPosition())
				.title(options.getTitle()).snippet(options.getSnippet()).icon(options.getIcon());
		synchronized (this) {
			markers.add(marker);
		}
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		synchronized (this) {
			if (update.target != null) {
				target = update.target;
			}
			if (!Float.isNaN(update.zoom)) {
				zoom = update.zoom;
			}
		}
		changed();
	}

	/** The stand-in does not animate: the camera takes its new place at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	synchronized List<MarkerOptions> copyMarkers() {
		return new ArrayList<MarkerOptions>(markers);
	}

	synchronized LatLng getTarget() {
		return target;
	}

	synchronized float getZoom() {
		return zoom;
	}

	synchronized void setView(View view) {
		this.view = view;
	}

	private void changed() {
		View shown;
		synchronized (this) {
			shown = view;
		}
		if (shown != null) {
			shown.postInvalidate();
		}
	}
}
