/*
 * Shows one friend's profile: a toolbar with a side drawer, a two-page tab pager, a bottom bar of
 * four actions and a round profile picture. onCreate works out a border size and calls initView.
 * initView wires the listeners, copies the friend's name, mobile and tag from the launching intent
 * into static fields, and ends in setUpView, which sizes the views. After a connectivity check,
 * setUpView starts GetUserProfileDetail. That task fetches the friend's picture URL and last
 * location, rebuilds the stored chat into listMessages, then starts the first-run walkthrough and
 * passes the messages to FriendsChatFragment. onResume binds LocationService, whose instance the
 * share-location button needs, and onNewIntent repeats the load for the friend named in a new
 * intent.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.maps.model.LatLng;
import com.briveria.adapters.FriendsTabsPagerAdapter;
import com.briveria.adapters.NavDrawerListAdapter;
import com.briveria.customview.RippleView;
import com.briveria.database.LocatePrivateChat;
import com.briveria.fragments.FriendLocationFragment;
import com.briveria.fragments.FriendsChatFragment;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.Message;
import com.briveria.others.NavDrawerItem;
import com.briveria.others.ShareLocationOfMemberDialog;
import com.briveria.tabs.SlidingTabLayout;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * The activity keeps the friend's identity in public static fields, so a second instance
 * overwrites what the first one stored.
 */
public class FriendsProfile_new extends ActionBarActivity {
	Toolbar mToolBar;
	ImageView profilePic, nearByIcon, wruIcon, shareLocationIcon , getRouteIcon;
	/**
	 * Set in onCreate, so the static getLocation and any other static reader reach the most
	 * recently created instance.
	 */
	public static Activity activity;
	public static Context context;
	public static FragmentManager fragmentManager;
	RelativeLayout profilePicLayout, bottomBarLayout;
	CustomTextView userName, title, title1, title2, drawerlabel, des , des1;
	RippleView nearByBtn, wruBtn, shareLocationBtn, getRouteBtn;
	SlidingTabLayout mTab;
	private ViewPager mPager;
	/**
	 * Set to true just before the share dialog opens and never set back to false in this class.
	 */
	public static boolean isShareLocationOfMember=false;
	DrawerLayout drawerLayout;
	RelativeLayout drawerView;
	MainActivity mainActivity;
	TextView noticationCount;
	View view;

	/**
	 * Parallel to icons; index 0 and 1 must match LIVE_TRACKING and TIMELINE in SliderItemOnClick,
	 * because clicks are dispatched by row position.
	 */
	private String[] mDrawerTitles = { "Track Me", "Timeline" };
	private int[] icons = { R.drawable.livetracking, R.drawable.friendtimeline };

	private ListView mDrawerList;

	private ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

	private NavDrawerListAdapter adapter;
	SharedStorage sharedStorage;

	public ShowcaseView showcaseView;
	Typeface tf;
	LoadingDialog loadingDialog;
	RelativeLayout.LayoutParams paramsTitle, paramsDes, paramsTitle1,
			paramsDes1;
	LocatePrivateChat locatePrivateChat;
	DisplayImageOptions options;
	private List<Message> listMessages;

	/**
	 * Pixels taken off the profile image's width and height so that it sits inside its container;
	 * derived from screen density in onCreate.
	 */
	int lineSize =0;
	/**
	 * True when the launching intent carries push=true; onBackPressed then relaunches MainActivity
	 * instead of going back normally.
	 */
	boolean push=false;
	/**
	 * Empty until intent extras or a successful load replace them; an empty imagepath makes
	 * UpdateProfilePic show the tag label instead of a picture.
	 */
	public static String name = "", tag = "", mobile = "", imagepath = "";

	public LocationService locationService;
	
	/**
	 * Current step of the bottom-bar walkthrough (1 to 3); the click handler in drawShowCase
	 * advances it and wraps it back to 1 after the last step.
	 */
	public  int counter=1;
	/**
	 * Becomes true only once the service connection reports a connection; onDestroy unbinds only
	 * when it is true.
	 */
	boolean isFriendActivityBounded= false;
	/**
	 * Receives the LocationService binding requested in onResume; until onServiceConnected runs,
	 * locationService stays null and the share button does nothing.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			LocationService.MyBinder b = (LocationService.MyBinder) binder;
			locationService = b.getService();
			isFriendActivityBounded=true;
		}

		public void onServiceDisconnected(ComponentName className) {
			// The bound flag stays true here, so onDestroy still unbinds the connection after the
			// service disconnects.
			locationService = null;
		}
	};
	public ShowcaseView showcaseView2;
	/**
	 * Reused by several click handlers; each one overwrites it before calling startActivity.
	 */
	Intent intent = null;
	/*********************************************
	 * OnCreate()
	 ********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_profile_new);
		SlidingTabLayout.tabIconIndex = 2;

		fragmentManager = getSupportFragmentManager();
		// Both statics must be set before getAssets is called below and before initView, which
		// passes them to adapters and dialogs.
		context = this;
		activity = this;
		mainActivity = new MainActivity();
		String fontPath = "fonts/centurygothic.ttf";
		tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
		FlurryAgent.onStartSession(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This badge view is installed as the notification menu item's action view in
		// onCreateOptionsMenu.
		view = (View) mInflater.inflate(R.layout.actionbar_badge_layout,
				(ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badge opens the notification list only after walkthrough flag 8 is set, so
				// it stays inert until the drawer walkthrough is done.
				if (sharedStorage.getDrawInstructionCompleted(8)) {
					Intent i = new Intent(context,
							NotificationListActivity.class);
					startActivity(i);
				}
			}
		});
		listMessages = new ArrayList<Message>();
		UtilData.initData(activity);
		// sharedStorage has to be assigned before initView, which reads it for analytics and
		// button checks.
		sharedStorage = SharedStorage.getInstance(context);
		locatePrivateChat = new LocatePrivateChat(context);
		// The density is truncated to an int and multiplied by 5, with a floor of 5. For example,
		// 0.75 gives 5, 1.5 gives 5, 2.0 gives 10 and 2.625 gives 10.
		float density = ((Activity) context).getResources().getDisplayMetrics().density;
		if((int)density < 1){
			lineSize = 5;
		} else {
			lineSize = ((int)density) * 5 ;
		}
		// initView ends by calling setUpView, which uses lineSize, so the border size must be
		// computed first.
		initView();
		SharedData.interstitalAd(activity, context);

		// Each time the drawer finishes opening, drawShowCaseView runs. It only builds its overlay
		// while flag 8 is unset and flag 2 is set, which is the state the last bottom-bar
		// walkthrough step leaves when it opens the drawer.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
				drawShowCaseView();
			}

			@Override
			public void onDrawerClosed(View arg0) {
			}
		});
	}
	/**
	 * Builds the drawer walkthrough overlay around the icon of drawer row 0 and adds its own title
	 * and description views. The Continue button hides the overlay and sets flag 8; until that
	 * happens, every drawer opening builds a new overlay.
	 */
	public void drawShowCaseView() {
		if (!sharedStorage.getDrawInstructionCompleted(8)) {
			if (sharedStorage.getDrawInstructionCompleted(2)) {
				// Row 0 of the drawer list is the first entry added in initView; the row must
				// already be laid out for its icon to be found.
				showcaseView2 = new ShowcaseView.Builder(activity, true)
						.setTarget(
								new ViewTarget(UtilData.getViewByPosition(0,
										mDrawerList).findViewById(R.id.icon)))
						.setContentTitle("").setContentText("")
						.setStyle(R.style.CustomShowcaseTheme2).build();
				// The id is set so that the description can be positioned below this title with a
				// BELOW rule.
				title2 = new CustomTextView(context);
				title2.setId(R.id.TextTitle1);
				title2.setGravity(Gravity.CENTER);
				title2.setTypeface(tf);
				title2.setText(UtilData.getNameFromStringFile(context,
						R.string.Track_Me));
				title2.setTextColor(getResources().getColor(
						R.color.bottomColor));
				title2.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
				 paramsTitle1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsTitle1.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				paramsTitle1.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				paramsTitle1.topMargin = UtilData.getPercent(
						UtilData.screenHeigth, 60);
				title2.setLayoutParams(paramsTitle1);
				showcaseView2.addView(title2);

				des1 = new CustomTextView(context);
				des1.setId(R.id.TextDes1);
				des1.setGravity(Gravity.CENTER);
				des1.setTypeface(tf);
				des1.setText(UtilData.getNameFromStringFile(context,
						R.string.Track_Me_Description));
				des1.setTextColor(getResources()
						.getColor(R.color.textColor));
				des1.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
				paramsDes1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsDes1.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				// Uses R.id.TextTitle1, the id given to title2 above, to stack the description
				// under the title.
				paramsDes1.addRule(RelativeLayout.BELOW, R.id.TextTitle1);
				paramsDes1.topMargin = UtilData.getPercent(
						UtilData.screenHeigth, 2);
				des1.setLayoutParams(paramsDes1);
				showcaseView2.addView(des1);

				showcaseView2.setButtonText("Continue");
				// The button size and position are computed from the screen fields and applied
				// through setButtonPosition, near the bottom-right area of the screen.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						UtilData.getPercent(UtilData.screenWith, 30),
						UtilData.getPercent(UtilData.screenHeigth, 7));
				params.leftMargin = UtilData.getPercent(UtilData.screenWith,
						68);
				params.topMargin = UtilData.getPercent(UtilData.screenHeigth,
						92);
				showcaseView2.setButtonPosition(params);
				// Hiding the overlay and then storing flag 8 keeps later drawer openings from
				// showing this walkthrough again.
				showcaseView2.overrideButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showcaseView2.hide();
						sharedStorage.setDrawInstructionCompleted(8, true);
					}
				});
			}
		}
	}

	/**
	 * Finds and configures every view, reads the friend's data from the intent, logs the profile
	 * view, builds the image options and finally calls setUpView. It must run after setContentView
	 * and after sharedStorage is set.
	 */
	public void initView() {

		mToolBar = (Toolbar) findViewById(R.id.friendsProfileToolbar);

		ViewGroup.LayoutParams mToolBarParams = (android.view.ViewGroup.LayoutParams) mToolBar
				.getLayoutParams();

		// The toolbar height is set as a share of the screen height instead of the layout's own
		// value.
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		mToolBar.setLayoutParams(mToolBarParams);

		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The drawer icon replaces the up arrow; the navigation click listener set further down
		// toggles the drawer instead of navigating up.
		mToolBar.setNavigationIcon(R.drawable.drawer);

		final Spinner spinner = (Spinner) mToolBar
				.findViewById(R.id.spinner_nav);
		spinner.setVisibility(View.GONE);

		drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);

		drawerView = (RelativeLayout) findViewById(R.id.drawerView);

		mPager = (ViewPager) findViewById(R.id.friendsProfile_pager);
		// The pager uses the static fragmentManager assigned in onCreate.
		mPager.setAdapter(new FriendsTabsPagerAdapter(fragmentManager, this));

		mTab = (SlidingTabLayout) findViewById(R.id.friendsProfileTabBar);
		mTab.setDistributeEvenly(true);
		mTab.setCustomTabView(R.layout.custom_tab_view, R.id.tabIcon,
				R.id.tabName);
		mTab.setViewPager(mPager);
		mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 is logged as FRIEND_MAP and any other page as FRIEND_CHAT, using the name
				// and mobile values current at the time of the swipe.
				if (position == 0) {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("Friend_Name", name);
					articleParams.put("Friend_Id", mobile);
					FlurryAgent.logEvent("FRIEND_MAP", articleParams);
				} else {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("Friend_Name", name);
					articleParams.put("Friend_Id", mobile);
					FlurryAgent.logEvent("FRIEND_CHAT", articleParams);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// The same indicator colour is returned for every tab position.
				return getResources().getColor(R.color.rippelColor);
			}
		});

		profilePicLayout = (RelativeLayout) findViewById(R.id.profilePicLayout);
		profilePic = (ImageView) findViewById(R.id.profilePicImage);
		userName = (CustomTextView) findViewById(R.id.userNameText);

		drawerlabel = (CustomTextView) findViewById(R.id.nameDrawerLabel);

		mDrawerList = (ListView) findViewById(R.id.drwerListId);
		// The items are added in the order of mDrawerTitles, which is the order SliderItemOnClick
		// switches on.
		navDrawerItems.add(new NavDrawerItem(mDrawerTitles[0], icons[0]));
		navDrawerItems.add(new NavDrawerItem(mDrawerTitles[1], icons[1]));

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems, activity);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new SliderItemOnClick());

		// Toggles the drawer: a tap closes it when open and opens it otherwise.
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(drawerView))
					drawerLayout.closeDrawer(drawerView);
				else
					drawerLayout.openDrawer(drawerView);
			}
		});

		bottomBarLayout = (RelativeLayout) findViewById(R.id.bottomBar);
		nearByBtn = (RippleView) findViewById(R.id.nearBy);
		wruBtn = (RippleView) findViewById(R.id.wru);
		shareLocationBtn = (RippleView) findViewById(R.id.sharelocation);
		getRouteBtn = (RippleView) findViewById(R.id.getroute);
		nearByIcon = (ImageView) findViewById(R.id.nearByImage);
		wruIcon = (ImageView) findViewById(R.id.wruImage);
		shareLocationIcon = (ImageView) findViewById(R.id.shareLocationImage);
		getRouteIcon = (ImageView) findViewById(R.id.getRouteImage);
		
		// Unlike the other three buttons, Nearby is not gated by walkthrough flag 2; it reads
		// coordinates from FriendLocationFragment.myPosition at click time.
		nearByBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(activity, NearbyActivity.class);
				intent.putExtra("myLat", FriendLocationFragment.myPosition.getPosition().latitude);
				intent.putExtra("myLng", FriendLocationFragment.myPosition.getPosition().longitude);
				intent.putExtra("tag", tag);
				intent.putExtra("myName", name);
				startActivity(intent);
			}
		});
		wruBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until walkthrough flag 2 is set. Online, it logs a WRU event and sends a
				// getLocation request with the user's own number and the friend's number; offline,
				// it shows InternetDialog.
				if (sharedStorage.getDrawInstructionCompleted(2)) {
					InternetConnectionCheck icc = new InternetConnectionCheck(
							getApplicationContext()) {

						@Override
						public void beforeCheck() {
							// The toast is posted to the main thread, so it shows whatever thread
							// InternetConnectionCheck calls beforeCheck from.
							runOnUiThread(new Runnable() {
							    public void run() {
							    	Toast
									.makeText(
											getApplicationContext(),
											UtilData
													.getNameFromStringFile(
															context,
															R.string.fetch_location),
											Toast.LENGTH_SHORT).show();
							    }
							});
						}

						@Override
						public void afterCheck(Boolean result) {
							if (result) {
								Map<String, String> articleParams = new HashMap<String, String>();
								articleParams.put("Name", sharedStorage.getName());
								articleParams.put("User_Gender", sharedStorage.getGender());
								articleParams.put("User_DOB", sharedStorage.getDOB());
								articleParams.put("WRU", mobile);
								FlurryAgent.logEvent("WRU", articleParams);
								getLocation(sharedStorage.getMobileNumber(), mobile);
							} else {
								android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
								InternetDialog id = new InternetDialog();
								id.show(fm, "internetDialog");
							}
						}
					};
					icc.execute();
				}
			}
		});
		
		shareLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedStorage.getDrawInstructionCompleted(2)) {
				
				// Returns silently until onResume's bind has delivered a service instance.
				if (locationService == null) {
					return;
				}
				isShareLocationOfMember = true;
				// The device location from the bound service, the friend's name and this activity
				// are handed to the share dialog.
				LatLng yourLocation = locationService.getCurrentLocation();
				
				ShareLocationOfMemberDialog shareLocationOfMemberDialog = 
						new ShareLocationOfMemberDialog(name, yourLocation, FriendsProfile_new.this); 
				shareLocationOfMemberDialog.show(getSupportFragmentManager(), "ShareLocaton");
				}
			}

		});
		
		getRouteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedStorage.getDrawInstructionCompleted(2)) {
					// Passes the friend's marker position as the destination and the user's last
					// stored location as the source. Both stored coordinates are parsed with
					// Double.parseDouble, which throws on text that is not a number.
					intent = new Intent(activity, FindRoute.class);
					intent.putExtra("friendLat", FriendLocationFragment.myPosition.getPosition().latitude);
					intent.putExtra("friendLng", FriendLocationFragment.myPosition.getPosition().longitude);
					intent.putExtra("friendTag", tag);
					intent.putExtra("destination", name);
					intent.putExtra("myLat", Double.parseDouble(sharedStorage.getLastLocationLatitude()));
					intent.putExtra("myLng", Double.parseDouble(sharedStorage.getLastLocationLongitude()));
					intent.putExtra("myTag", sharedStorage.getTag());
					intent.putExtra("source", sharedStorage.getName());
					startActivity(intent);
				}
			}
		});
		// Missing keys make getString return null, which replaces the empty defaults; push
		// defaults to false when absent.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			name = b.getString("name");
			userName.setText(name);
			mobile = b.getString("mobile");
			tag = b.getString("tag");
			drawerlabel.setText(tag);
			push = b.getBoolean("push", false);
			getSupportActionBar().setTitle(name);
		}

		// At this point the stored session id still holds whatever was stored earlier, because
		// onResume stores this friend's mobile only after onCreate returns.
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		articleParams.put("FRIEND_Id", sharedStorage.getSessionId1());
		FlurryAgent.logEvent("FRIEND_PROFILE", articleParams);

		// Loading, empty-URI and failed loads all show the propic placeholder. Images are cached
		// in memory and on disk, decoded as ARGB_4444, and post-processed into a round thumbnail.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.propic)
				.showImageForEmptyUri(R.drawable.propic)
				.showImageOnFail(R.drawable.propic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						System.out.println("return bitmap is======" + bmp);
						try {
							// The bitmap is cropped square at 30% of the screen width in integer
							// pixels, e.g. 1080 * 30 / 100 = 324, giving 324x324, and then
							// rounded. If this throws, the original bitmap is returned unchanged.
							bmp = AddMarker.getRoundedBitmap(ThumbnailUtils
									.extractThumbnail(bmp,
											(SharedData
													.getScreenWidth(activity)
													* 30 / 100),
											(SharedData
													.getScreenWidth(activity)
													* 30 / 100)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bmp;
					}
				}).build();

		// Runs last because it resizes the bottom-bar views and the profile views found above and
		// starts the network load.
		setUpView();

	}
	
	/**
	 * Logs a SHARE_LOCATION event with the friend's mobile, then sends the location on the
	 * thread-pool executor so it does not wait behind other serial AsyncTasks.
	 */
	public void shareLocationofMember(LatLng yourLocation){
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		articleParams.put("SHARE_MEMBER", mobile);
		FlurryAgent.logEvent("SHARE_LOCATION", articleParams);
		new ShareLocation(yourLocation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Bottom-bar walkthrough shown while flag 2 is unset, starting at the WRU button. Every call
	 * in that state builds a new overlay, and counter is not reset here, so a new overlay
	 * continues from the current step.
	 */
	public void drawShowCase() {
		if (!sharedStorage.getDrawInstructionCompleted(2)) {
			showcaseView = UtilData.showShowCase(activity, findViewById(R.id.wru), "", "", 0.0f);
			
			title1 = new CustomTextView(context);
			title1.setId(R.id.TextTitle);
			title1.setGravity(Gravity.CENTER);
			title1.setTypeface(tf);
			title1.setText(UtilData.getNameFromStringFile(context, R.string.WRU));
			title1.setTextColor(getResources().getColor(R.color.bottomColor));
			title1.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
			paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			// The title sits at 35% of the screen height, and the description and button are
			// chained below it by id.
			paramsTitle.topMargin = UtilData.getPercent(UtilData.screenHeigth, 35);
			title1.setLayoutParams(paramsTitle);
			showcaseView.addView(title1);
			
			des = new CustomTextView(context);
			des.setId(R.id.TextDes);
			des.setGravity(Gravity.CENTER);
			des.setTypeface(tf);
			des.setText(UtilData.getNameFromStringFile(context, R.string.WRU_Description));
			des.setTextColor(getResources().getColor(R.color.textColor));
			des.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
			paramsDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsDes.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			paramsDes.addRule(RelativeLayout.BELOW, R.id.TextTitle);
			paramsDes.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
			des.setLayoutParams(paramsDes);
			showcaseView.addView(des);
			
			// The button is 30% of the width by 7% of the height, centred below the description.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UtilData.getPercent(UtilData.screenWith, 30),UtilData.getPercent(UtilData.screenHeigth, 7));
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			 params.addRule(RelativeLayout.BELOW, R.id.TextDes);
			 params.topMargin = UtilData.getPercent(UtilData.screenHeigth, 4);
			 showcaseView.setButtonPosition(params);
			 
			showcaseView.overrideButtonClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trace from counter 1. The first click moves to Share Location and counter
					// becomes 2. The second click moves to Route and counter becomes 3. The third
					// click hides the overlay, opens the drawer and sets flag 2; counter is set to
					// 0 and then incremented to 1. Opening the drawer leads through onDrawerOpened
					// to drawShowCaseView.
					switch (counter) {
					case 1:
						showcaseView.setTarget(new ViewTarget(findViewById(R.id.sharelocation)));
						showcaseView.setContentTitle("");
						showcaseView.setContentText("");
						title1.setText(UtilData.getNameFromStringFile(context, R.string.Share_Location));
						des.setText(UtilData.getNameFromStringFile(context, R.string.Share_Location_Description));
						title1.setTypeface(tf);
						des.setTypeface(tf);
						break;
					
					case 2:
						showcaseView.setTarget(new ViewTarget(findViewById(R.id.getroute)));
						showcaseView.setContentTitle("");
						showcaseView.setContentText("");
						title1.setText(UtilData.getNameFromStringFile(context, R.string.Route));
						des.setText(UtilData.getNameFromStringFile(context, R.string.Route_Description));
						title1.setTypeface(tf);
						des.setTypeface(tf);
						break;
						
					case 3:
						showcaseView.hide();
						// The drawer is opened before flag 2 is stored, but onDrawerOpened only
						// fires after the open animation, by which time the flag is set and
						// drawShowCaseView can proceed.
						drawerLayout.openDrawer(drawerView);
						sharedStorage.setDrawInstructionCompleted(2, true);
						counter=0;
						break;
					}
					counter++;				
				}
			});
		}
	}
	

	/**
	 * Sizes the bottom bar, its four buttons and icons, and the profile picture from the screen
	 * fields, then checks connectivity. Online it loads the profile, and the walkthrough appears
	 * after the load; offline it shows the walkthrough right away together with InternetDialog.
	 */
	public void setUpView() {
		int btnWidth;

		RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomBarLayout
				.getLayoutParams();
		bottomLayoutParams.height = UtilData.getPercent(UtilData.screenHeigth,
				9);
		bottomBarLayout.setLayoutParams(bottomLayoutParams);

		// Integer division gives each of the four buttons a quarter of the width, e.g. 1080 / 4 =
		// 270, and 1081 / 4 is also 270 because the remainder is dropped.
		btnWidth = UtilData.screenWith / 4;

		RelativeLayout.LayoutParams nearByBtnLayoutParams = (RelativeLayout.LayoutParams) nearByBtn
				.getLayoutParams();
		nearByBtnLayoutParams.width = btnWidth;
		nearByBtn.setLayoutParams(nearByBtnLayoutParams);

		RelativeLayout.LayoutParams addPlacesBtnLayoutParams = (RelativeLayout.LayoutParams) wruBtn
				.getLayoutParams();
		addPlacesBtnLayoutParams.width = btnWidth;
		wruBtn.setLayoutParams(addPlacesBtnLayoutParams);

		RelativeLayout.LayoutParams checkInBtnLayoutParams = (RelativeLayout.LayoutParams) shareLocationBtn
				.getLayoutParams();
		checkInBtnLayoutParams.width = btnWidth;
		shareLocationBtn.setLayoutParams(checkInBtnLayoutParams);

		RelativeLayout.LayoutParams timeLineBtnLayoutParams = (RelativeLayout.LayoutParams) getRouteBtn
				.getLayoutParams();
		timeLineBtnLayoutParams.width = btnWidth;
		getRouteBtn.setLayoutParams(timeLineBtnLayoutParams);

		RelativeLayout.LayoutParams nearByIconLayoutParams = (RelativeLayout.LayoutParams) nearByIcon
				.getLayoutParams();
		// Each icon is a square whose side is derived from the button width.
		nearByIconLayoutParams.width = UtilData.getPercent(btnWidth, 25);
		nearByIconLayoutParams.height = UtilData.getPercent(btnWidth, 25);
		nearByIcon.setLayoutParams(nearByIconLayoutParams);

		RelativeLayout.LayoutParams addPlacesIconLayoutParams = (RelativeLayout.LayoutParams) wruIcon
				.getLayoutParams();
		addPlacesIconLayoutParams.width = UtilData.getPercent(btnWidth, 25);
		addPlacesIconLayoutParams.height = UtilData.getPercent(btnWidth, 25);
		wruIcon.setLayoutParams(addPlacesIconLayoutParams);

		RelativeLayout.LayoutParams checkInIconLayoutParams = (RelativeLayout.LayoutParams) shareLocationIcon
				.getLayoutParams();
		checkInIconLayoutParams.width = UtilData.getPercent(btnWidth, 25);
		checkInIconLayoutParams.height = UtilData.getPercent(btnWidth, 25);
		shareLocationIcon.setLayoutParams(checkInIconLayoutParams);

		RelativeLayout.LayoutParams timeLineIconLayoutParams = (RelativeLayout.LayoutParams) getRouteIcon
				.getLayoutParams();
		timeLineIconLayoutParams.width = UtilData.getPercent(btnWidth, 25);
		timeLineIconLayoutParams.height = UtilData.getPercent(btnWidth, 25);
		getRouteIcon.setLayoutParams(timeLineIconLayoutParams);

		RelativeLayout.LayoutParams profilePicLayoutParams = (RelativeLayout.LayoutParams) profilePicLayout
				.getLayoutParams();
		profilePicLayoutParams.width = UtilData.getPercent(
				UtilData.screenWith, 30);
		profilePicLayoutParams.height = UtilData.getPercent(
				UtilData.screenWith, 30);
		profilePicLayoutParams.topMargin = UtilData.getPercent(
				UtilData.screenHeigth, 6);
		profilePicLayout.setLayoutParams(profilePicLayoutParams);

		RelativeLayout.LayoutParams profilePicImageParams = (RelativeLayout.LayoutParams) profilePic
				.getLayoutParams();
		// The image is smaller than its container by lineSize in each dimension, e.g. 10 px at
		// density 2.0, which leaves a visible border around it.
		profilePicImageParams.width = UtilData.getPercent(
				UtilData.screenWith, 30)-lineSize;
		profilePicImageParams.height = UtilData.getPercent(
				UtilData.screenWith, 30)-lineSize;
		profilePic.setLayoutParams(profilePicImageParams);

		InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck(
				context) {
			@Override
			public void beforeCheck() {
				System.out
						.println("yha plz wait loading start===================================");

			}

			@Override
			public void afterCheck(Boolean result) {
				// Online, drawShowCase is called from GetUserProfileDetail.onPostExecute, so the
				// walkthrough waits for the data to load.
				if (result) {
					new GetUserProfileDetail()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {
					drawShowCase();
					android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
					InternetDialog id = new InternetDialog();
					id.show(fm, "internetDialog");

				}

			}
		};
		internetConnectionCheck.execute();

	}

	/**
	 * Back first closes an open drawer. Otherwise, a screen opened from a push relaunches
	 * MainActivity in a cleared task, while a normal back stores the literal string "null" as the
	 * session id before finishing.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("on backpress call friend new profile============");
		if (drawerLayout.isDrawerOpen(drawerView)) {
			drawerLayout.closeDrawer(drawerView);
		} else {
			if(push){
				push = false;
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("name", sharedStorage.getFName()+" "+sharedStorage.getLName());
				// The tag is the first character of the first name followed by the first character
				// of the last name; charAt(0) throws on an empty name.
				intent.putExtra("tag", ""+sharedStorage.getFName().charAt(0)+sharedStorage.getLName().charAt(0));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						|Intent.FLAG_ACTIVITY_SINGLE_TOP
						|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				sharedStorage.storeSessionId1("null");
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_members, menu);
		// The refresh item is hidden, and the notification item shows the badge view inflated in
		// onCreate, with its count sized to a small square.
		MenuItem item = menu.findItem(R.id.notification);
		MenuItem action = menu.findItem(R.id.action_refresh);
		action.setVisible(false);
		MenuItemCompat.setActionView(item, view);
		// The badge layout's root is cast to RippleView to reach the count text view.
		RippleView rippleView = (RippleView)MenuItemCompat.getActionView(item);
		noticationCount = (TextView) rippleView.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams)noticationCount.getLayoutParams();
		tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		// Shows the stored count first; UtilData.setNotificationCount then updates the same view.
		noticationCount.setText(""+sharedStorage.getIsNotificationCount());
		UtilData.setNotificationCount(context, noticationCount);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// SOS is handled here; everything else goes to the default handling.
		int id = item.getItemId();

		if (id == R.id.sos) {
			// With the SOS status on, SackingActivity opens; otherwise
			// MainActivity.isSosActivityOpen is set and a LocationProviderDialog is shown with the
			// disabled-service text.
			if (sharedStorage.getSOSStatus()) {
				Intent intent = new Intent(activity, SackingActivity.class);
				startActivity(intent);
			} else {
				Bundle args1 = new Bundle();
				args1.putBoolean("locationServicesEnabled", false);
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

				String heading = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_heading);
				String message = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_message);
				MainActivity.isSosActivityOpen= true;
				LocationProviderDialog ld = new LocationProviderDialog(mainActivity, heading, message, UtilData.getNameFromStringFile(context, R.string.settings_tag));
				ld.show(fm, "locationProviderDialog");
			}
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	/*********************************************
	 * UpdateProfilePic()
	 ********************************************/

	public void UpdateProfilePic(final ImageView profilePic, final TextView nmLabel) {
		System.out.println("Image path friend profile============== : " + imagepath);

		if (imagepath.equals("")) {
			nmLabel.setVisibility(View.VISIBLE);
			profilePic.setVisibility(View.GONE);

		} else {

			SharedData.imageLoader.displayImage(imagepath, profilePic, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							nmLabel.setVisibility(View.GONE);
							profilePic.setVisibility(View.VISIBLE);

						}
					});
		}

	}

	/**
	 * Loads the friend's profile, location and stored chat off the main thread. It clears the chat
	 * fragment's list before the load and delivers listMessages after it.
	 */
	public class GetUserProfileDetail extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // runOnUiThread runs the block immediately when already on the main thread; both
            // static fragment fields may be null before the chat page exists, hence the checks.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (FriendsChatFragment.listMessages != null) {
						FriendsChatFragment.listMessages.clear();
						if (FriendsChatFragment.adapter != null) {
							FriendsChatFragment.adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// onNewIntent shows a loading dialog for this load.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			drawShowCase();
			runOnUiThread(new Runnable() {
				public void run() {
					FriendsChatFragment.SetMessages(listMessages);
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {

			GetUserProfileDetailMethod();
			return null;
		}

		/*********************************************
		 * GetUserProfileDetailMethod()
		 ********************************************/

		public void GetUserProfileDetailMethod() {

			String URL = Uri.parse(SharedData.SERVER_LINK+"GetFriendsLocation.php?")
					.buildUpon()
					.appendQueryParameter("uMobile",
							sharedStorage.getMobileNumber())
					.appendQueryParameter("fMobile", mobile).build()
					.toString();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			HttpResponse responsePost;

			try {
				responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);

				JSONArray jsonArray = new JSONArray(response);
				// An empty array throws JSONException here, which the catch below turns into the
				// error toast.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int res = jsonObject.getInt("response");
				if (res == 200) {
					imagepath = jsonObject.getString("profile");
					
					JSONArray locationArray = jsonObject.getJSONArray("location");
					JSONObject locationObject = locationArray.getJSONObject(0);
					
					// lat and lon arrive as strings and are parsed here; the results are final so
					// that the main-thread Runnable can use them.
					final Double lat = Double.parseDouble(locationObject.getString("lat"));
					final Double lon = Double.parseDouble(locationObject.getString("lon"));
					final String dt = locationObject.getString("date");
					
					// View updates and the map fragment call must run on the main thread, while
					// this method runs inside doInBackground.
					runOnUiThread(new Runnable() {
						public void run() {
							UpdateProfilePic(profilePic, drawerlabel);
							mToolBar.setSubtitle(dt);
							FriendLocationFragment.receivedLocation(lat, lon, "");
						}
					});

					// manage previous chat
					String friendsChat = locatePrivateChat.getData(mobile, sharedStorage.getMobileNumber());
					if (friendsChat != null) {
						JSONArray chatArray = new JSONArray(friendsChat);

						if (chatArray.length() > 0) {
							int len = chatArray.length();
							if (len > 0) {

								for (int i = 0; i < len; i++) {
									JSONObject chatObject = chatArray
											.getJSONObject(i);
									String sender = chatObject
											.getString("sender");
									String receiver = chatObject
											.getString("receiver");
									String date = chatObject.getString("date");
									// Keeps only the text after the first space, e.g. "d 10:15"
									// becomes "10:15"; with no space, indexOf returns -1, so the
									// substring starts at 0 and keeps the whole value.
									date = date.substring(date.indexOf(" ") + 1,
											date.length());
									String msg = chatObject.getString("message");
									// Messages sent from the user's own number are labelled "You"
									// and flagged true; all others carry the friend's name and are
									// flagged false.
									if (sender.equals(sharedStorage
											.getMobileNumber())) {
										Message m = new Message("You",
												sharedStorage.getMobileNumber(),
												msg, date, true, true);
										listMessages.add(m);

									} else {
										Message m1 = new Message(name,
												sender, msg, date, false,
												true);
										listMessages.add(m1);
									}
								}
							}
						}
					}

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
						Toast.makeText(
								context,
								UtilData.getNameFromStringFile(context,
										R.string.get_location_error),
								Toast.LENGTH_SHORT).show();
					}
				});
					}

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								context,
								UtilData.getNameFromStringFile(context,
										R.string.get_location_error),
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}
	}
	
	/**
	 * Sends one location to the server for the friend whose mobile is current and reports success
	 * or failure with a long toast.
	 */
	public class ShareLocation extends AsyncTask<Void, Void, Void>{
		LatLng location;
		public ShareLocation(LatLng location){
			this.location = location;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The coordinates are concatenated as Java double strings, e.g. 12.5 becomes "12.5";
			// appendQueryParameter encodes the values.
			String Url = Uri.parse(SharedData.SERVER_LINK+"ShareYourLocation.php?")
					.buildUpon()
					.appendQueryParameter("uMobile",sharedStorage.getMobileNumber())
					.appendQueryParameter("fMobile", mobile)
					.appendQueryParameter("lat", ""+location.latitude)
					.appendQueryParameter("lon", ""+location.longitude)
					.build().toString();
			System.out.println("share url is======"+Url);
			ShareLocationMethod(Url);
			return null;
		}
		public void ShareLocationMethod(String URL) {
			System.out.println("URL share location==========: " + URL);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);
				System.out.println("Response Fetched share location : " + response);
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int res = jsonObject.getInt("response");
				System.out.println("response share location is===="+response);
				// Only a "response" of 200 counts as success; any other code shows the error
				// toast.
				if(res == 200) {
					runOnUiThread(new Runnable() {
					    public void run() {
					    	Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.share_location_success), Toast.LENGTH_LONG).show();
					    }
					});

				} else {
					runOnUiThread(new Runnable() {
					    public void run() {
					    	Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.share_location_error), Toast.LENGTH_LONG).show();
					    }
					});
				}
			} catch (Exception e) {
				// Any network or JSON failure shows the error toast and also InternetDialog.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				    public void run() {
				    	Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.share_location_error), Toast.LENGTH_LONG).show();
				    }
				});
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
				InternetDialog id = new InternetDialog();
				id.show(fm, "internetDialog");
			}
		}
	}
	/**
	 * Unbinds only a connection that actually connected, then stores the string "null" as the
	 * session id after the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if(isFriendActivityBounded){
			unbindService(mConnection);
			isFriendActivityBounded=false;
		}
		super.onDestroy();
		sharedStorage.storeSessionId1("null");
	}

	/**
	 * Runs on every return to the screen: refreshes the badge, stores the friend's mobile as the
	 * session id, warns when offline and binds LocationService. BIND_AUTO_CREATE creates the
	 * service if it is not already running.
	 */
	@Override
	protected void onResume() {
		UtilData.setNotificationCount(context, noticationCount);
		sharedStorage.storeSessionId1(mobile);
		super.onResume();
		InternetConnectionCheck icc = new InternetConnectionCheck(
				getApplicationContext()) {
			@Override
			public void beforeCheck() {
			}

			@Override
			public void afterCheck(Boolean result) {
				if (result) {
				} else {
					android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
					InternetDialog id = new InternetDialog();
					id.show(fm, "internetDialog");
				}
			}
		};
		icc.execute();
	   Intent intent = new Intent(this,LocationService.class);
	   bindService(intent, mConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		// Ends the analytics session started in onCreate.
		FlurryAgent.onEndSession(context);
		super.onStop();
	}
	/*********************************************
	 * getLocation()
	 ********************************************/

	public static void getLocation(String uMob, String fMob) {
		String url = Uri.parse(SharedData.SERVER_LINK+"getLocation.php?")
				.buildUpon().appendQueryParameter("uMobile", uMob)
				.appendQueryParameter("fMobile", fMob).build().toString();
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("VOLLEY ARRAY", response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("VOLLEY ARRAY", "Error: " + error.getMessage());
						AppController.getInstance().getRequestQueue().cancelAll("getLocation");
					}
				});
		int socketTimeout = 15000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		req.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(req, "getLocation");
	}
	
	/**
	 * Reuses this activity for a different friend. It replaces the intent, rereads the extras,
	 * resets the map state, stores the new session id and reloads the profile behind a
	 * non-cancellable loading dialog.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the original intent and the old friend's
		// extras.
		setIntent(intent);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			name = b.getString("name");
			userName.setText(name);
			mobile = b.getString("mobile");
			tag = b.getString("tag");
			drawerlabel.setText(tag);
			push = b.getBoolean("push", false);
			getSupportActionBar().setTitle(name);
		}
		
		// Clears the map's zoom flag and creates a new marker with the new tag on
		// FriendLocationFragment.myPosition.
		FriendLocationFragment.isMapZoomed = false;
		AddMarker myMarker = new AddMarker(FriendLocationFragment.myPosition, tag, context, R.drawable.marker_me, R.drawable.propic);
		sharedStorage.storeSessionId1(mobile);
		// push is forced to false after the extras were read, so after a new intent back never
		// takes the MainActivity relaunch branch.
		push=false;
		InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck(
				context) {
			@Override
			public void beforeCheck() {
				// The dialog is created here so that onPostExecute, or the offline branch below,
				// can dismiss it through the loadingDialog field.
				final Bundle args1 = new Bundle();
				args1.putBoolean("showLoading", true);
				args1.putString("headingText", UtilData.getNameFromStringFile(context, R.string.please_wait));
				args1.putString("messageText", UtilData.getNameFromStringFile(context, R.string.loading_heading));
				loadingDialog = new LoadingDialog();
				loadingDialog.setArguments(args1);
				loadingDialog.setCancelable(false);
				loadingDialog.show(getSupportFragmentManager(), "loadingDialog");

			}

			@Override
			public void afterCheck(Boolean result) {
				if (result) {
					new GetUserProfileDetail()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// Dismissing can throw IllegalStateException when the activity's state has
					// already been saved; it is caught so the offline dialog still appears.
					try {
						loadingDialog.dismiss();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
					InternetDialog id = new InternetDialog();
					id.show(fm, "internetDialog");

				}

			}
		};
		internetConnectionCheck.execute();
	}
	/*********************************************
	 * SliderItemOnClick
	 ********************************************/

	public class SliderItemOnClick implements AdapterView.OnItemClickListener {
		private static final int LIVE_TRACKING = 0;
		private static final int TIMELINE = 1;

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (position) {

			case LIVE_TRACKING:
				intent = new Intent(activity, LiveTracking.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("name", name);
				intent.putExtra("tag", tag);
				// Read at click time from FriendLocationFragment.myPosition.
				intent.putExtra("lat", FriendLocationFragment.myPosition.getPosition().latitude);
				intent.putExtra("lng", FriendLocationFragment.myPosition.getPosition().longitude);
				startActivity(intent);
				break;

			case TIMELINE:
				intent = new Intent(activity, UserTimeLineActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("name", name);
				intent.putExtra("profile", imagepath);
				startActivity(intent);
				break;

			default:
				break;

			}

		}

	}


}
