/* Stand-in for Google Maps' Marker: a marker's state on the map stand-in. */
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
