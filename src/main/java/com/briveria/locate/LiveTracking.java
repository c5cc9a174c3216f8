/*
 * Shows one tracked person's live location on a map and refreshes it from the server every 30
 * seconds while the screen is in the foreground. onCreate sizes the header views from screen
 * percentages and reads the mobile, name, tag and starting coordinates from the intent extras;
 * setUpMap then places a single marker. onResume checks connectivity and starts a timer whose task
 * posts to a Handler and calls FetchFriendLocation. The Volley response goes to parseLocation,
 * which updates the name, initials and picture, and passes the fix to receiveFriendLocation to
 * move the marker and set the last-update label. onPause and onDestroy stop the timer and unbind
 * the location service, and isDataFetched keeps a new request from starting while one is pending.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.adapters.CustomInfoWindowAdapter;
import com.briveria.customview.RippleView;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.GetAddressTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.TransparentSupportMapFragment;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTracking extends ActionBarActivity {
	GoogleMap googleMap;
	/**
	 * Static and reassigned by both the recentre button and the first-fix zoom, so it holds the
	 * last camera target built here, not the live camera state.
	 */
	public static CameraPosition cameraPosition;
	CustomTextView nameLabel;
	static TextView lastUpdate;
	CustomTextView userNameText;
	String mobile="";
	String tag="";
	String name="";
	/**
	 * Static, so it is shared by every instance of this screen; onCreate and onBackPressed reset
	 * it to false, and receiveFriendLocation sets it to true after the first camera jump.
	 */
	public static boolean isFriendMapZoomed=false;
	/**
	 * True when no fetch is in flight. FetchFriendLocation clears it and both Volley listeners set
	 * it back, so a timer tick that arrives while a request is pending sends nothing.
	 */
	boolean isDataFetched=true;
	/**
	 * Holds the bindService result from onResume and is cleared after unbindService, so unbind
	 * runs only after a bind that returned true.
	 */
	boolean isFriendActivityBounded=false;
	/**
	 * True while the profile panel is hidden; the fullscreen button toggles it, and the back key
	 * restores the panel before it lets the screen close.
	 */
	boolean isFullscreenView=false;
	/**
	 * Set only once the connection delivers the binder; null before that and after a disconnect.
	 */
	private LocationService s;
	/**
	 * Starting coordinates from the intent extras. If both are 0.0, setUpMap treats that as no
	 * initial fix.
	 */
	Double lat=0.0,lng=0.0;
	ProgressBar progressBar;
	static Button myLocation;
	RelativeLayout profilePicLayout,mainProfileLayout;
	static RelativeLayout myLocationButtonView;
	ImageView profilePic;
	RelativeLayout fullscreenButtonLayout;
	ImageView fullscreenButtonImg;
	SharedStorage sharedStorage;
	Activity activity;
	/**
	 * The single marker for the tracked person; setUpMap creates it, and every fetch result later
	 * moves, hides or shows it.
	 */
	Marker friendsMarker;
	/**
	 * The timer and its task are both non-null while polling runs; onResume starts polling only
	 * when both are null, and onPause and onDestroy cancel both and set them to null.
	 */
	Timer timer;
	TimerTask doAsynchronousTask;
	Context context;
	/**
	 * Extra pixels added to the profile frame beyond the picture size, giving a border around the
	 * picture.
	 */
	int lineSize=0;
	Toolbar toolbar;

	TextView noticationCount;
	View view;
	MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_tracking);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);// full screen
		toolbar = (Toolbar)findViewById(R.id.liveTrackingToolbar);
		ViewGroup.LayoutParams mToolBarParams = toolbar.getLayoutParams();
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		toolbar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolbar);

		// This local shadows the LocationService field s, but only inside onCreate; the toolbar's
		// navigation spinner is not used on this screen.
		Spinner s = (Spinner)toolbar.findViewById(R.id.spinner_nav);
		s.setVisibility(View.GONE);

		sharedStorage=SharedStorage.getInstance(getApplicationContext());
		activity=this;
		context=this;
		mainActivity=new MainActivity();
		LayoutInflater mInflater = (LayoutInflater) context  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The badge view inflated here is attached as the notification item's action view in
		// onCreateOptionsMenu; its click listener opens the notification list.
		view = mInflater.inflate(R.layout.actionbar_badge_layout,(ViewGroup) activity.findViewById(R.id.badgeLayout));


		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,NotificationListActivity.class);
				startActivity(i);

			}
		});
		UtilData.initData(activity);
		// The density is truncated to an int before it is used: 0.75 gives 0, so the first branch
		// sets 5; 1.5 gives 1 * 5 = 5; 3.0 gives 15.
		float density=getResources().getDisplayMetrics().density;
		if ((int)density<1) {
			lineSize=5;

		}else {
			lineSize= (int) density*5;
		}
		// The analytics session started here is ended in onStop; the event carries name, gender
		// and birth date from stored preferences.
		FlurryAgent.onStartSession(this);
		Map <String,String> articleParams = new HashMap<String,String>();

		articleParams.put("Name",sharedStorage.getName());
		articleParams.put("User_Gender",sharedStorage.getGender());
		articleParams.put("User_DOB",sharedStorage.getDOB());
		FlurryAgent.logEvent("LIVE_TRACKING", articleParams);

		String fontPath="fonts/centurygothic.ttf";
		Typeface.createFromAsset(getAssets(), fontPath);

		progressBar=(ProgressBar)findViewById(R.id.locateAllProgressBar);
		// The toast and spinner stay up until the first fix; receiveFriendLocation's first-zoom
		// branch or any parseLocation outcome hides the progress bar.
		Toast.makeText(getApplicationContext(),UtilData.getNameFromStringFile(context,R.string.locating),Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.VISIBLE);
		mainProfileLayout=(RelativeLayout)findViewById(R.id.profileLayout);
		RelativeLayout.LayoutParams mainProfileLayoutParams=(RelativeLayout.LayoutParams)mainProfileLayout.getLayoutParams();
		mainProfileLayout.setLayoutParams(mainProfileLayoutParams);


		profilePicLayout=(RelativeLayout)findViewById(R.id.profilePicLayout);
		RelativeLayout.LayoutParams profilePicLayoutParams=(RelativeLayout.LayoutParams)profilePicLayout.getLayoutParams();
		// The frame is 20 percent of the screen width plus lineSize, and the picture inside it is
		// 20 percent without it. For example, a width of 1080 at density 3 gives a 231 px frame
		// around a 216 px picture.
		profilePicLayoutParams.width=20*SharedData.getScreenWidth(this)/100+lineSize;
		profilePicLayoutParams.height=20*SharedData.getScreenWidth(this)/100+lineSize;
		profilePicLayoutParams.topMargin=3*SharedData.getScreenHeight(this)/100;
		profilePicLayoutParams.bottomMargin=3*SharedData.getScreenHeight(this)/100;
		profilePicLayoutParams.leftMargin=5*SharedData.getScreenWidth(this)/100;
		profilePicLayout.setLayoutParams(profilePicLayoutParams);
		profilePic=(ImageView)findViewById(R.id.profilePic);
		RelativeLayout.LayoutParams profilePicParams=(RelativeLayout.LayoutParams)profilePic.getLayoutParams();
		profilePicParams.width=20*SharedData.getScreenWidth(this)/100;
		profilePicParams.height=20*SharedData.getScreenWidth(this)/100;
		profilePic.setLayoutParams(profilePicParams);
		// The picture stays hidden until an image finishes loading in UpdateProfilePic; until then
		// the initials in nameLabel show instead.
		profilePic.setVisibility(View.GONE);


		nameLabel=(CustomTextView)findViewById(R.id.nameLabel);
		lastUpdate=(CustomTextView)findViewById(R.id.lastUpdate);
		RelativeLayout lastUpdateLayout=(RelativeLayout)findViewById(R.id.lastUpdateLayout);
		RelativeLayout.LayoutParams lastUpdateParams =(RelativeLayout.LayoutParams)lastUpdateLayout.getLayoutParams();
		lastUpdateParams.leftMargin=6*SharedData.getScreenWidth(activity)/100;
		lastUpdateParams.topMargin=6*SharedData.getScreenHeight(activity)/100;
		lastUpdateLayout.setLayoutParams(lastUpdateParams);

		userNameText=(CustomTextView)findViewById(R.id.userNameText);
		RelativeLayout.LayoutParams userNameTextParams=(RelativeLayout.LayoutParams)userNameText.getLayoutParams();
		userNameTextParams.leftMargin=6*SharedData.getScreenWidth(activity)/100;
		userNameText.setLayoutParams(userNameTextParams);


		fullscreenButtonLayout =(RelativeLayout)findViewById(R.id.fullscreenButtonLayout);
		fullscreenButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFullscreenView){
					fullscreenButtonImg.setBackgroundResource(R.drawable.exitscreen);
					isFullscreenView=true;
					mainProfileLayout.setVisibility(View.GONE);
				}else{
					fullscreenButtonImg.setBackgroundResource(R.drawable.fullscreen);
					isFullscreenView=false;
					mainProfileLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		fullscreenButtonImg=(ImageView)findViewById(R.id.fullscreenButtonImg);
		myLocation=(Button)findViewById(R.id.myLocationButton);
		myLocationButtonView=(RelativeLayout)findViewById(R.id.myLocationButtonView);
		// The recentre button stays invisible until receiveFriendLocation makes the first camera
		// jump.
		myLocationButtonView.setVisibility(View.INVISIBLE);
		myLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The marker's position is the latest fix applied by receiveFriendLocation, so
				// this recentres on the newest location.
				cameraPosition = new CameraPosition.Builder()
						.target(friendsMarker.getPosition())      // Centres the map on the friend's marker
						.zoom(googleMap.getCameraPosition().zoom)  // Keeps the current zoom
						.build(); 
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			}
		});


		// If there are no extras, mobile, name and tag stay empty and lat and lng stay 0.0.
		// Bundle.getDouble also returns 0.0 for a missing key, so no initial placement happens.
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			mobile = b.getString("mobile");
			name=b.getString("name");
			userNameText.setText(name);
			tag=b.getString("tag");
			nameLabel.setText(tag);
			lat=b.getDouble("lat");
			lng=b.getDouble("lng");


		}
		// The flag is reset here so this instance zooms on its own first fix, even if an earlier
		// screen left the static flag set to true.
		isFriendMapZoomed=false;
		// The map is set up after the extras are read because it uses lat, lng and tag.
		setUpMap();

		SharedData.interstitalAd(activity, context);

	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_members, menu);
        MenuItem notification = menu.findItem(R.id.notification);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        // The refresh action is hidden because this screen refreshes on its own timer.
        refresh.setVisible(false);
        RippleView r = (RippleView) MenuItemCompat.setActionView(notification, view).getActionView();
        noticationCount=(TextView) r.findViewById(R.id.actionbar_notifcation_textview);
        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount
                .getLayoutParams();
        // The badge count is a square whose side is 6 percent of the screen width, showing the
        // stored count before UtilData updates it.
        tvLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 6);
        tvLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 6);
        noticationCount.setLayoutParams(tvLayoutParams);
        noticationCount.setBackgroundResource(R.drawable.red_dot2);
        noticationCount.setText(sharedStorage.getIsNotificationCount() + "");
        UtilData.setNotificationCount(context, noticationCount);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnValue;


        switch (id) {
            case R.id.sos:

                // When SOS is enabled, the SOS screen opens directly; otherwise a dialog built
                // from the disabled-service strings is shown, after the static isSosActivityOpen
                // flag on MainActivity is set.
                if(sharedStorage.getSOSStatus()) {
                    Intent i = new Intent(activity, SackingActivity.class);
                    startActivity(i);
                }else{

                    Bundle bundle=new Bundle();
                    bundle.putBoolean("locationServicesEnabled", false);

                    FragmentManager  fm = getSupportFragmentManager();
                    String heading=UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_heading);
                    String message=UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_message);
                    MainActivity.isSosActivityOpen=true;
                    LocationProviderDialog ld=new LocationProviderDialog(mainActivity,heading,message,UtilData.getNameFromStringFile(context, R.string.settings_tag));
                    ld.show(fm, "locationProviderDialog");

                }

                returnValue = true;

                break;
            default:

                // Any other item goes to the default handling, and its result is returned
                // unchanged.
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

	@Override
	public void onBackPressed() {
		// The first back press only leaves fullscreen; a second one cancels pending RealTimeTrack
		// requests, clears the zoom flag and closes the screen.
		if(isFullscreenView){
			fullscreenButtonImg.setBackgroundResource(R.drawable.fullscreen);
			isFullscreenView=false;
			mainProfileLayout.setVisibility(View.VISIBLE);
		}else{
			AppController.getInstance().getRequestQueue().cancelAll("RealTimeTrack");
			isFriendMapZoomed=false;
			super.onBackPressed();
		}
	}

	public void setUpMap() {

		TransparentSupportMapFragment mapFragment=(TransparentSupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		googleMap=mapFragment.getMap();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The marker is added at the extras' coordinates with an empty title and snippet;
		// AddMarker then gets the marker, the tag and two drawables.
		friendsMarker = googleMap.addMarker(new MarkerOptions()
		.title("")
		.snippet("")
		.position(new LatLng(lat,lng)));

		new AddMarker(friendsMarker,tag,this,R.drawable.marker_me,R.drawable.propic); // for custom asset

		// Only a nonzero pair counts as a real fix; the empty date string makes the label read
		// "Location not updated yet".
		if(lat!=0.0 && lng !=0.0){
			receiveFriendLocation(lat, lng,"");
		}
		googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(LiveTracking.this));
		// A tap shows the marker's address in its info window: the title first shows a fetching
		// message, then either GetAddressTask's result or a no-internet message.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Geocoder.isPresent exists only from API 9, so the SDK check guards the call on
				// older devices.
				if ((Build.VERSION.SDK_INT >= 9 && !Geocoder.isPresent())) {
					// No geocoder is present. Issue an error message
					Toast.makeText(getApplicationContext(), "Geocoder Not Available",Toast.LENGTH_LONG).show();
					friendsMarker.setTitle("Geocoder not available on your device.");
				} else {
					InternetConnectionCheck asg = new InternetConnectionCheck(getApplicationContext()) {

						@Override
						public void beforeCheck() {
							friendsMarker.setTitle(UtilData.getNameFromStringFile(context, R.string.fetching_address));
							friendsMarker.showInfoWindow();

						}

						@Override
						public void afterCheck(Boolean isConnected) {
							if(isConnected){
								// THREAD_POOL_EXECUTOR lets the address lookup run alongside other
								// AsyncTasks instead of queuing behind them on the serial
								// executor.
								new GetAddressTask(getApplicationContext(),friendsMarker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, friendsMarker.getPosition()); 
							}
							else
							{
								friendsMarker.setTitle(UtilData.getNameFromStringFile(context, R.string.no_internet));		
								friendsMarker.showInfoWindow();    		
							}

						}
					};
					asg.execute();
				}

				// Returning false keeps the map's default tap behaviour, which centres on the
				// marker and opens its info window.
				return false;
			}
		});


	}

	public void UpdateProfilePic(String img){

		// The built-in profile drawable is shown while loading, for an empty URI and on failure.
		// Loaded bitmaps are centre-cropped to a square 30 percent of the screen width, such as
		// 324 px on a 1080 px screen, then rounded by AddMarker.
		DisplayImageOptions options= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.propic) 
		.showImageForEmptyUri(R.drawable.propic) 
		.showImageOnFail(R.drawable.propic) 
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.postProcessor(new BitmapProcessor() {

			@Override
			public Bitmap process(Bitmap bmp) {
				return  AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp, 30*SharedData.getScreenWidth(activity)/100, 30*SharedData.getScreenWidth(activity)/100));

			}
		})
		.build();
		// An empty URL leaves the initials showing; once an image loads, the picture replaces the
		// initials label.
		if(!img.equals("")){
			SharedData.imageLoader.displayImage(img, profilePic,options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
					profilePic.setVisibility(View.VISIBLE);
					nameLabel.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * On connect, the service is taken from the binder and the bound flag is set. On disconnect
	 * only s is cleared, so the flag stays true and onPause still unbinds.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			LocationService.MyBinder b = (LocationService.MyBinder) binder;
			s = b.getService();
			isFriendActivityBounded=true;


		}

		// This method is invoked when the connection with the service is disconnected
		@Override
		public void onServiceDisconnected(ComponentName className) {
			s = null;

		}
	};
	@Override
	protected void onDestroy() {
		// This repeats the onPause teardown; its null and flag checks make it do nothing when
		// onPause has already run.
		if(timer!=null && doAsynchronousTask!=null){
			timer.cancel();
			doAsynchronousTask.cancel();
			timer=null;
			doAsynchronousTask=null;
		}
		if(isFriendActivityBounded)
		{
			unbindService(mConnection);
			isFriendActivityBounded=false;
		}
		// Clearing the map makes the null check in receiveFriendLocation skip camera moves for any
		// late callback.
		googleMap=null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(timer!=null && doAsynchronousTask!=null){
			timer.cancel();
			doAsynchronousTask.cancel();
			timer=null;
			doAsynchronousTask=null;
		}
		if(isFriendActivityBounded)
		{
			unbindService(mConnection);
			isFriendActivityBounded=false;
		}
		super.onPause();
	}	



	@Override
	protected void onResume() {
		// CHECKING THE NOTIFICATION

		UtilData.setNotificationCount(context, noticationCount);

		// The connectivity check runs asynchronously. When connected, polling starts only if it is
		// not already running; when offline, the internet dialog is shown.
		InternetConnectionCheck  asg=new InternetConnectionCheck (getApplicationContext()) {

			@Override
			public void beforeCheck() {

			}

			@Override
			public void afterCheck(Boolean isConnected) {
				if(isConnected){
					if(timer==null && doAsynchronousTask==null)
						callAsynchronousTask();
				}
				else
				{
					FragmentManager  fm = getSupportFragmentManager();
					InternetDialog i=new InternetDialog();
					i.show(fm, "internetDialog");

				}

			}
		};
		asg.execute();

		Intent intent = new Intent(this, LocationService.class);
		// Paired with the unbindService in onPause. isFriendActivityBounded records whether the
		// bind call succeeded.
		isFriendActivityBounded=bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// This ends the analytics session begun in onCreate.
		FlurryAgent.onEndSession(this);
	}

	public void callAsynchronousTask() {
		// The Handler belongs to the looper of the thread that calls this method. Each tick posts
		// to it, so the request and view updates run there rather than on the Timer's own thread.
		final Handler handler = new Handler();
		timer = new Timer();
		doAsynchronousTask = new TimerTask() {       
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {  

						if(isDataFetched){

							// The mobile number is appended as an encoded query parameter on the
							// real-time location endpoint.
							String URL=Uri.parse(SharedData.SERVER_LINK+"GetUserRealTimeLocation.php?").buildUpon()
						               .appendQueryParameter("mobile",mobile)
						               .build().toString();

						      // The "RealTimeTrack" tag is the one that the cancelAll calls in
						      // onBackPressed, the error listener and parseLocation target.
						      FetchFriendLocation(URL, "RealTimeTrack");
						}
					}
					
				});
			}
		};
		// A delay of 0 makes the first fetch happen at once; later runs follow at a fixed
		// interval.
		timer.schedule(doAsynchronousTask, 0, 30000); // execute every 30000 ms (30 s)
	}

	// json request for friend location

	public void FetchFriendLocation(String Url, String tag) {
		// The flag is cleared before the request is queued; both the response and the error
		// listener set it back to true.
		isDataFetched=false;
		final String getFriendsData=tag;
		final String url=Url;
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("VOLLEY ARRAY", response.toString());
				isDataFetched=true;
				parseLocation(response,getFriendsData);	

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("VOLLEY ARRAY", "Error: " + error.getMessage());
				// On error the marker is hidden and fetching is re-enabled, so the next tick tries
				// again.
				hideMarker();
				isDataFetched=true;
				AppController.getInstance().getRequestQueue().cancelAll("RealTimeTrack");
				Toast.makeText(getApplicationContext(),UtilData.getNameFromStringFile(context,R.string.live_tracking_error) , Toast.LENGTH_LONG).show();
			}
		});

		int socketTimeout = 30000;//30 seconds
		// The policy allows one retry, and a multiplier of 1.0 doubles the timeout for it: 30 s,
		// then 60 s. A request can therefore stay pending across several ticks, and isDataFetched
		// skips those ticks.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,1,1.0f);

		req.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(req,getFriendsData);
	}

	public void parseLocation(JSONArray response,String tag){
		// Once one response arrives, any other queued requests with the same tag are dropped.
		AppController.getInstance().getRequestQueue().cancelAll("RealTimeTrack");
		try {
			// Only the first element is read; an empty array throws a JSONException, which hides
			// the marker and shows the error toast.
			JSONObject object=response.getJSONObject(0);
			// Code 200 applies the fix, 102 hides the marker without a toast, and any other code
			// hides it and shows the error toast.
			if (object.getInt("response") == 200) {
				progressBar.setVisibility(View.GONE);
				// Non-numeric coordinates throw a NumberFormatException, which the general catch
				// handles in the same way as a bad response.
				Double lat=Double.parseDouble(object.getString("lat"));
				Double lon=Double.parseDouble(object.getString("lon"));
				final String img=object.getString("image");
				String fname=object.getString("fname");
				String lname=object.getString("lname");
				userNameText.setText(fname+" "+lname);
				// The initials are the first letter of each name, so "Ab" and "Cd" give "AC". An
				// empty name throws and is handled by the general catch.
				String s=""+fname.charAt(0)+lname.charAt(0);
				nameLabel.setText(s);
				String date=object.getString("date");
				receiveFriendLocation(lat, lon,date);

				if(!img.equals("")){
					// The image load is posted to the UI thread queue rather than started inside
					// the response callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UpdateProfilePic(img);

						}
					});

				}else{
					profilePic.setVisibility(View.GONE);
					nameLabel.setVisibility(View.VISIBLE);
					
				}

			}

			else if(object.getInt("response") == 102){
				hideMarker();
				progressBar.setVisibility(View.GONE);
			}

			else{

				hideMarker();
				progressBar.setVisibility(View.GONE);

				Toast.makeText(getApplicationContext(),UtilData.getNameFromStringFile(context,R.string.live_tracking_error), Toast.LENGTH_LONG).show();

			}

		} catch (JSONException je) {
			je.printStackTrace();


			hideMarker();
			progressBar.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),UtilData.getNameFromStringFile(context,R.string.live_tracking_error) , Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			e.printStackTrace();
			hideMarker();
			progressBar.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context,R.string.live_tracking_error) , Toast.LENGTH_LONG).show();
		}



	}


	public void receiveFriendLocation(double lat,double lng,String lastUpdatedText){


		// The marker is shown again on every fix, undoing any hideMarker from an earlier failed
		// fetch.
		unHideMarker();
		friendsMarker.setPosition(new LatLng(lat, lng));
		// The camera jumps to the friend at zoom 16 only on the first fix. Later fixes move just
		// the marker, so the user's own panning and zooming are kept. The flag is static; onCreate
		// and onBackPressed reset it.
		if(isFriendMapZoomed==false && googleMap!=null){
			progressBar.setVisibility(View.INVISIBLE);

			cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(lat, lng))      // Sets the center of the map to the friend's location
			.zoom(16)  // Sets the zoom
			.build();                   // Creates a CameraPosition from the builder

			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			myLocationButtonView.setVisibility(View.VISIBLE);
			isFriendMapZoomed=true;
		}


		// An empty date, as passed by setUpMap, shows the fixed message instead of a timestamp.
		if(lastUpdatedText.equals(""))
			lastUpdate.setText("Location not updated yet");
		else
			lastUpdate.setText(lastUpdatedText);

	}

	public void unHideMarker(){
		friendsMarker.setVisible(true);
	}
	public void hideMarker(){
		friendsMarker.setVisible(false);
	}

}
