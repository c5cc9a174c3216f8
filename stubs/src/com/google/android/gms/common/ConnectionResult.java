/*
 * Stand-in for Play services' ConnectionResult (see GoogleApiClient): why a client could not connect, and
 * whether a screen can resolve it (none can here: the stand-in's failures are platform services missing).
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
	public static final int API_UNAVAILABLE = 16;

	private final int statusCode;
	private final PendingIntent resolution;

	public ConnectionResult(int statusCode, PendingIntent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return statusCode != 0 && resolution != null;
	}
}
