/*
 * Stand-in for Google Maps' MapView (see GoogleMap for why the real one cannot be used here). The app only
 * declares fields of this type and never makes or reads one (its maps are SupportMapFragments), so it is a
 * bare type.
 */
package com.google.android.gms.maps;

public class MapView {
}
