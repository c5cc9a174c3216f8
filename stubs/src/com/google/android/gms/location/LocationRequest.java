/* Stand-in for Play services' LocationRequest: what a fused location request asks for (see LocationServices). */
package com.google.android.gms.location;

public final class LocationRequest {
	/** Block-level accuracy; the same value as the platform's LocationRequest.QUALITY_BALANCED_POWER_ACCURACY. */
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long interval;
	long fastestInterval;
	int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
