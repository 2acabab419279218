// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (the served
// versions need AndroidX fragments, which this app does not use). Written for this app: a support
// library Fragment (usable as <fragment class="..."> in a layout) whose view draws its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MarkerMapView view = new MarkerMapView(inflater.getContext(), map);
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	/** The callback gets the map later, on the main thread, never within this call. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
