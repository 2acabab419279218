// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the served
// versions need AndroidX fragments, which this app does not use). Written for this app.
package com.google.android.gms.common;

public class ConnectionResult {

	/** Play services are present and usable. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
