/*
 * Shows a full-screen map with the user's own marker at the coordinates passed in the launching
 * intent. It queries the Places nearby-search web service around that marker, plots each result as
 * a resized icon marker, and lists the results in a sliding drawer. onCreate builds the views, map
 * and listeners, then runs a connectivity check that starts a NearbyPlaces task with no type
 * filter; the popup menu calls findNearby with a place type, which repeats the check and the task.
 * Each finished task replaces nearbyPlaceItems and calls showAllMarkers, which rebuilds
 * otherMarkers in the same index order as the list rows. Static fields googleMap and newPolyline
 * let the static handleGetDirectionsResult draw route lines that drawLine later removes.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.briveria.adapters.NearbyAdapter;
import com.briveria.adapters.NearbyInfoAdapter;
import com.briveria.customview.MultipleOrientationSlidingDrawer;
import com.briveria.customview.RippleView;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.GetAddressTask;
import com.briveria.others.GetDirectionsAsyncTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.NearbyItems;
import com.briveria.others.TransparentSupportMapFragment;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several fields are static, so they are shared by every instance, and the most recently created
 * activity's values are the ones the static methods and other classes see.
 */
public class NearbyActivity extends ActionBarActivity {

	Activity nearbyActivity;
	/**
	 * Set in initView to the drawer heading view; it starts with the text "Nearby Places".
	 */
	public static CustomTextView infoHead;
	Context nearbyContext;
	/**
	 * Static so that handleGetDirectionsResult, which has no instance, can add route polylines; it
	 * is assigned in onCreate from the map fragment.
	 */
	public static GoogleMap googleMap; // map
	private ListView nearbyList;
	private NearbyAdapter nearbyAdapter;
	// slider item
	public ArrayList<NearbyItems> nearbyPlaceItems;
	/**
	 * Reacts to taps on rows of nearbyList by moving the camera to the matching place marker.
	 */
	NearbySliderItemOnClick nearbyItemClickListener; // click
														// listener
	public Marker myPosition;
	/**
	 * Route lines currently on the map; handleGetDirectionsResult appends to it, and drawLine
	 * removes and empties it before requesting a new route.
	 */
	public static ArrayList<Polyline> newPolyline = new ArrayList<Polyline>();
	/**
	 * Parallel to nearbyPlaceItems: the marker at index i belongs to list row i. It is null before
	 * the first results arrive and after clearAllMarkers.
	 */
	Marker[] otherMarkers; // near by places markers
	/**
	 * Shown by each connectivity check's beforeCheck and hidden again when results, an error or no
	 * connection come back.
	 */
	public static ProgressBar progressBar; // progress bar
	AlphaAnimation alphaAnimationshow;
	AnimationSet animation1show;
	TranslateAnimation translateAnimationshow;
	RelativeLayout directionsDrawer;
	SharedStorage sharedStorage;
	CustomTextView errorText;
	/**
	 * Only used as the first argument of the LocationProviderDialog shown when SOS is disabled.
	 */
	MainActivity mainActivity;
	/**
	 * Inflated badge layout; it serves as the notification menu item's action view and as the
	 * anchor of the place-type popup menu.
	 */
	View view;
	/**
	 * Assigned only in onCreateOptionsMenu; onResume passes the current value to
	 * UtilData.setNotificationCount.
	 */
	TextView noticationCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags are set before setContentView so the layout is first drawn without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_nearby);
		// Supplies the user's name, gender and date of birth for analytics, the SOS status, the
		// notification count and the app-open flag.
		sharedStorage = SharedStorage.getInstance(getApplicationContext());
		nearbyActivity = this;
		nearbyContext = this;
		mainActivity = new MainActivity();
		LayoutInflater mInflater = (LayoutInflater) nearbyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.actionbar_badge_layout,
				(ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		// Tapping the badge opens NotificationListActivity.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(nearbyContext,
						NotificationListActivity.class);
				startActivity(i);
			}
		});
		// Runs before initView, which sizes the toolbar, drawer handle and drawer from UtilData
		// screen fields.
		UtilData.initData(nearbyActivity);
		// The analytics session opened here is ended in onStop.
		FlurryAgent.onStartSession(this);

		// params
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		// Logs the NEARBY_PLACES event with the user's name, gender and date of birth from shared
		// storage.
		FlurryAgent.logEvent("NEARBY_PLACES", articleParams);

		// Must precede the connectivity check below, because its callbacks use progressBar and
		// errorText, which initView assigns.
		initView(); // initialize interface

		// get Intent
		Bundle extras = getIntent().getExtras();
		// Without extras, myLat and myLng stay 0.0 and myId and userName keep their "" defaults,
		// so the own marker is placed at 0,0.
		if (extras != null) {

			myLat = extras.getDouble("myLat");
			myLng = extras.getDouble("myLng");
			myId = extras.getString("tag");
			userName = extras.getString("myName");

		}

		// view
		directionsDrawer = (RelativeLayout) findViewById(R.id.instructionsView); // all
																					// instructions

		// initialize the google map
		TransparentSupportMapFragment mapFragment = (TransparentSupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		googleMap = mapFragment.getMap();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Custom info windows for all markers come from NearbyInfoAdapter.
		googleMap
				.setInfoWindowAdapter(new NearbyInfoAdapter(
						NearbyActivity.this));

		// my marker
		myPosition = googleMap.addMarker(new MarkerOptions()
				.title(userName)
				.snippet("")
				.position(
						new LatLng(myLat, myLng)));

		// Hands the own marker to AddMarker, together with the user tag and the marker_me and
		// propic drawables.
		new AddMarker(myPosition, myId, NearbyActivity.this,
				R.drawable.marker_me, R.drawable.propic);

		// info window
		googleMap
				.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						// A route screen opens only when both latitude and longitude differ from
						// the own marker's. Tapping the own info window therefore does nothing,
						// and so does tapping a marker that shares either coordinate exactly.
						if (myPosition.getPosition().latitude != marker
								.getPosition().latitude
								&& myPosition.getPosition().longitude != marker
										.getPosition().longitude) {
							Intent i = new Intent(NearbyActivity.this,
									FindRoute.class);
							i.putExtra("myLat",
									myPosition.getPosition().latitude);
							i.putExtra("myLng",
									myPosition.getPosition().longitude);
							i.putExtra("myTag", myId);
							i.putExtra("source", myPosition.getTitle());
							i.putExtra("friendLat", marker.getPosition().latitude);
							i.putExtra("friendLng", marker.getPosition().longitude);
							i.putExtra("friendTag", "");
							i.putExtra("destination", marker.getTitle());
							i.putExtra("mark", R.drawable.marker_me);
							// Place markers carry their comma-joined type list as snippet (set in
							// showAllMarkers). For example, "atm, finance, point_of_interest" maps
							// to R.drawable.atm.
							i.putExtra("markType", getMarkerDrawable(marker.getSnippet()));
							startActivity(i);
						}
					}
				});

		// which marker is clicked
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// The user's own marker is recognised by comparing it with myPosition. Only that
				// marker triggers an address lookup.
				if (marker.equals(myPosition)) {
					// Geocoder.isPresent exists only from API 9; on older versions the check is
					// skipped and the lookup is attempted directly.
					if (Build.VERSION.SDK_INT >= 9
							&& !Geocoder.isPresent()) { // No geocoder available
						Toast.makeText(getApplicationContext(),
								"Geo-coder Not Available", Toast.LENGTH_LONG)
								.show();
						marker.setTitle("Geo-coder not available on your device.");
					} else {
						// beforeCheck shows a fetching-address title on the tapped marker at once;
						// afterCheck either starts the reverse geocode or replaces the title with
						// the no-internet text.
						final InternetConnectionCheck icc = new InternetConnectionCheck(
								nearbyContext) {

							@Override
							public void beforeCheck() {
								marker.setTitle(UtilData.getNameFromStringFile(
										nearbyContext, R.string.fetching_address));
								marker.showInfoWindow();
							}

							@Override
							public void afterCheck(Boolean result) {
								// executes after internet check
								if (result) {

									// The thread-pool executor lets the address lookup run
									// alongside a running NearbyPlaces task instead of queuing
									// behind it on the default serial executor.
									new GetAddressTask(nearbyContext, marker)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													marker.getPosition());
								} else {
									marker.setTitle(UtilData
											.getNameFromStringFile(
													nearbyContext,
													R.string.no_internet));
									marker.showInfoWindow();
								}

							}
						};
						icc.execute();

					}

				}
				// Returning false keeps the map's default behaviour for every marker: it centres
				// on the marker and opens its info window.
				return false;
			}
		});

		// intialize the nearby list and setting click listener to it
		nearbyList = (ListView) findViewById(R.id.nearByPlacesList); // nearby
																		// places
																		// list
		nearbyItemClickListener = new NearbySliderItemOnClick();
		nearbyList.setOnItemClickListener(nearbyItemClickListener);

		// The first load passes an empty type, so the request's types parameter is empty and the
		// default 10000 m radius is used.
		final InternetConnectionCheck icc = new InternetConnectionCheck(this) {

			@Override
			public void beforeCheck() {
				progressBar.setVisibility(View.VISIBLE);
				Toast.makeText(
						nearbyContext,
						UtilData.getNameFromStringFile(nearbyContext,
								R.string.nearby_loading), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void afterCheck(Boolean result) {
				// executes after internet check
				if (result) {

					new NearbyPlaces("").executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// Offline: the error text is shown, the spinner is hidden and InternetDialog
					// offers the user a way out.
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("No Internet connection.");
					progressBar.setVisibility(View.INVISIBLE);
					FragmentManager fm = getSupportFragmentManager();
					InternetDialog inter = new InternetDialog();
					inter.show(fm, "internetDialog");

				}

			}
		};

		// execute the internet check
		icc.execute();

		SharedData.interstitalAd(nearbyActivity, nearbyContext);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_nearby, menu);
		final MenuItem notification = menu.findItem(R.id.notification);
		// The badge view becomes the notification item's action view, so taps go to its click
		// listener set in onCreate.
		RippleView notifiction = (RippleView) MenuItemCompat.setActionView(
				notification, view).getActionView();
		noticationCount = (TextView) notifiction
				.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount
				.getLayoutParams();
		// Width and height use the same percentage of screen width, so the red dot stays square on
		// every screen.
		tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		// Shows the stored count first; UtilData.setNotificationCount then updates the same view.
		noticationCount.setText(sharedStorage.getIsNotificationCount() + "");
		UtilData.setNotificationCount(nearbyContext, noticationCount);
		return true;
	}

	/**
	 * Each call starts a new check and task without cancelling earlier ones. Every finishing task
	 * replaces nearbyPlaceItems and replots, so the results of whichever task finishes last stay
	 * on screen.
	 */
	public void findNearby(final String types) {
		// check internet
		final InternetConnectionCheck icc = new InternetConnectionCheck(this) {

			@Override
			public void beforeCheck() {
				progressBar.setVisibility(View.VISIBLE);
				Toast.makeText(
						nearbyContext,
						UtilData.getNameFromStringFile(nearbyContext,
								R.string.nearby_loading), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void afterCheck(Boolean result) {
				// executes after internet check
				if (result) {

					new NearbyPlaces(types).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("No Internet connection.");
					progressBar.setVisibility(View.INVISIBLE);
					FragmentManager fm = getSupportFragmentManager();
					InternetDialog inter = new InternetDialog();
					inter.show(fm, "internetDialog");

				}

			}
		};

		// execute the internet check
		icc.execute();
	}

	/**
	 * Posts the title change to the UI thread, so it can be called from any thread.
	 */
	public void ChangeTitle(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSupportActionBar().setTitle(message);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_nearby: {
			// Anchored to the badge view so the popup opens under the action bar icons.
			PopupMenu popupMenu = new PopupMenu(this, view);
			popupMenu.getMenuInflater().inflate(R.menu.nearby_items,
					popupMenu.getMenu());
			// / for icon in popup menu
			try {
				// Reflection reaches PopupMenu's private mPopup helper and calls setForceShowIcon
				// so the menu items show their icons. Any failure, such as a missing field or
				// class, is caught and printed, and the popup still shows without icons.
				Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
				mPopup.setAccessible(true);
				Object menuPopupHelper = mPopup.get(popupMenu);
				Class<?> classPopupHelper = Class
						.forName("com.android.internal.view.menu.MenuPopupHelper");
				Method setForceIcons = classPopupHelper.getDeclaredMethod(
						"setForceShowIcon", boolean.class);
				setForceIcons.setAccessible(true);
				setForceIcons.invoke(menuPopupHelper, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			popupMenu
					.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							// Each item sets the action bar title and searches one place type.
							// Both petrol and gasStation search "gas_station"; airport gets a
							// larger radius in NearbyPlaces.
							switch (item.getItemId()) {
							case R.id.hospitals:
								ChangeTitle("Nearby Hospitals");
								findNearby("hospital");
								return true;

							case R.id.atm:
								ChangeTitle("Nearby ATMs");
								findNearby("atm");
								return true;

							case R.id.police:
								ChangeTitle("Nearby Police Stations");
								findNearby("police");
								return true;

							case R.id.bank:
								ChangeTitle("Nearby Banks");
								findNearby("bank");
								return true;

							case R.id.bakery:
								ChangeTitle("Nearby Bakeries");
								findNearby("bakery");
								return true;

							case R.id.bus:
								ChangeTitle("Nearby Bus Station");
								findNearby("bus_station");
								return true;

							case R.id.cafe:
								ChangeTitle("Nearby Cafes");
								findNearby("cafe");
								return true;

							case R.id.hindu_temple:
								ChangeTitle("Nearby Hindu Temples");
								findNearby("hindu_temple");
								return true;

							case R.id.church:
								ChangeTitle("Nearby Church");
								findNearby("church");
								return true;

							case R.id.hotels:
								ChangeTitle("Nearby Lodging");
								findNearby("lodging");
								return true;

							case R.id.mosque:
								ChangeTitle("Nearby Mosque");
								findNearby("mosque");
								return true;

							case R.id.doctor:
								ChangeTitle("Nearby Doctors");
								findNearby("doctor");
								return true;

							case R.id.fireStation:
								ChangeTitle("Nearby Fire Stations");
								findNearby("fire_station");
								return true;

							case R.id.petrol:
								ChangeTitle("Nearby Petrol Pumps");
								findNearby("gas_station");
								return true;

							case R.id.gasStation:
								ChangeTitle("Nearby Gas Stations");
								findNearby("gas_station");
								return true;
							case R.id.travelAgency:
								ChangeTitle("Nearby Travel Agencies");
								findNearby("travel_agency");
								return true;

							case R.id.postOffice:
								ChangeTitle("Nearby Post Offices");
								findNearby("post_office");
								return true;

							case R.id.medical:
								ChangeTitle("Nearby Medical Stores");
								findNearby("pharmacy");
								return true;

							case R.id.restaurant:
								ChangeTitle("Nearby Restaurants");
								findNearby("restaurant");
								return true;

							case R.id.schools:
								ChangeTitle("Nearby Schools");
								findNearby("school");
								return true;

							case R.id.railway:
								ChangeTitle("Nearby Railway Stations");
								findNearby("train_station");
								return true;

							case R.id.taxiStand:
								ChangeTitle("Nearby Taxi Stands");
								findNearby("taxi_stand");
								return true;
							case R.id.shopping:
								ChangeTitle("Nearby Shopping Malls");
								findNearby("shopping_mall");
								return true;

							case R.id.airport:
								ChangeTitle("Nearby Airport");
								findNearby("airport");
								return true;

							default:
								return false;

							}

						}
					});

			popupMenu.show();
			return true;
		}
		case R.id.sos:

			// With SOS enabled this opens SackingActivity. Otherwise it sets
			// MainActivity.isSosActivityOpen and shows the SOS-disabled dialog, whose button text
			// comes from the settings string.
			if (sharedStorage.getSOSStatus()) {
				Intent intent = new Intent(nearbyActivity,
						SackingActivity.class);
				startActivity(intent);

			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("locationServicesEnabled", false);
				// show location provider disabled dialog
				FragmentManager fm = getSupportFragmentManager();
				String heading = UtilData.getNameFromStringFile(nearbyContext,
						R.string.sos_service_disabled_heading);
				String message = UtilData.getNameFromStringFile(nearbyContext,
						R.string.sos_service_disabled_message);
				MainActivity.isSosActivityOpen = true;
				LocationProviderDialog loc = new LocationProviderDialog(
						mainActivity, heading, message,
						UtilData.getNameFromStringFile(nearbyContext,
								R.string.settings_tag));
				loc.show(fm, "locationProviderDialog");
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session started in onCreate.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Replaces any previous place markers with one marker per item in nearbyPlaceItems. Each
	 * marker gets the place name as title and the type list as snippet, which the info-window
	 * click later reads. Its icon is the drawable named by markerType, scaled to a square of 8% of
	 * screen width. An empty result list leaves the map with only the own marker and the drawer
	 * list empty.
	 */
	public void showAllMarkers() {
		clearAllMarkers();
		progressBar.setVisibility(View.INVISIBLE);
		errorText.setVisibility(View.INVISIBLE);
		// loop through Nearby Places Items to plot markers
		otherMarkers = new Marker[nearbyPlaceItems.size()];
		for (int index = 0; index < nearbyPlaceItems.size(); index++) {
			otherMarkers[index] = googleMap.addMarker(new MarkerOptions()
					.title(nearbyPlaceItems.get(index).getPlaceName())
					.snippet(nearbyPlaceItems.get(index).getPlaceType())
					.position(nearbyPlaceItems.get(index).getPosition()));
			otherMarkers[index].setIcon(BitmapDescriptorFactory
					.fromBitmap(resizeMapIcons(nearbyPlaceItems.get(index)
							.getMarkerType(), UtilData.getPercent(
							UtilData.screenWith, 8), UtilData.getPercent(
							UtilData.screenWith, 8))));

		}
		nearbyAdapter = new NearbyAdapter(nearbyContext, nearbyPlaceItems);
		nearbyList.setAdapter(nearbyAdapter);
		// Only the first plotted result set zooms to the own marker at level 12; later searches
		// keep the user's current camera.
		if (!isNearbyMapZoomed) {
			// zoom the map
			cameraPosition = new CameraPosition.Builder()
					.target(myPosition.getPosition()).zoom(12).build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			isNearbyMapZoomed = true;
		}
	}

	// //// resize nearby places map icons ////
	public Bitmap resizeMapIcons(String iconName, int width, int height) {

		// iconName must name a drawable in this package; the names come from getMarkerType. The
		// bitmap is scaled to the exact width and height given, with filtering off.
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(iconName, "drawable",
						getPackageName()));
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width,
				height, false);

		return resizedBitmap;
	}

	// clear all other Markers
	public void clearAllMarkers() {
		// Removes every plotted place marker from the map; when nothing has been plotted yet the
		// array is null and the map is left untouched.
		if (otherMarkers != null) {
			for (int i = 0; i < otherMarkers.length; i++) {
				if (otherMarkers[i] != null) {
					otherMarkers[i].remove();
					otherMarkers[i] = null;
				}
			}
		}
		otherMarkers = null;
	}

	/**
	 * Set once by showAllMarkers, so only the first result set moves the camera.
	 */
	boolean isNearbyMapZoomed = false;

	// for nearby places drawer
	boolean isDrawerOpen = false;
	/**
	 * Together with isDrawerOpen, this decides in onBackPressed whether the back key is ignored.
	 */
	boolean isAnimationRunning = false;

	private Toolbar toolBar;

	// /////// global variables of class /////
	double myLat, myLng;
	/**
	 * Intent "tag" of the user; passed to AddMarker and to FindRoute as myTag.
	 */
	public String myId = "";
	public String friendTag = "";
	public String userName = ""; // logged in user's name

	@Override
	public void onBackPressed() {
		// Back is swallowed only while the drawer is open and no animation runs; in every other
		// state the activity handles it normally.
		if (!isAnimationRunning && isDrawerOpen) {
			// do nothing

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Static and reused both by the first-result zoom and by list-row taps.
	 */
	public static CameraPosition cameraPosition;

	@Override
	protected void onDestroy() {
		// Markers are removed before the activity goes away, and the app-open flag is cleared.
		clearAllMarkers();
		super.onDestroy();
		sharedStorage.setIsAppOpened(false);
	}

	@Override
	protected void onResume() {
		// Refreshes the badge count on each return to the screen; onPause and onDestroy set the
		// app-open flag back to false.
		UtilData.setNotificationCount(nearbyContext, noticationCount);
		super.onResume();
		sharedStorage.setIsAppOpened(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sharedStorage.setIsAppOpened(false);
	}

	// ////// class those are used in onCreate
	public class NearbySliderItemOnClick implements AdapterView.OnItemClickListener {
		/**
		 * arg2 is the tapped row position. The camera moves to that place while keeping the
		 * current zoom, then the marker at the same index in otherMarkers opens its info window.
		 * This depends on showAllMarkers filling both structures in the same order.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			cameraPosition = new CameraPosition.Builder()
					.target(nearbyPlaceItems.get(arg2).getPosition())
					.zoom(googleMap.getCameraPosition().zoom).build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			otherMarkers[arg2].showInfoWindow();

		}

	}

	/**
	 * Fetches places in doInBackground and parses and plots them in onPostExecute on the UI
	 * thread. The fields name, type, rating, lat, lng and markerType are scratch values
	 * overwritten for each place in the loop.
	 */
	public class NearbyPlaces extends AsyncTask<Void, Void, String> {

		private String name = "";
		private String type = "";
		private String rating = "0.0";
		private String locationStr = "";
		String url;
		private String types = "";
		/**
		 * Search radius in metres for the Places request; 10000 by default, 40000 for airports.
		 */
		private int radius = 10000;
		private double lat, lng;
		private String markerType = "";

		/**
		 * type must be non-null because equals is called on it; "" means no type filter.
		 */
		public NearbyPlaces(String type) {
			this.types = type;
			if (type.equals("airport")) {
				radius = 40000;
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Built in onPreExecute because it reads the own marker's position, and Marker methods
			// must run on the main thread. The base URL can be overridden with the system property
			// locate.places. For example, own position 12.5,77.5 with type "atm" gives
			// "...json?location=12.5,77.5&radius=10000&sensor=false&types=atm&key=" followed by
			// the release key string.
			url = System.getProperty("locate.places",
					"https://maps.googleapis.com/maps/api/place/nearbysearch/json")
					+ "?location="
					+ myPosition.getPosition().latitude
					+ ","
					+ myPosition.getPosition().longitude
					+ "&radius="
					+ radius
					+ "&sensor=false&types="
					+ types
					+ "&key="
					+ getString(R.string.places_api_key_release);

		}

		@Override
		protected void onPostExecute(final String result) {
			// "error" is the sentinel from getNearbyPlaces; any other body, including an error
			// reply from the service, goes on to parsing.
			if (!result.equals("error")) { // no error
				nearbyPlaceItems = new ArrayList<NearbyItems>();
				nearbyPlaceItems.clear();
				try {
					// A body without a "results" array throws and lands in the catch below, which
					// shows the error text. An empty array yields an empty list that still reaches
					// showAllMarkers.
					JSONArray placeArray = new JSONObject(result)
							.getJSONArray("results");
					for (int index = 0; index < placeArray.length(); index++) {

						// name
						name = placeArray.getJSONObject(index).getString(
								"name");
						// Places without a rating get "0.0".
						if (!placeArray.getJSONObject(index).has("rating")) {
							rating = "0.0";
						} else {
							rating = placeArray.getJSONObject(index).getString(
									"rating");
						}
						// place type

						JSONArray typeArray = placeArray.getJSONObject(index)
								.getJSONArray("types");
						// Joins the type array with ", ". For example, ["bakery","cafe","food"]
						// becomes "bakery, cafe, food", which getMarkerType maps to "restaurant"
						// because bakery is tested before cafe.
						for (int j = 0; j < typeArray.length(); j++) {
							if (j == 0) {
								type = "" + typeArray.getString(j);
							} else {
								type += ", " + typeArray.getString(j);
							}
						}
						markerType = getMarkerType(type);
						JSONObject location = placeArray.getJSONObject(index)
								.getJSONObject("geometry")
								.getJSONObject("location");
						lat = location.getDouble("lat");
						lng = location.getDouble("lng");
						locationStr = "Location: Lat - " + String.valueOf(lat)
								+ " Lng - " + String.valueOf(lng);
						nearbyPlaceItems.add(new NearbyItems(name, type,
								new LatLng(lat, lng), rating, markerType)); // add
																			// all
																			// to
																			// array
						markerType = "";

					}

					// Plotting runs inside the try, so an exception while adding markers also
					// shows the error text and toast.
					showAllMarkers(); // show all markers on the map

				} catch (Exception e) {
					e.printStackTrace();
					progressBar.setVisibility(View.INVISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(UtilData.getNameFromStringFile(
							nearbyContext, R.string.nearby_error));
					Toast.makeText(
							nearbyContext,
							UtilData.getNameFromStringFile(nearbyContext,
									R.string.nearby_error), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				progressBar.setVisibility(View.INVISIBLE);
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(UtilData.getNameFromStringFile(nearbyContext,
						R.string.nearby_error));
				Toast.makeText(
						nearbyContext,
						UtilData.getNameFromStringFile(nearbyContext,
								R.string.nearby_error), Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = getNearbyPlaces(url);
			return response;
		}

		/**
		 * Runs on the background thread with a fresh client per call. It returns the response body
		 * whatever its status code, or "error" on any exception. The client's connection manager
		 * is shut down in every case.
		 */
		public String getNearbyPlaces(String URL) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			String s = "";
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				s = EntityUtils.toString(responseEntity);
			} catch (Exception e) {
				e.printStackTrace();
				s = "error";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return s;

		}
	}

	/**
	 * Tests the joined type string for substrings in a fixed order, and the first match wins. For
	 * example, "doctor, health" gives "hospital", and a string matching none gives
	 * "default_marker". The result is a drawable name that resizeMapIcons looks up.
	 */
	public String getMarkerType(String type) {
		return (type.contains("hospital")) ? "hospital" : (type
				.contains("pharmacy")) ? "medical" : (type.contains("police")) ? "police"
				: (type.contains("atm")) ? "atm" : (type.contains("bank")) ? "atm"
						: (type.contains("restaurant")) ? "restaurant"
								: (type.contains("lodging")) ? "hotel"
										: (type.contains("bakery")) ? "restaurant"
												: (type.contains("cafe")) ? "cafe"
														: (type
																.contains("hindu_temple")) ? "hindu"
																: (type
																		.contains("church")) ? "church"
																		: (type
																				.contains("mosque")) ? "mosque"
																				: (type
																						.contains("fire_station")) ? "fire"
																						: (type
																								.contains("gas_station")) ? "fuel"
																								: (type
																										.contains("post_office")) ? "post"
																										: (type
																												.contains("taxi_stand")) ? "taxi"
																												: (type
																														.contains("travel_agency")) ? "travel"
																														: (type
																																.contains("school")) ? "school"
																																: (type
																																		.contains("doctor")) ? "hospital"
																																		: (type
																																				.contains("train_station")) ? "train"
																																				: (type
																																						.contains("bus_station")) ? "bus"
																																						: (type
																																								.contains("airport")) ? "airport"
																																								: (type
																																										.contains("shopping_mall")) ? "shopping"
																																										: "default_marker";

	}

	/**
	 * Same test order as getMarkerType but returns drawable resource ids; it is applied to a place
	 * marker's snippet when its info window opens FindRoute.
	 */
	public int getMarkerDrawable(String type) {
		return (type.contains("hospital")) ? R.drawable.hospital : (type
				.contains("pharmacy")) ? R.drawable.medical : (type
				.contains("police")) ? R.drawable.police
				: (type.contains("atm")) ? R.drawable.atm
						: (type.contains("bank")) ? R.drawable.atm
								: (type.contains("restaurant")) ? R.drawable.restaurant
										: (type.contains("lodging")) ? R.drawable.hotel
												: (type.contains("bakery")) ? R.drawable.restaurant
														: (type.contains("cafe")) ? R.drawable.cafe
																: (type
																		.contains("hindu_temple")) ? R.drawable.hindu
																		: (type
																				.contains("church")) ? R.drawable.church
																				: (type
																						.contains("mosque")) ? R.drawable.mosque
																						: (type
																								.contains("fire_station")) ? R.drawable.fire
																								: (type
																										.contains("gas_station")) ? R.drawable.fuel
																										: (type
																												.contains("post_office")) ? R.drawable.post
																												: (type
																														.contains("taxi_stand")) ? R.drawable.taxi
																														: (type
																																.contains("travel_agency")) ? R.drawable.travel
																																: (type
																																		.contains("school")) ? R.drawable.school
																																		: (type
																																				.contains("doctor")) ? R.drawable.hospital
																																				: (type
																																						.contains("train_station")) ? R.drawable.train
																																						: (type
																																								.contains("bus_station")) ? R.drawable.bus
																																								: (type
																																										.contains("airport")) ? R.drawable.airport
																																										: (type
																																												.contains("shopping_mall")) ? R.drawable.shopping
																																												: R.drawable.default_marker;

	}

	/**
	 * The parameter myPosition shadows the field of the same name. All current route lines are
	 * removed before a driving route is requested, so at most the newly fetched route remains.
	 */
	public void drawLine(LatLng myPosition, LatLng destinationPosition) {
		for (int i = 0; i < newPolyline.size(); i++) {
			newPolyline.get(i).remove();
		}
		newPolyline.clear();
		findDirections(myPosition.latitude, myPosition.longitude,
				destinationPosition.latitude, destinationPosition.longitude,
				"driving");

	}

	/**
	 * Function to get Google Directions
	 * */

	public void findDirections(double fromPositionDoubleLat,
			double fromPositionDoubleLong, double toPositionDoubleLat,
			double toPositionDoubleLong, String mode) {
		// Coordinates are passed as strings under these keys to GetDirectionsAsyncTask, with the
		// travel mode under directions_mode.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_current_lat",
				String.valueOf(fromPositionDoubleLat));
		map.put("user_current_long",
				String.valueOf(fromPositionDoubleLong));
		map.put("destination_lat",
				String.valueOf(toPositionDoubleLat));
		map.put("destination_long",
				String.valueOf(toPositionDoubleLong));
		map.put("directions_mode", mode);

		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(
				nearbyActivity);
		asyncTask.execute(map);
	}

	/**
	 * Builds one polyline through the points in the order given and adds it to the static
	 * googleMap, which is the map of the most recently created instance. The line is stored in
	 * newPolyline so that the next drawLine removes it.
	 */
	public static void handleGetDirectionsResult(
			ArrayList<LatLng> directionPoints) {

		// Polyline width is in screen pixels.
		int linWidth = 7;
		PolylineOptions rectLine = new PolylineOptions().width(linWidth)
				.color(Color.parseColor("#1fbbc9"));

		for (int i = 0; i < directionPoints.size(); i++) {
			rectLine.add(directionPoints.get(i));
		}
		newPolyline.add(googleMap.addPolyline(rectLine));

	}

	// ///////////////// Initialize View ////////////////

	public static MultipleOrientationSlidingDrawer drawer_;
	View v;

	/**
	 * Sizes the toolbar to 10% and the drawer handle to 8% of screen height. It installs the
	 * toolbar as the action bar with its spinner hidden and starts with the error text hidden; the
	 * drawer is sized last by setUpLayout.
	 */
	public void initView() {

		toolBar = (Toolbar) findViewById(R.id.nearByToolbar);
		ViewGroup.LayoutParams mToolBarParams = toolBar.getLayoutParams();
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		toolBar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolBar);
		Spinner s = (Spinner) toolBar.findViewById(R.id.spinner_nav);
		s.setVisibility(View.GONE);
		errorText = (CustomTextView) findViewById(R.id.errorTextDrawer);
		errorText.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.nearByProgressBar);

		// drawer handle
		RelativeLayout handle_c = (RelativeLayout) findViewById(R.id.handle_c);
		ViewGroup.LayoutParams handle_c_Params = handle_c.getLayoutParams();
		handle_c_Params.height = UtilData
				.getPercent(UtilData.screenHeigth, 8);
		handle_c.setLayoutParams(handle_c_Params);

		infoHead = (CustomTextView) findViewById(R.id.drawerHeading);
		infoHead.setText("Nearby Places");

		drawer_ = (MultipleOrientationSlidingDrawer) findViewById(R.id.drawer);
		setUpLayout();

	}

	/**
	 * Requires drawer_ to be assigned first, as initView does, and sets the drawer height to 55%
	 * of screen height.
	 */
	public void setUpLayout() {

		// Drawer Layout
		RelativeLayout.LayoutParams layoutparamsDrawer = (RelativeLayout.LayoutParams) drawer_
				.getLayoutParams();
		layoutparamsDrawer.height = UtilData.getPercent(UtilData.screenHeigth,
				55);
		drawer_.setLayoutParams(layoutparamsDrawer);
	}

}
