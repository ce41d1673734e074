// Stand-in for Google Play services' availability check (com.google.android.gms:play-services-base):
// 0 (SUCCESS) only when the system property "stub.gms.available" is "true", else 1 (SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return Boolean.getBoolean("stub.gms.available") ? 0 : 1;
	}
}
