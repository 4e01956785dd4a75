/*
 * Listens for a location fix and, on its first callback, unregisters itself through DeviceInfo
 * using the context it was built with.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

/**
 * Waits for one location fix, then removes itself.
 */
class LocationUpdateListener implements LocationListener {
	private final Context context;

	LocationUpdateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		DeviceInfo.removeLocationListener(context, this);
	}
}
