/*
 * Stand-in for Play services' FusedLocationProviderApi (see LocationServices): requestLocationUpdates hands
 * the request on to the client's LocationManager, asking the provider that the only priority the app uses,
 * balanced power (block-level accuracy, from wifi and cell positioning), stands for on the platform: the
 * network provider. The interval, fastest interval and priority go over as they are, so fixes closer than
 * the fastest interval are not handed on. Fixes reach the listener on the calling thread's looper, and a new
 * request for the same listener replaces its old one, as with the real API. removeLocationUpdates stops them.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
	/** The platform listener that hands fixes on to each listener, kept so a new request replaces the old. */
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

	FusedLocationProviderApi() {
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.get(listener);
		if (forwarder == null) {
			forwarder = listener::onLocationChanged;
			forwarders.put(listener, forwarder);
		}
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Handler handler = new Handler(Looper.myLooper());
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				new android.location.LocationRequest.Builder(request.interval)
						.setMinUpdateIntervalMillis(request.fastestInterval)
						.setQuality(request.priority)
						.build(),
				handler::post, forwarder);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
		}
	}
}
