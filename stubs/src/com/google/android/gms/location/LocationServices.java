/*
 * Stand-in for Play services' LocationServices, which cannot be used here: its fused location provider
 * runs in the Google Play services app, which no machine here has. Its API needs, and its FusedLocationApi
 * hands on to, Android's LocationManager instead, so fixes come from the platform (under Robolectric, from
 * its ShadowLocationManager).
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
	public static final Api API = new Api(Context.LOCATION_SERVICE);
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
