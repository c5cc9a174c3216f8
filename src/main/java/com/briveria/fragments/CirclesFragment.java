/*
 * Shows a Google map of circle members: the user's own marker, plus one marker for each entry in a
 * shared member list, along with a horizontal member strip and an alert banner. onCreateView
 * inflates the layout, binds the strip adapter to itemList and fetches the map. setupMap then adds
 * the own marker at the last stored location and registers the info-window, my-location and
 * marker-click listeners. Other classes drive the view through static methods: they fill itemList,
 * then call showAllMarkers, receivedLocation or ShowInfoWindowOnClick. All map, marker and view
 * state is static, so those calls act on the view created last, and onDestroyView resets the map,
 * own marker and zoom flags for the next view.
 */
package com.briveria.fragments;

import android.content.Intent;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.adapters.LocateAllInfoAdapter;
import com.briveria.adapters.LocateMemberListAdapter;
import com.briveria.customview.HorizontalListView;
import com.briveria.customview.RippleView;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.MainActivity;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.GetAddressTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.Message;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

public class CirclesFragment extends Fragment {
	/**
	 * Null until setUpMapIfNeeded obtains a map, and null again after onDestroyView, which is what
	 * makes the next setUpMapIfNeeded fetch a fresh one.
	 */
	private static GoogleMap mMap;
	SharedStorage sharedStorage;
	private static View view;
	/**
	 * The user's own marker, created in setupMap; its snippet is the stored mobile number, which
	 * the click listeners compare against to tell it apart from member markers.
	 */
	public static Marker myPosition;
	public static LocateMemberListAdapter locateMemberListAdapter;
	private static HorizontalListView hlvFriendStrip;
	static CameraPosition cameraPosition;
	/**
	 * Auto-zoom guards that each fire once per view: this one for showAllMarkers at zoom 12,
	 * isMapZoomed for receivedLocation at zoom 14.
	 */
	static boolean isLocateAllMapZoomed = false;
	static boolean isMapZoomed = false;
	/**
	 * Parallel arrays sized and indexed like itemList, so position i in the strip matches
	 * otherMarkers[i] in ShowInfoWindowOnClick.
	 */
	static Marker[] otherMarkers;
	static AddMarker[] addMarker;
	static RelativeLayout alert_message_layout;
	static CustomTextView alert_message;
	/**
	 * Shared with the strip adapter and replaced by an empty list on each onCreateView, so callers
	 * must fill it after the view exists and before showAllMarkers.
	 */
	public static List<Message> itemList;
	FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no view and no map setup at all.
		if (container == null) {
			return null;
		}

		view = (RelativeLayout) inflater.inflate(R.layout.location_fragment,
				container, false);

		// Storage and fragment manager come from the members activity's static context rather than
		// from this fragment's own activity.
		sharedStorage = SharedStorage.getInstance(MembersActivity.locateMemberContext);		
		fm = ((FragmentActivity) MembersActivity.locateMemberContext).getSupportFragmentManager();
		hlvFriendStrip = (HorizontalListView) view
				.findViewById(R.id.hlvFriendStrip);
		// Stays hidden until VisibleFriendsList is called.
		hlvFriendStrip.setVisibility(View.GONE);
		itemList = new ArrayList<Message>();
		locateMemberListAdapter = new LocateMemberListAdapter(
				MembersActivity.locateMemberContext, itemList);
		hlvFriendStrip.setAdapter(locateMemberListAdapter);
		hlvFriendStrip.setDividerWidth(UtilData.getPercent(UtilData.screenWith,
				2));

		RippleView addGroupMember = (RippleView) view
				.findViewById(R.id.addGroupMember);
		addGroupMember.setVisibility(View.GONE);
		
		alert_message_layout = (RelativeLayout) view.findViewById(R.id.alert_message_layout);
		alert_message_layout.setVisibility(View.GONE);

		alert_message = (CustomTextView) view.findViewById(R.id.message);

		setUpMapIfNeeded();

		return view;
	}

	/**
	 * Posts to the main activity's UI thread, so this can be called from any thread; view
	 * visibility must change on the UI thread.
	 */
	public static void VisibleFriendsList() {
		MainActivity.activity.runOnUiThread(new Runnable() {
			public void run() {
				hlvFriendStrip.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Rebuilds all member markers from itemList: it clears the old ones, then adds one marker per
	 * message, titled with the sender name, with the sender id as snippet, and decorated by
	 * AddMarker with its tag. A non-empty list hides the banner through an empty message, and an
	 * empty list shows the no-members text. The own marker then moves to the location service's
	 * current fix, or to the cached location if there is no service. The camera zooms to 12 on it
	 * only on the first call for this view.
	 */
	public static void showAllMarkers() {
		clearAllMarkers();
		otherMarkers = new Marker[itemList.size()];
		addMarker = new AddMarker[itemList.size()];
		if (itemList != null) {
			if (itemList.size() > 0) {				
				for (int i = 0; i < itemList.size(); i++) {
					otherMarkers[i] = mMap.addMarker(new MarkerOptions()
					.title(itemList.get(i).getFromName())
					.snippet(itemList.get(i).getFromId())
					.position(
							new LatLng(itemList.get(i).getLat(), itemList
									.get(i).getLng())));
					addMarker[i] = new AddMarker(otherMarkers[i],itemList.get(i).getTag(),MembersActivity.locateMemberContext,R.drawable.marker_me,R.drawable.propic);												
				}
				ShowMessage("");
			} else {
				ShowMessage(UtilData.getNameFromStringFile(MembersActivity.locateMemberContext,R.string.no_locate_members));
			}
		}
		
		if(MembersActivity.locationService!=null)
		{
			myPosition.setPosition(MembersActivity.locationService
					.getCurrentLocation());
			// Keeps the cached location current so that the fallback branch has a recent value.
			MembersActivity.currentLocation=MembersActivity.locationService
					.getCurrentLocation();
		}
		else
		{
			myPosition.setPosition(MembersActivity.currentLocation);
		}
		if(!isLocateAllMapZoomed)
		{
			cameraPosition=new CameraPosition.Builder().target(
					myPosition.getPosition()).zoom(
							12).build();
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			isLocateAllMapZoomed=true;
		}
	}
	
	/**
	 * Null or empty text clears and hides the banner; any other text is shown in it.
	 */
	public static void ShowMessage(String msg)
	{
		if(msg == null || msg.isEmpty())
		{
			alert_message.setText("");
			alert_message_layout.setVisibility(View.GONE);
		}
		else
		{
			alert_message.setText(msg);
			alert_message_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removes every member marker from the map and recycles the AddMarker bitmaps, then nulls both
	 * arrays so that a repeat call does nothing; the own marker is left in place.
	 */
	public static void clearAllMarkers()
	{
		if (otherMarkers != null) {
			for (int j = 0; j < otherMarkers.length; j++) {
				if (otherMarkers[j] != null) {
					otherMarkers[j].remove();
				}
			}
			otherMarkers=null;
		}

		if (addMarker != null) {
			for (int j = 0; j < addMarker.length; j++) {
				if (addMarker[j] != null) {
					addMarker[j].recycleBitmaps();
					addMarker[j] = null;
				}
			}
			addMarker=null;
		}

	}

	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();			
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// The own marker and all listeners exist only after getMap returns a map.
				setupMap(mMap);
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    if (mMap != null && mMap == null) {
	    	mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
	    	if (mMap != null) {
				setupMap(mMap);
	    	}
	    }
	}

	/**
	 * Parses the stored latitude and longitude strings with Double.parseDouble, which throws on
	 * non-numeric text. It places the own marker there and decorates it as "You". It centres the
	 * camera unless either coordinate is zero, then registers the three listeners.
	 */
	public void setupMap(GoogleMap googleMap) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setInfoWindowAdapter(new LocateAllInfoAdapter(getActivity()));
		myPosition = googleMap.addMarker(new MarkerOptions()
				.title(sharedStorage.getName())
				.snippet(sharedStorage.getMobileNumber())
				.position(
						new LatLng(Double.parseDouble(sharedStorage
								.getLastLocationLatitude()), Double
								.parseDouble(sharedStorage
										.getLastLocationLongitude()))));		
		new AddMarker(myPosition, "You",getActivity(),R.drawable.marker_me,R.drawable.propic);
		
		// A zero latitude or longitude is treated as no stored location, so the camera is left as
		// it is.
		if (myPosition.getPosition().latitude != 0
				&& myPosition.getPosition().longitude != 0) {
			MyLocation(myPosition.getPosition().latitude,
					myPosition.getPosition().longitude);
		}
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// The own marker's window does nothing; any other member's window opens the friend
				// profile with name, mobile and an initials tag.
				if (!marker.getSnippet().equals(
						sharedStorage.getMobileNumber())) {
					System.out.println("call circle fragment --------"
							+ sharedStorage.getMobileNumber());
					Intent i = new Intent(
							MembersActivity.locateMemberContext,
							FriendsProfile_new.class);
					String name = marker.getTitle();
					i.putExtra("name", name);
					i.putExtra("mobile", marker.getSnippet());
					String tag = "";
					// Initials come from the first character of the first word and of the last
					// word, e.g. "Ana Maria Lopez" gives "AL". A single word gives its first two
					// characters, e.g. "Bo" gives "Bo" and "A" gives "A".
					String tagName = name.trim();
					if (tagName.contains(" ")) {
						tag += tagName.substring(0, tagName.indexOf(" ")).charAt(0);
						tag += tagName.substring(tagName.lastIndexOf(" ") + 1,
								tagName.length()).charAt(0);
					} else {
						tag = tagName.substring(0, Math.min(2, tagName.length()));
					}
					tag = tag.trim();
					i.putExtra("tag", tag);
					MembersActivity.locateMemberContext.startActivity(i);
				}
			}
		});
		
		mMap.setMyLocationEnabled(true);
		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {   
            	// Recentres on the own marker at the current zoom; returning false also lets the
            	// map run its default my-location behaviour.
            	MyLocation(myPosition.getPosition().latitude, myPosition.getPosition().longitude);                
                return false;
            }
        });
		
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only the own marker triggers an address lookup, whose status text replaces the
				// marker title.
				if (marker.getSnippet().equals(
						sharedStorage.getMobileNumber())) {
					// Geocoder.isPresent exists from API 9, so the version check must come first.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
							&& !Geocoder.isPresent()) {
						Toast.makeText(
								MembersActivity.locateMemberContext,
								"Geocoder Not Available", Toast.LENGTH_LONG)
						.show();
						marker.setTitle("Geocoder not available on your device.");
					}
					else
					{
						// beforeCheck shows a fetching title at once. afterCheck then either
						// starts GetAddressTask on the thread-pool executor, so it runs in
						// parallel with other AsyncTasks, or shows the no-internet text.
						InternetConnectionCheck icc = new InternetConnectionCheck(MembersActivity.locateMemberContext){
						
							public void beforeCheck()
							{
								marker.setTitle(UtilData.getNameFromStringFile(MembersActivity.locateMemberContext,R.string.fetching_address));
								marker.showInfoWindow();
							}

							public void afterCheck(Boolean status)
							{
								if(status){
									new GetAddressTask(MembersActivity.locateMemberContext,marker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,marker.getPosition());
									}

								else
								{
									marker.setTitle(UtilData.getNameFromStringFile(MembersActivity.locateMemberContext,R.string.no_internet));
									marker.showInfoWindow();
								}
							}
						};
						icc.execute();
					}
				}
				// Returning false keeps the default click handling, which opens the info window
				// and centres on the marker.
				return false;
			}
		});
	}

	/**
	 * Does nothing until setupMap has created the own marker. The first fix per view zooms to 14,
	 * and later fixes only move the marker.
	 */
	public static void receivedLocation(double lat, double lng,
			String distance) {
		Log.e("USER", "in received location");
		if (myPosition != null) {
			myPosition.setPosition(new LatLng(lat, lng));
			mMap.setMyLocationEnabled(true);
			
			if(!isMapZoomed)
			{
				cameraPosition = new CameraPosition.Builder().target(
						new LatLng(lat, lng)).zoom(14).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				isMapZoomed=true;
			}
		}
	}

	/**
	 * For self, runs the same address lookup as clicking the own marker, but with the main
	 * activity's context. Otherwise it opens the info window of member marker pos, which must
	 * index into the arrays built by showAllMarkers.
	 */
	public static void ShowInfoWindowOnClick(int pos, boolean self) {
		if (self) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					&& !Geocoder.isPresent()) {
				Toast.makeText(
						MainActivity.mContext,
						"Geocoder Not Available", Toast.LENGTH_LONG)
				.show();
				myPosition.setTitle("Geocoder not available on your device.");
			}
			else
			{
				InternetConnectionCheck icc = new InternetConnectionCheck(MainActivity.mContext){
					public void beforeCheck()
					{
						myPosition.setTitle(UtilData.getNameFromStringFile(MembersActivity.locateMemberContext,R.string.fetching_address));
						myPosition.showInfoWindow();
					}

					public void afterCheck(Boolean status)
					{
						if(status){
							new GetAddressTask(MainActivity.mContext,myPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,myPosition.getPosition());
							}

						else
						{
							myPosition.setTitle(UtilData.getNameFromStringFile(MembersActivity.locateMemberContext,R.string.no_internet));
							myPosition.showInfoWindow();
						}
					}
				};
				icc.execute();
			}
		} else {
			if (otherMarkers != null){
				otherMarkers[pos].showInfoWindow();}
		}
	}

	/**
	 * Recentres while keeping the current zoom, and is skipped before the own marker exists.
	 */
	public static void MyLocation(double latitude, double longitude) {
		
		if (myPosition != null) {
			cameraPosition = new CameraPosition.Builder().target(
					new LatLng(latitude, longitude)).zoom(
							mMap.getCameraPosition().zoom).build();
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
	}
	
	/**
	 * Clearing the static map and flags makes the next view fetch its map again and auto-zoom once
	 * more.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMap = null;
		myPosition = null;
		isMapZoomed = false;
		cameraPosition = null;
		isLocateAllMapZoomed = false;
	}
}
