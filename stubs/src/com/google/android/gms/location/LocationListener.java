/* Stand-in for Play services' LocationListener: gets a fused location request's fixes (see LocationServices). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
