/*
 * Stand-in for Google Maps' Polyline: a line's state on the map stand-in (see GoogleMap). The map makes it
 * and says what removing it does there.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
	private final Consumer<Polyline> onRemove;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
		this.onRemove = onRemove;
		points = new ArrayList<>(options.points);
		width = options.width;
		color = options.color;
	}

	public void remove() {
		onRemove.accept(this);
	}
}
