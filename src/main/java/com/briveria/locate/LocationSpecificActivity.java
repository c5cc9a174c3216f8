/*
 * Base for screens that need a live position: a subclass implements onCordinateCatched and
 * onNetworkChanged, and this class drives both from the lifecycle. After creation it checks that
 * at least one of the GPS and network providers is on. If neither is, it passes null, marks GPS
 * off in MainActivity and opens LocationNotifyActivity. Between onResume and onPause it listens
 * for connectivity broadcasts and location updates, and delivers any cached fix at once.
 */
package com.briveria.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * A screen that needs the phone's position while it is shown. From onResume it hands each fix to
 * onCordinateCatched: the last known one first, then every new one. When it opens with no location
 * provider on, it hands on null and shows the location-off screen. Connectivity changes go to
 * onNetworkChanged.
 */
public abstract class LocationSpecificActivity extends ActionBarActivity implements LocationListener {

	LocationManager locationManager;

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The connectivity broadcast is sticky, so it also arrives right after registering,
			// and onNetworkChanged runs on every resume with the current state.
			NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			onNetworkChanged(netInfo != null && netInfo.isConnectedOrConnecting());
		}
	};

	public abstract void onCordinateCatched(Location location);

	public abstract void onNetworkChanged(boolean isConnected);

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Set in onPostCreate, which runs before onResume, so onResume can rely on it.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			onCordinateCatched(null);
			MainActivity.gps_enabled = false;
			startActivity(new Intent(this, LocationNotifyActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Location last = LocationService.getLocation();
		// The fix held by LocationService is preferred. Only when it has none is the system's last
		// known fix used, from GPS if GPS is on and otherwise from the network provider.
		if (last == null) {
			last = locationManager.getLastKnownLocation(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			onCordinateCatched(last);
		}
		if (gps) {
			// A minimum interval of 1000 ms and a minimum distance of 0 m let a fix arrive about
			// every second even when the phone is still. With both providers on, fixes from each
			// arrive interleaved.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		}
		if (network) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
		}
	}

	@Override
	protected void onPause() {
		// Undoes exactly what onResume set up, so each resume and pause pair registers and removes
		// once.
		unregisterReceiver(networkReceiver);
		locationManager.removeUpdates(this);
		super.onPause();
	}

	@Override
	public void onLocationChanged(Location location) {
		onCordinateCatched(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
