/*
 * Stand-in for Google Maps' GoogleMap, which cannot be used here: the served Play services maps has no
 * SupportMapFragment.getMap(), which the app calls, and a real map runs only with the Google Play services
 * app. This map is a renderer that is not rebuilt: it draws no tiles and fetches nothing. It keeps its
 * markers, circles, lines, camera and open info window as state, fires the listeners the app sets as the
 * real map would, and shows a plain view that holds the open info window. Its my-location layer takes fixes
 * from Android's LocationManager (gps and network, as the real layer asks for high accuracy) while the map's
 * fragment is resumed. Camera moves end at once.
 * The members under "The host's input side" are not Google's: they stand for the user's finger on the map,
 * for tests and the start.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private static final String[] MY_LOCATION_PROVIDERS = {LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER};

	private final Context context;
	private final LocationManager locationManager;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Circle> circles = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	/** The platform listeners of the my-location layer, one a provider; empty while it does not listen. */
	private final List<LocationListener> fixListeners = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	private boolean myLocationEnabled;
	private boolean shown;
	private Location myLocation;
	private FrameLayout view;
	private Marker infoWindowMarker;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;

	GoogleMap(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new view for the map's fragment: a plain land-coloured area, which holds the open info window. */
	View createView() {
		view = new FrameLayout(context);
		view.setBackgroundColor(0xffe8e4da);
		infoWindowMarker = null;
		return view;
	}

	/** The fragment is resumed (true) or paused (false). */
	void setShown(boolean shown) {
		this.shown = shown;
		updateMyLocationLayer();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, this::removeMarker, this::showInfoWindow);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines::remove);
		polylines.add(polyline);
		return polyline;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateMyLocationLayer();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	// The host's input side: what the user sees on the map and does to it with a finger.

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/**
	 * The user taps a visible marker: unless the app's listener takes the tap, its info window opens and the
	 * camera centres on it.
	 */
	public void clickMarker(Marker marker) {
		if (!marker.isVisible()) {
			return;
		}
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		showInfoWindow(marker);
		moveCameraTo(marker.getPosition());
	}

	/** The user taps the open info window, if one is open. */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	/** The user long-presses a visible draggable marker and drops it at position. */
	public void dragMarker(Marker marker, LatLng position) {
		if (!marker.isVisible() || !marker.isDraggable()) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(position);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/**
	 * The user taps the my-location button, shown while the layer is on: unless the app's listener takes the
	 * tap, the camera centres on the user's location once one is known.
	 */
	public void clickMyLocationButton() {
		if (!myLocationEnabled) {
			return;
		}
		if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
			return;
		}
		if (myLocation != null) {
			moveCameraTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
		}
	}

	// The map's own work.

	private void moveCameraTo(LatLng target) {
		camera = new CameraPosition.Builder().target(target).zoom(camera.zoom).build();
	}

	/** Asks the adapter for the window (the window, else its contents), else shows the title and snippet. */
	private void showInfoWindow(Marker marker) {
		if (!marker.isVisible()) {
			return;
		}
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && marker.getTitle() != null) {
			TextView text = new TextView(context);
			String snippet = marker.getSnippet();
			text.setText(snippet == null || snippet.isEmpty() ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
			window = text;
		}
		if (window == null) {
			return;
		}
		infoWindowMarker = marker;
		view.removeAllViews();
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoWindowMarker) {
			view.removeAllViews();
			infoWindowMarker = null;
		}
	}

	/**
	 * The layer listens while it is on and the map is shown. A fix the platform already has is reported
	 * first, after the app's current call, as the real layer reports its first fix a moment later.
	 */
	private void updateMyLocationLayer() {
		boolean listen = myLocationEnabled && shown;
		if (listen == !fixListeners.isEmpty()) {
			return;
		}
		if (!listen) {
			for (LocationListener listener : fixListeners) {
				locationManager.removeUpdates(listener);
			}
			fixListeners.clear();
			return;
		}
		Location known = null;
		for (String provider : MY_LOCATION_PROVIDERS) {
			LocationListener listener = this::setMyLocation;
			locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			fixListeners.add(listener);
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (known == null || last.getTime() > known.getTime())) {
				known = last;
			}
		}
		if (known != null && myLocation == null) {
			final Location first = known;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (myLocation == null && !fixListeners.isEmpty()) {
					setMyLocation(first);
				}
			});
		}
	}

	private void setMyLocation(Location location) {
		myLocation = location;
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
	}
}
