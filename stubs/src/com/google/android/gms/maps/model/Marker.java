/*
 * Stand-in for Google Maps' Marker: a marker's state on the map stand-in (see GoogleMap). The map makes it
 * and says what removing it and showing its info window do there.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
	private final Consumer<Marker> onRemove;
	private final Consumer<Marker> onShowInfoWindow;
	private final boolean draggable;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean visible = true;

	public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
		this.onRemove = onRemove;
		this.onShowInfoWindow = onShowInfoWindow;
		draggable = options.draggable;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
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

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		onShowInfoWindow.accept(this);
	}

	public void remove() {
		onRemove.accept(this);
	}
}
