// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (the served
// versions need AndroidX fragments, which this app does not use). Written for this app: a move of
// the map's centre and/or a change of its zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** new centre, or null to keep it */
	final LatLng target;
	/** new zoom level, or NaN to keep it */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
