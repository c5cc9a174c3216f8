/*
 * Shows one friend's position on a Google map; the friend's name, mobile and tag are read from
 * static fields of FriendsProfile_new. onCreateView reuses the circles layout, hides and sizes the
 * member strip and the add button, resets the zoom flag and fetches the map. setupMap creates the
 * friend's marker at 0,0 and installs an address-lookup click listener. Location updates arrive
 * through the static receivedLocation, which moves the marker and zooms in on the first fix. All
 * map state is static and is cleared in onDestroyView.
 */
package com.briveria.fragments;

import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.adapters.CustomInfoWindowAdapter;
import com.briveria.customview.HorizontalListView;
import com.briveria.customview.RippleView;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.others.AddMarker;
import com.briveria.others.GetAddressTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

public class FriendLocationFragment extends Fragment {
	private static GoogleMap mMap;
	private static Double latitude, longitude;
	MapView mMapView;
	GoogleMap map;
	SharedStorage sharedStorage;
	private static View view;
	/**
	 * Holds the friend's marker created in setupMap, so the static methods can move it.
	 */
	public static Marker myPosition;
	private HorizontalListView hlvFriendStrip;
	private RippleView addGroupMember;
	private Button addGroupMemberBtn;
	static CameraPosition cameraPosition;
	/**
	 * receivedLocation zooms only while this is false; onCreateView and onDestroyView both reset
	 * it.
	 */
	public static boolean isMapZoomed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			return null;
		}

		view = (RelativeLayout) inflater.inflate(R.layout.location_fragment,
				container, false);

		sharedStorage = SharedStorage.getInstance(MainActivity.mContext);

		hlvFriendStrip = (HorizontalListView) view
				.findViewById(R.id.hlvFriendStrip);
		hlvFriendStrip.setVisibility(View.GONE);

		addGroupMember = (RippleView) view.findViewById(R.id.addGroupMember);
		RelativeLayout.LayoutParams addMemberLayoutParams = (RelativeLayout.LayoutParams) addGroupMember
				.getLayoutParams();
		// The ripple container and the button are both square and sized from screen height. The
		// button is smaller by half of 1 percent of screen width, computed with integer division:
		// if getPercent gives 120 and 10, the button is 120 - 10/2 = 115.
		addMemberLayoutParams.width = UtilData.getPercent(
				UtilData.screenHeigth, 6);
		addMemberLayoutParams.height = UtilData.getPercent(
				UtilData.screenHeigth, 6);
		addGroupMember.setLayoutParams(addMemberLayoutParams);
		addGroupMember.setVisibility(View.GONE);

		addGroupMemberBtn = (Button) view.findViewById(R.id.addGroupMemberBtn);
		RelativeLayout.LayoutParams addMemberParams = (RelativeLayout.LayoutParams) addGroupMemberBtn
				.getLayoutParams();
		addMemberParams.width = UtilData.getPercent(UtilData.screenHeigth, 6)
				- (UtilData.getPercent(UtilData.screenWith, 1)) / 2;
		addMemberParams.height = UtilData.getPercent(UtilData.screenHeigth, 6)
				- (UtilData.getPercent(UtilData.screenWith, 1)) / 2;
		addGroupMemberBtn.setLayoutParams(addMemberParams);

		// Reset so that the first location received for this new view zooms the camera again.
		isMapZoomed = false;
		setUpMapIfNeeded();		

		return view;
	}

	public void setUpMapIfNeeded() {
		// Drop any map left over from an earlier view so it is fetched again.
		if (mMap != null) {
			mMap = null;
		}
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setupMap(mMap);
			}
		}
	}

	private void setUpMap() {
		mMap.setMyLocationEnabled(true);
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(latitude, longitude)).title("My Home")
				.snippet("Home Address"));
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				latitude.doubleValue(), longitude.doubleValue()), 12.0f));
		setupMap(mMap);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // Fetches only if setUpMapIfNeeded did not obtain a map.
	    if (mMap == null) {
	    	mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		    if (mMap != null) {
				setupMap(mMap);
			}
	    }
	}

	public void setupMap(GoogleMap googleMap) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(
				getActivity()));

		// Any marker from an earlier map is dropped and a new one is created at 0,0, where it
		// stays until receivedLocation moves it.
		if (myPosition != null) {
			myPosition = null;
		}
		if (myPosition == null) {
			myPosition = googleMap.addMarker(new MarkerOptions()
					.title(FriendsProfile_new.name)
					.snippet(FriendsProfile_new.mobile)
					.position(new LatLng(0, 0)));
			new AddMarker(myPosition, FriendsProfile_new.tag, getActivity(),
					R.drawable.marker_me, R.drawable.propic);
		}
		// Unlike the circles view, a click on any marker starts an address lookup: first a
		// fetching title, then GetAddressTask or the no-internet text. Returning false keeps the
		// default info window.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
						&& !Geocoder.isPresent()) {
					Toast.makeText(
							FriendsProfile_new.context,
							"Geocoder Not Available", Toast.LENGTH_LONG)
					.show();
					marker.setTitle("Geocoder not available on your device.");
				}
				else
				{
					InternetConnectionCheck icc = new InternetConnectionCheck(FriendsProfile_new.context){
						public void beforeCheck()
						{
							marker.setTitle(UtilData.getNameFromStringFile(FriendsProfile_new.context,R.string.fetching_address));
							marker.showInfoWindow();
						}

						public void afterCheck(Boolean status)
						{
							if(status){
							new GetAddressTask(FriendsProfile_new.context,marker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,marker.getPosition());
							}
							else
							{
								marker.setTitle(UtilData.getNameFromStringFile(FriendsProfile_new.context,R.string.no_internet));
								marker.showInfoWindow();
							}
						}
					};
					icc.execute();
				}
				return false;
			}
		});
	}

	/**
	 * Has no effect before setupMap creates the marker. The first call per view zooms to 14, and
	 * later calls only move the marker.
	 */
	public static void receivedLocation(double latitude, double longitude,
			String distance) {
		if (myPosition != null) {
			myPosition.setPosition(new LatLng(latitude, longitude));
			if(!isMapZoomed)
			{
				cameraPosition = new CameraPosition.Builder().target(
						new LatLng(latitude, longitude)).zoom(14).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				isMapZoomed=true;
			}
		}
	}

	/**
	 * Always zooms to 14, unlike receivedLocation, and needs mMap to be set, so the view must
	 * exist and hold a map.
	 */
	public static void MyLocation(double latitude, double longitude) {
		cameraPosition = new CameraPosition.Builder().target(
				new LatLng(latitude, longitude)).zoom(14).build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Clears the static state before the superclass call, so the next onCreateView starts with no
	 * map, no marker and a fresh zoom.
	 */
	@Override
	public void onDestroyView() {
		mMap = null;
		myPosition = null;
		isMapZoomed = false;
		cameraPosition = null;
		super.onDestroyView();
	}
}
