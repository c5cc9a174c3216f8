/*
 * Shows a driving route between the user's position and a destination on a Google map. onCreate
 * reads both coordinates and labels from the launching intent and places a marker for each. It
 * then checks connectivity; if online, findDirections hands this activity to
 * GetDirectionsAsyncTask. The public handleGetDirectionsResult and errorFindingRoute methods take
 * the success and failure results. The success handler reads step text, distance and duration from
 * static fields of GMapV2Direction and draws the polyline. The static progressBar and googleMap
 * are shared across instances; the callbacks return early when they are null.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.briveria.adapters.CustomInfoWindowAdapter;
import com.briveria.adapters.FindRouteAdapter;
import com.briveria.customview.MultipleOrientationSlidingDrawer;
import com.briveria.customview.RippleView;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.GMapV2Direction;
import com.briveria.others.GetAddressTask;
import com.briveria.others.GetDirectionsAsyncTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.TransparentSupportMapFragment;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides the route, the screen offers an address lookup when either marker is tapped, a
 * notification badge in the toolbar, and an SOS menu action.
 */
public class FindRoute extends ActionBarActivity {





	/*
     * Map
	 */
	public static GoogleMap googleMap;
	/**
	 * Static so it outlives the instance; set once in onCreate to centre on the user's own
	 * position at zoom 12.
	 */
	public static CameraPosition cameraPosition;
	public static final int OPENDRAWER=1;
	public static final int CLOSEDRAWER=2;

	Context findRouteContext;
	Toolbar toolbar;
	Button sliderOpenButton;
	MultipleOrientationSlidingDrawer mDrawer;
	RelativeLayout directionsDrawer;
	private ListView directionList;
	private FindRouteAdapter findRouteAdapter; 

	/**
	 * Titled "Destination"; the marker click listener tells the two markers apart only by title,
	 * so titles must stay in step with that listener.
	 */
	public  Marker friendPosition;
	public Marker myPosition;
	double myLat,myLng;
	/**
	 * Static and doubling as a liveness flag: every asynchronous callback here returns early when
	 * it is null, which happens only after onDestroy has cleared it.
	 */
	public static ProgressBar progressBar;
	double friendLat,friendLng;
	/**
	 * Empty defaults mean the heading stays unset when neither source nor destination arrives in
	 * the extras.
	 */
	public String myTag="", friendTag="",source="", destination="";
	TextView  noticationCount;
	CustomTextView distanceText, durationText, infoHeading, errorText;
	/**
	 * A fresh instance always starts false, so the initial camera animation in onCreate runs
	 * exactly once per creation.
	 */
	boolean isRouteMapZoomed = false;
	boolean isAnimationRunning=false;
	AnimationSet animation1show;
	TranslateAnimation translateAnimationshow;
	Activity findRouteActivity;
	MainActivity mainActivity;
	View view;

	/**
	 * Drawable resource id for the destination marker; 0 means no icon was passed and is replaced
	 * by marker_me.
	 */
	int mark=0;
	int markType=0;
	SharedStorage sharedStorage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen is set before setContentView so the layout is inflated without the status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_find_route);

		
		toolbar=(Toolbar) findViewById(R.id.findRouteToolbar);
		ViewGroup.LayoutParams mToolBarParams= toolbar.getLayoutParams();
		// Height comes from UtilData.getPercent on the stored screen height rather than a fixed
		// size, so the bar scales with the device.
		mToolBarParams.height=UtilData.getPercent(UtilData.screenHeigth, 10);
		toolbar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolbar);
		Spinner s =(Spinner) toolbar.findViewById(R.id.spinner_nav);
		s.setVisibility(View.GONE);		
		
		findRouteContext=this;
		findRouteActivity=this;
		// This instance is only used later as the first argument to LocationProviderDialog in the
		// SOS menu path.
		mainActivity=new MainActivity();
		LayoutInflater mInflater = (LayoutInflater) findRouteContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The badge view is built here but attached to the notification menu item only in
		// onCreateOptionsMenu; its click opens the notification list.
		view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(findRouteContext,NotificationListActivity.class);
				startActivity(i);
			}
		});
		
		
		
		//  utils
		UtilData.initData(findRouteActivity);
		// Needed before the Flurry parameters below and by the menu badge and SOS checks.
		sharedStorage=SharedStorage.getInstance(findRouteContext);



		// Opens the analytics session that onStop closes; the event records name, gender and date
		// of birth from stored preferences.
		FlurryAgent.onStartSession(this);
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name",sharedStorage.getName());
		articleParams.put("User_Gender",sharedStorage.getGender());
		articleParams.put("User_DOB",sharedStorage.getDOB());
		FlurryAgent.logEvent("Find_route", articleParams);


		directionsDrawer=(RelativeLayout) findViewById(R.id.instructionsView);

		mDrawer = (MultipleOrientationSlidingDrawer) findViewById(R.id.drawer);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawer.getLayoutParams();
		// The directions drawer takes 55 percent of the screen height, computed the same way as
		// the toolbar height.
		layoutParams.height = UtilData.getPercent(UtilData.screenHeigth, 55);
		mDrawer.setLayoutParams(layoutParams);

		progressBar=(ProgressBar) findViewById(R.id.findRouteProgressBar);
		distanceText=(CustomTextView) findViewById(R.id.distanceTextEdit);
		durationText=(CustomTextView) findViewById(R.id.durationTextEdit);
		errorText=(CustomTextView) findViewById(R.id.errorText);
		errorText.setVisibility(View.INVISIBLE);
		infoHeading=(CustomTextView) findViewById(R.id.infoHeading);
		sliderOpenButton = (Button) findViewById(R.id.sliderOpen);


		ViewGroup.LayoutParams params =	sliderOpenButton.getLayoutParams();
		params.width = UtilData.getPercent(UtilData.screenWith, 35);
		params.height = UtilData.getPercent(UtilData.COMMONBUTTONHEIGHT , 80);


		// Without extras every coordinate stays 0.0, so both markers land at latitude 0, longitude
		// 0 and the route request uses those values.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myLat = extras.getDouble("myLat");
			myLng = extras.getDouble("myLng");
			myTag =  extras.getString("myTag");
			source = extras.getString("source");
			friendLat = extras.getDouble("friendLat");
			friendLng = extras.getDouble("friendLng");
			friendTag = extras.getString("friendTag");
			destination = extras.getString("destination");
			mark = extras.getInt("mark");
			markType = extras.getInt("markType");
			// getInt returns 0 for a missing key, which is why 0 is treated as "no icon given".
			if(mark==0)mark=R.drawable.marker_me;
			// Either side alone is enough; source "Home" with an empty destination gives the
			// heading "Home - ".
			if(!source.equals("") ||	!destination.equals("") )
				infoHeading.setText(source+ " - "+destination);
		}

		// Getting reference to the SupportMapFragment of the activity_find_route.xml

		TransparentSupportMapFragment mapFragment = (TransparentSupportMapFragment)
				getSupportFragmentManager().findFragmentById(R.id.map);

		// Getting GoogleMap object from the fragment
		googleMap = mapFragment.getMap();

		// Setting map type
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		//adding marker
		friendPosition=  googleMap.addMarker(new MarkerOptions().title("Destination").snippet("").position(new LatLng( friendLat, friendLng)));  
		// The marker is handed to AddMarker together with its tag and icon; the returned object is
		// not kept.
		new AddMarker(friendPosition,friendTag,this,mark,markType);
		myPosition=  googleMap.addMarker(new MarkerOptions().title("You").snippet("").position(new LatLng( myLat, myLng)));  
		new AddMarker(myPosition,myTag,this,R.drawable.marker_me,markType);

		// beforeCheck shows the spinner and a toast. afterCheck starts a driving route on success,
		// or shows the error text and InternetDialog when offline.
		InternetConnectionCheck icc=new InternetConnectionCheck(this) {

			@Override
			public void beforeCheck() {
				progressBar.setVisibility(View.VISIBLE);
				Toast.makeText(findRouteContext,  UtilData.getNameFromStringFile(findRouteContext, R.string.finding_route), Toast.LENGTH_LONG).show();
			}

			@Override
			public void afterCheck(Boolean result) {
				// The check may finish after the activity is destroyed; the static progressBar is
				// null then and nothing is touched.
				if (progressBar == null) return;
				if(result)
					findDirections( myLat, myLng, friendLat, friendLng, "driving");
				else
				{
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("No Internet connection.");
					progressBar.setVisibility(View.INVISIBLE);
					FragmentManager fm=getSupportFragmentManager();
					InternetDialog internetDialog=new InternetDialog();
					internetDialog.show(fm, "internetDialog");
				}
			}
		};
		icc.execute();


		googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

		// Returning false from onMarkerClick keeps the map's default behaviour, so the camera
		// still centres on the marker and its info window opens.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// "World Cup" markers are matched but deliberately do nothing; any other title
				// also falls through without action.
				if(marker.getTitle().equals("World Cup"))
				{
				}
				else if(marker.getTitle().equals("You"))
				{
					// Shows a "fetching" snippet at once, then resolves the marker's address only
					// when online; otherwise the snippet becomes the no-internet message.
					InternetConnectionCheck icc=new InternetConnectionCheck(getApplicationContext()) {

						@Override
						public void beforeCheck() {
							myPosition.setSnippet( UtilData.getNameFromStringFile(findRouteContext, R.string.fetching_address));
							myPosition.showInfoWindow();				
						}
						@Override
						public void afterCheck(Boolean result) {
							if(result)
							{	
								GetAddressTask getAddressTask = new GetAddressTask(getApplicationContext() ,myPosition);
								// The thread-pool executor lets the lookup run alongside other
								// AsyncTasks instead of waiting in the default serial queue behind
								// them.
								getAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myPosition.getPosition());
							}
							else
							{
								myPosition.setSnippet( UtilData.getNameFromStringFile(findRouteContext, R.string.no_internet));
								myPosition.showInfoWindow();
							}									
						}
					};
					icc.execute();			
				}
				else if(marker.getTitle().equals("Destination"))
				{
					// Same flow as the "You" branch, applied to the destination marker.
					InternetConnectionCheck icc=new InternetConnectionCheck(getApplicationContext()) {

						@Override
						public void beforeCheck() {
							friendPosition.setSnippet( UtilData.getNameFromStringFile(findRouteContext, R.string.fetching_address));
							friendPosition.showInfoWindow();
						}
						@Override
						public void afterCheck(Boolean result) {
							if(result)
							{	
								GetAddressTask getAddressTask = new GetAddressTask(getApplicationContext() ,friendPosition);
								getAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, friendPosition.getPosition());
							}
							else
							{
								friendPosition.setSnippet( UtilData.getNameFromStringFile(findRouteContext, R.string.no_internet));
								friendPosition.showInfoWindow();
							}									
						}
					};
					icc.execute();
				}
				return false;
			}
		});

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {

			}


		});

		// The camera centres on the user's position, not on the route's bounds, since the route is
		// not known yet.
		if(!isRouteMapZoomed)
		{		

			cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(myLat, myLng)).zoom(12).build();

			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			isRouteMapZoomed = true;
		}

		directionList = (ListView) findViewById(R.id.directionList);


		// Called last so the ad appears over the already built map screen.
		SharedData.interstitalAd(findRouteActivity,findRouteContext);


	}



	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Closes the session opened in onCreate; onStart does not reopen it.
		FlurryAgent.onEndSession(this);
	}


	

	/**
	 * Runs the success path: hides the spinner and fills the list from
	 * GMapV2Direction.listDirectionText. Sets distance and duration from the same class's static
	 * strings, then draws a 10-pixel polyline in the accent colour through the points in order. An
	 * empty list still yields an empty polyline.
	 */
	public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
		if (progressBar == null || googleMap == null) return;
		progressBar.setVisibility(View.INVISIBLE);
		findRouteAdapter = new FindRouteAdapter(findRouteContext, GMapV2Direction.listDirectionText);
		directionList.setAdapter(findRouteAdapter);
		distanceText.setText(GMapV2Direction.distance);
		durationText.setText(GMapV2Direction.duration);
		PolylineOptions rectLine = new PolylineOptions().width(10).color(getResources().getColor(R.color.accentColor));

		for(int i = 0 ; i < directionPoints.size() ; i++) 
		{          
			rectLine.add(directionPoints.get(i));
		}
		googleMap.addPolyline(rectLine);


	}
	/**
	 * Failure path: the same error string is shown both as a long toast and in the persistent
	 * error text.
	 */
	public void errorFindingRoute() {
		if (progressBar == null) return;
		Toast.makeText(findRouteActivity, UtilData.getNameFromStringFile(findRouteContext, R.string.find_route_error) , Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.INVISIBLE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(UtilData.getNameFromStringFile(findRouteContext, R.string.find_route_error));
	}
	/**
	 * Builds the string map GetDirectionsAsyncTask expects; each double becomes text through
	 * String.valueOf, e.g. 12.5 becomes "12.5". The mode is passed through as given ("driving"
	 * from onCreate).
	 */
	public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode )
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_current_lat", String.valueOf(fromPositionDoubleLat));
		map.put("user_current_long", String.valueOf(fromPositionDoubleLong));
		map.put("destination_lat", String.valueOf(toPositionDoubleLat));
		map.put("destination_long", String.valueOf(toPositionDoubleLong));
		map.put("directions_mode", mode);

		// The task is given this activity and runs on the default serial AsyncTask executor.
		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this);
		asyncTask.execute(map);      	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_members, menu);
		
	    MenuItem menuItem = menu.findItem(R.id.notification);
	    // Refresh is hidden on this screen while the shared menu resource still declares it.
	    menu.findItem(R.id.action_refresh).setVisible(false);
	    
	    // setActionView returns the item, whose action view is cast to RippleView, so the badge
	    // layout's root must be a RippleView.
	    RippleView rippleView = (RippleView) MenuItemCompat.setActionView(menuItem, view).getActionView();
	    noticationCount = (TextView) rippleView.findViewById(R.id.actionbar_notifcation_textview);

		RelativeLayout.LayoutParams tvLayoutParams=(RelativeLayout.LayoutParams) noticationCount.getLayoutParams();
		// Both dimensions are taken from screen width so the red dot stays square.
		tvLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		// The stored count is written first; UtilData.setNotificationCount then updates the same
		// view.
		noticationCount.setText(""+sharedStorage.getIsNotificationCount());
	    UtilData.setNotificationCount(findRouteContext, noticationCount);

        return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {

		

		case R.id.sos:
		{

			// With SOS enabled the SOS screen opens directly; otherwise the flag in MainActivity
			// is raised and a dialog with a settings action is shown.
			if(sharedStorage.getSOSStatus())
			{
				Intent intent = new Intent(findRouteActivity, SackingActivity.class);
				startActivity(intent);
			}	
			else
			{
				Bundle locationServicesEnabled=new Bundle();
				locationServicesEnabled.putBoolean("locationServicesEnabled", false);
				FragmentManager fm=getSupportFragmentManager();
				String heading=UtilData.getNameFromStringFile(findRouteContext, R.string.sos_service_disabled_heading);
				String message=UtilData.getNameFromStringFile(findRouteContext, R.string.sos_service_disabled_message);
				MainActivity.isSosActivityOpen=true;
				LocationProviderDialog locationProviderDialog=new LocationProviderDialog(mainActivity, heading,message,UtilData.getNameFromStringFile(findRouteContext, R.string.settings_tag));
				locationProviderDialog.show(fm, "locationProviderDialog");
			}			

		}			
		// Consumes the SOS item; all other ids fall to the superclass.
		return true;

		default:
			break;

		}


		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onDestroy() {
		// The static fields are cleared only while they still belong to this instance.
		if (progressBar == findViewById(R.id.findRouteProgressBar)) {
			progressBar = null;
			googleMap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
	@Override
	protected void onResume() {
		// noticationCount is assigned only in onCreateOptionsMenu, so this passes whatever that
		// method last set, or null before it has run.
		UtilData.setNotificationCount(findRouteContext, noticationCount);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	
	
}
