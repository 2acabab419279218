// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory
// (the served versions need AndroidX fragments, which this app does not use). Written for this
// app: default marker looks by hue.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {

	/** Hue in degrees on the colour wheel. */
	public static final float HUE_GREEN = 120.0f;

	private BitmapDescriptorFactory() {
	}

	/** A marker dot of the given hue (0 to 360), fully saturated. */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(Color.HSVToColor(new float[] { hue, 1f, 0.8f }));
	}
}
