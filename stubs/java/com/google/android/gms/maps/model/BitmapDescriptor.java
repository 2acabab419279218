// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (the
// served versions need AndroidX fragments, which this app does not use). Written for this app:
// a marker's look, here the colour of its dot.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int color;

	BitmapDescriptor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
