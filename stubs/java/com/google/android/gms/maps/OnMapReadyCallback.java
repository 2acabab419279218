// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (the served
// versions need AndroidX fragments, which this app does not use). Written for this app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
