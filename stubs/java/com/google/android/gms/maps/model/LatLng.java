// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (the served
// versions need AndroidX fragments, which this app does not use). Written for this app: a point
// in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
