/* Stand-in for Google Maps' Circle: a circle's state on the map stand-in (see GoogleMap); radius in metres. */
package com.google.android.gms.maps.model;

public final class Circle {
	private final int fillColor;
	private final float strokeWidth;
	private LatLng center;
	private double radius;

	public Circle(CircleOptions options) {
		fillColor = options.fillColor;
		strokeWidth = options.strokeWidth;
		center = options.center;
		radius = options.radius;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}
}
