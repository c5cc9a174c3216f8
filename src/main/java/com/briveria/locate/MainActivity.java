/*
 * Runs the home screen. onCreate wires up the toolbar, the group spinner, a two-page pager and the
 * drawer, loads the stored groups, and starts LocationService, plus SOSService when SOS is on.
 * Choosing a group leads to showGroup, which reads that group's members and chat from the local
 * tables and pushes them into LocationFragment and GroupChatFragment through their statics. The
 * static helpers RemoveGroup, UpdateGroupInfo and AddGroupToMember let other classes change the
 * spinner. The AsyncTasks call the backend with GET requests and update local state only on
 * response 200.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.briveria.adapters.GroupSpinnerAdapter;
import com.briveria.adapters.NavDrawerListAdapter;
import com.briveria.adapters.TabsPagerAdapter;
import com.briveria.customview.RippleView;
import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateContactDetail;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateGroupMembers;
import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.others.AddMarker;
import com.briveria.others.CreateGroupDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.EditGroupNameDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.Message;
import com.briveria.others.NavDrawerItem;
import com.briveria.others.RowItem;
import com.briveria.tabs.SlidingTabLayout;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the group chosen in the toolbar's spinner, its members on a map and a strip
 * (tab 0) and its chat (tab 1), and a drawer leading to the other screens. Other classes reach it
 * through its statics, which are set in onCreate only: several screens make a detached
 * new MainActivity() just to hand it to LocationProviderDialog.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Both hold the last created instance; the static helpers do nothing while activity is null.
	 */
	public static Context mContext;
	public static Activity activity;
	/** Set by a screen before it shows the SOS LocationProviderDialog; reset here on resume. */
	public static boolean isSosActivityOpen = false;
	/** Whether the GPS provider is on, read on every resume. */
	public static boolean gps_enabled = false;
	/** Set while this screen shows LocationProviderDialog before creating a group. */
	public static boolean isCreateGroupCall = false;
	/** The current page: 0 the map, 1 the chat. */
	public static int tabIndex = 0;
	/**
	 * These statics are shared with other classes and hold values only after onCreate has run.
	 */
	public static DrawerLayout drawerLayout;
	public static View drawerView;
	public static GroupSpinnerAdapter spinnerAdapter;
	public static DisplayImageOptions options;
	/** The power-button receiver, registered by whoever starts the SOS trigger. */
	public static BroadcastReceiver mReceiver;

	/**
	 * Backs spinnerAdapter: every spinner position is an index into this list.
	 */
	static List<RowItem> groupItems;
	static Spinner spinner;
	static SharedStorage sharedStorage;
	/** The group whose members and chat are shown, so a repeated selection does not reload it. */
	static String shownGroupId = null;

	/**
	 * Drawer positions. Each one must match the index of its title in mDrawerTitles and its icon
	 * in icons, so all three must stay in the same order.
	 */
	private static final int CREATE_GROUP = 0;
	private static final int EDIT_GROUP = 1;
	private static final int PLACES = 2;
	private static final int MEMBERS = 3;
	private static final int INVITATIONS = 4;
	private static final int TIMELINE = 5;
	private static final int SOS_SETTINGS = 6;
	private static final int SOS_REQUESTS = 7;
	private static final int PROFILE = 8;
	private static final int MORE_APPS = 9;
	private static final int ABOUT = 10;
	private String[] mDrawerTitles = { "Create group", "Edit group name", "Places", "Members", "Invitations",
			"My timeline", "SOS settings", "SOS requests", "Profile", "More apps", "About" };
	private int[] icons = { R.drawable.main_nav_create_group, R.drawable.main_nav_edit_group, R.drawable.main_nav_places,
			R.drawable.main_nav_members, R.drawable.main_nav_invitations, R.drawable.main_nav_timeline,
			R.drawable.main_nav_sos_settings, R.drawable.main_nav_sos_requests, R.drawable.main_nav_profile,
			R.drawable.main_nav_more_apps, R.drawable.main_nav_about };

	Toolbar mToolBar;
	ViewPager mPager;
	SlidingTabLayout mTab;
	ListView mDrawerList;
	View view;
	TextView noticationCount;
	CustomTextView userName, drawerlabel;
	ImageView profilePic;
	Typeface tf;
	CreateGroupDialog createGroupDialog;
	EditGroupNameDialog editGroupNameDialog;
	ProgressDialog progressDialog;
	ShowcaseView showcaseView;
	CustomTextView title, des;
	/**
	 * Step of the introduction: 1 while the drawer icon is highlighted, then the add-member
	 * button.
	 */
	int counter = 1;

	/** LocationService's fixes: the own marker follows them. */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras arrive as strings and are parsed here, so a missing or non-numeric
			// coordinate throws.
			LocationFragment.receivedLocation(Double.parseDouble(intent.getStringExtra("lattitude")),
					Double.parseDouble(intent.getStringExtra("longitude")), intent.getStringExtra("distance"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		activity = this;
		// The statics outlive any earlier instance, so they are reset here. A null shownGroupId
		// makes the first selection load its group.
		shownGroupId = null;
		tabIndex = 0;
		sharedStorage = SharedStorage.getInstance(getApplicationContext());
		UtilData.initData(activity);
		tf = Typeface.createFromAsset(getAssets(), "fonts/centurygothic.ttf");
		SlidingTabLayout.tabIconIndex = SharedData.TAB_HOME_TYPE;

		// Profile pictures show the propic placeholder while loading, for an empty URI and on
		// failure. They are cached in memory and on disk and then cut into a round thumbnail.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.propic)
				.showImageForEmptyUri(R.drawable.propic)
				.showImageOnFail(R.drawable.propic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						// Each side of the thumbnail is 8% of the screen width; on a 1080px wide
						// screen that is 1080*8/100 = 86px.
						return AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp,
								SharedData.getScreenWidth(activity) * 8 / 100, SharedData.getScreenWidth(activity) * 8 / 100));
					}
				}).build();

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The notification badge: it opens the notification list when clicked and becomes the
		// notification item's action view in onCreateOptionsMenu.
		view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NotificationListActivity.class));
			}
		});

		// initView creates the group list, spinner and drawer text views, so handleIntent must
		// come after it.
		initView();
		handleIntent(getIntent());

		startService(new Intent(this, LocationService.class));
		if (sharedStorage.getSOSStatus())
			startService(new Intent(this, SOSService.class));
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(locationReceiver, new IntentFilter("locationReceiver"));
		SharedData.interstitalAd(activity, mContext);

		// The promo the splash stored from the version check, when its status is on.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only status "1" shows the dialog; a missing key defaults to empty, which never matches.
		if (preferences.getString("promoStatus", "").equals("1")) {
			new PromoImageDialog(preferences.getString("promoImage", ""), preferences.getString("promoUrl", ""))
					.show(getSupportFragmentManager(), "promoImageDialog");
		}
	}

	public void initView() {
		mToolBar = (Toolbar) findViewById(R.id.mainToolbar);
		ViewGroup.LayoutParams mToolBarParams = mToolBar.getLayoutParams();
		// The toolbar is 10% of the screen height.
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		mToolBar.setLayoutParams(mToolBarParams);
		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mToolBar.setNavigationIcon(R.drawable.drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
		drawerView = findViewById(R.id.drawerView);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(drawerView))
					drawerLayout.closeDrawer(drawerView);
				else
					drawerLayout.openDrawer(drawerView);
			}
		});

		spinner = (Spinner) mToolBar.findViewById(R.id.spinner_nav);
		groupItems = new ArrayList<RowItem>();
		spinnerAdapter = new GroupSpinnerAdapter(this, groupItems);
		spinner.setAdapter(spinnerAdapter);
		// loadGroups needs spinnerAdapter in place, because it notifies the adapter and sets the
		// selection.
		loadGroups();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
				// The first selection can come while the screen is measured, before the pages
				// exist: the group is shown once the pass is over.
				parent.post(new Runnable() {
					@Override
					public void run() {
						// The position is read again when the runnable runs, so only the latest
						// selection counts, and a group already shown is not reloaded.
						int position = parent.getSelectedItemPosition();
						if (position >= 0 && !groupItems.get(position).getGroupID().equals(shownGroupId)) {
							showGroup(position);
						}
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mPager = (ViewPager) findViewById(R.id.main_pager);
		// Passing this stores the activity in TabsPagerAdapter.mContext for the pages to use.
		mPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), this));
		mTab = (SlidingTabLayout) findViewById(R.id.mainTabBar);
		mTab.setDistributeEvenly(true);
		mTab.setCustomTabView(R.layout.custom_tab_view, R.id.tabIcon, R.id.tabName);
		mTab.setViewPager(mPager);
		mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Read by drawShowCase, which runs its introduction only on the map page.
				tabIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.rippelColor);
			}
		});

		userName = (CustomTextView) findViewById(R.id.userNameText);
		drawerlabel = (CustomTextView) findViewById(R.id.nameDrawerLabel);
		profilePic = (ImageView) findViewById(R.id.profilePicImage);
		mDrawerList = (ListView) findViewById(R.id.drwerListId);
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		// Titles and icons are paired by index, so both arrays must be the same length.
		for (int i = 0; i < mDrawerTitles.length; i++) {
			navDrawerItems.add(new NavDrawerItem(mDrawerTitles[i], icons[i]));
		}
		mDrawerList.setAdapter(new NavDrawerListAdapter(getApplicationContext(), navDrawerItems, activity));
		mDrawerList.setOnItemClickListener(new SliderItemOnClick());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent. Groups are reloaded first, so a
		// gid from a push can be found in the list.
		setIntent(intent);
		loadGroups();
		handleIntent(intent);
	}

	/**
	 * "name" and "tag" label the drawer; "gid" (from a push) chooses that group.
	 */
	private void handleIntent(Intent intent) {
		// Missing extras fall back to the stored name and initials.
		String name = intent.getStringExtra("name");
		String tag = intent.getStringExtra("tag");
		userName.setText(name != null ? name : sharedStorage.getName());
		drawerlabel.setText(tag != null ? tag : sharedStorage.getTag());
		String gid = intent.getStringExtra("gid");
		// If several rows share the gid, the last one is selected; an unknown gid leaves the
		// selection unchanged.
		if (gid != null) {
			for (int i = 0; i < groupItems.size(); i++) {
				if (groupItems.get(i).getGroupID().equals(gid)) {
					spinner.setSelection(i);
				}
			}
		}
	}

	/**
	 * Fills the spinner with the groups stored on the phone and selects the one chosen last.
	 */
	private void loadGroups() {
		// Cleared first so a reload does not duplicate rows. The adapter uses this same list, so
		// notifying it is enough.
		groupItems.clear();
		int selected = 0;
		LocateChatGroup locateChatGroup = new LocateChatGroup(this);
		try {
			locateChatGroup.open();
			JSONArray groups = new JSONArray(locateChatGroup.getData());
			locateChatGroup.close();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.getJSONObject(i);
				groupItems.add(new RowItem(group.getString("group_id"), group.getString("group_name"), null, null, null));
				// The stored session id marks the group chosen last; with no match, position 0 is
				// selected.
				if (group.getString("group_id").equals(sharedStorage.getSessionId())) {
					selected = i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		spinnerAdapter.notifyDataSetChanged();
		spinner.setSelection(selected);
	}

	/**
	 * Makes the group at this spinner position the current one: stores it as the session and
	 * shows its members on the map and the strip, and its chat.
	 */
	void showGroup(int position) {
		String gid = groupItems.get(position).getGroupID();
		// Marked as shown before loading, so a repeated spinner event for the same group is
		// ignored.
		shownGroupId = gid;
		sharedStorage.storeSessionId(gid);
		String me = sharedStorage.getMobileNumber();
		boolean isAdmin = false;
		List<Message> members = new ArrayList<Message>();
		List<Message> messages = new ArrayList<Message>();
		try {
			LocateChatGroup locateChatGroup = new LocateChatGroup(this);
			locateChatGroup.open();
			// The admin flag for this group is copied onto every member row below.
			isAdmin = locateChatGroup.checkIsAdmin(gid, me);
			locateChatGroup.close();

			LocateGroupMembers locateGroupMembers = new LocateGroupMembers(this);
			locateGroupMembers.open();
			JSONArray rows = new JSONArray(locateGroupMembers.getData(gid));
			locateGroupMembers.close();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				try {
				String name = row.getString("member_name");
				// member_location is "lat,lng". A row that cannot be parsed is skipped by the
				// inner catch, and the other members are kept.
				String[] location = row.getString("member_location").split(",");
				// fName is everything before the first space of the untrimmed name.
				String fName = name.contains(" ") ? name.substring(0, name.indexOf(" ")) : name;
				String tag;
				// The tag is taken from the trimmed name: "Abc Def Ghi" gives "AG", from the first
				// letter and the first letter of the last word. A single word "Abc" gives "Ab",
				// and a one-letter name gives just that letter.
				String tagName = name.trim();
				if (tagName.contains(" "))
					tag = tagName.charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1).charAt(0);
				else
					tag = tagName.substring(0, Math.min(2, tagName.length()));
				members.add(new Message(row.getString("member_id"), name, Double.parseDouble(location[0]),
						Double.parseDouble(location[1]), fName, isAdmin, row.optString("member_profile"), tag));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LocateGroupChat locateGroupChat = new LocateGroupChat(this);
			locateGroupChat.open();
			rows = new JSONArray(locateGroupChat.getData(gid, me));
			locateGroupChat.close();
			LocateContactDetail locateContactDetail = new LocateContactDetail(this);
			locateContactDetail.open();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				String id = row.getString("sender_id");
				String date = row.getString("date");
				// Only the part after the first space is kept, so a date followed by " 3:40 PM"
				// leaves "3:40 PM".
				date = date.substring(date.indexOf(" ") + 1);
				if (id.equals(me)) {
					// Own messages are labelled "You". Other messages use the contact's name, or
					// the sender's number when the lookup returns an empty string.
					messages.add(new Message("You", id, row.getString("message"), date, true, true));
				} else {
					String nm = locateContactDetail.getContactPersonName(id);
					messages.add(new Message(nm.equals("") ? id : nm, id, row.getString("message"), date, false, true));
				}
			}
			locateContactDetail.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The member list is filled before the adapter, the visible list and the markers are
		// refreshed from it, so this order matters.
		LocationFragment.itemList.clear();
		LocationFragment.itemList.addAll(members);
		LocationFragment.flag = false;
		LocationFragment.groupMemberListAdapter.notifyDataSetChanged();
		LocationFragment.VisibleFriendsList();
		LocationFragment.showAllMarkers();
		LocationFragment.AllowAddMember(true);
		// The creator keeps the group; the others may leave it.
		LocationFragment.AllowToLeave(!isAdmin);
		LocationFragment.drawShowCase();
		GroupChatFragment.SetMessages(messages);
		drawShowCase();
	}

	/**
	 * The first visit's introduction: the drawer, then the add-member button. Completing it
	 * enables adding members and the map's own introductions.
	 */
	public void drawShowCase() {
		// Runs only until introduction 1 is marked done, only on the map page, and only once per
		// screen instance, since showcaseView stays set afterwards.
		if (!sharedStorage.getDrawInstructionCompleted(1) && tabIndex == 0 && showcaseView == null) {
			showcaseView = UtilData.showShowCase(activity, UtilData.getToolbarNavigationIcon(mToolBar), "", "", 0.0f);

			title = new CustomTextView(this);
			title.setId(R.id.TextTitle);
			title.setGravity(Gravity.CENTER);
			title.setTypeface(tf);
			title.setText(UtilData.getNameFromStringFile(this, R.string.main_intro_menu));
			title.setTextColor(getResources().getColor(R.color.bottomColor));
			title.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
			RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The title sits 35% down the screen and the description 2% below the title.
			paramsTitle.topMargin = UtilData.getPercent(UtilData.screenHeigth, 35);
			title.setLayoutParams(paramsTitle);
			showcaseView.addView(title);

			des = new CustomTextView(this);
			des.setId(R.id.TextDes);
			des.setGravity(Gravity.CENTER);
			des.setTypeface(tf);
			des.setText(UtilData.getNameFromStringFile(this, R.string.main_intro_menu_description));
			des.setTextColor(getResources().getColor(R.color.textColor));
			des.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
			RelativeLayout.LayoutParams paramsDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsDes.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsDes.addRule(RelativeLayout.BELOW, R.id.TextTitle);
			paramsDes.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
			des.setLayoutParams(paramsDes);
			showcaseView.addView(des);

			// The Continue button is 30% by 7% of the screen, placed 68% across and 92% down.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UtilData.getPercent(UtilData.screenWith, 30), UtilData.getPercent(UtilData.screenHeigth, 7));
			params.leftMargin = UtilData.getPercent(UtilData.screenWith, 68);
			params.topMargin = UtilData.getPercent(UtilData.screenHeigth, 92);
			showcaseView.setButtonPosition(params);
			showcaseView.setButtonText("Continue");
			showcaseView.overrideButtonClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap moves the highlight to the add-member button. The second tap
					// hides the introduction, records it as done and lets LocationFragment start
					// its own.
					if (counter == 1) {
						showcaseView.setTarget(new ViewTarget(LocationFragment.addMemberBtn()));
						title.setText(UtilData.getNameFromStringFile(mContext, R.string.main_intro_add_member));
						des.setText(UtilData.getNameFromStringFile(mContext, R.string.main_intro_add_member_description));
						counter++;
					} else {
						showcaseView.hide();
						sharedStorage.setDrawInstructionCompleted(1, true);
						LocationFragment.drawShowCase();
					}
				}
			});
		}
	}

	/**
	 * Removes a group from the spinner and runs on the UI thread, so it may be called from any
	 * thread. If that group was on screen, the first remaining group is shown; with none left, the
	 * session id is stored as the text "null" and the map, strip and chat are emptied.
	 */
	public static void RemoveGroup(final String groupId) {
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < groupItems.size(); i++) {
					if (groupItems.get(i).getGroupID().equals(groupId)) {
						groupItems.remove(i);
						// Only the first row with that id is removed.
						break;
					}
				}
				spinnerAdapter.notifyDataSetChanged();
				if (groupId.equals(shownGroupId)) {
					if (groupItems.isEmpty()) {
						shownGroupId = null;
						sharedStorage.storeSessionId("null");
						LocationFragment.itemList.clear();
						LocationFragment.showAllMarkers();
						LocationFragment.groupMemberListAdapter.notifyDataSetChanged();
						GroupChatFragment.SetMessages(new ArrayList<Message>());
					} else {
						// showGroup runs at once and sets shownGroupId, so the selection event
						// that setSelection may post finds the group already shown and does not
						// load it again.
						spinner.setSelection(0);
						((MainActivity) activity).showGroup(0);
					}
				}
			}
		});
	}

	/**
	 * Renames every spinner row with this group id, on the UI thread.
	 */
	public static void UpdateGroupInfo(final String gid, final String gname) {
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (RowItem r : groupItems) {
					if (r.getGroupID().equals(gid)) {
						r.setGroupName(gname);
					}
				}
				spinnerAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * A group the user has just joined.
	 */
	public static void AddGroupToMember(RowItem r) {
		if (activity == null)
			return;
		// Unlike the two helpers above, this runs on the calling thread instead of being posted to
		// the UI thread.
		spinnerAdapter.add(r);
		spinnerAdapter.notifyDataSetChanged();
	}

	/**
	 * Answers a friend's "where are you": sends my position to them.
	 * @param uMob the friend who asked
	 * @param fMob my own number
	 */
	public static void sendLocation(Location loc, String uMob, String fMob) {
		// THREAD_POOL_EXECUTOR lets sends run in parallel instead of queuing behind other
		// AsyncTasks on the serial executor.
		new SendLocation(loc, uMob, fMob).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static class SendLocation extends AsyncTask<Void, Void, Void> {
		Location loc;
		String uMob, fMob;

		public SendLocation(Location loc, String uMob, String fMob) {
			this.loc = loc;
			this.uMob = uMob;
			this.fMob = fMob;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The roles swap here: uMobile receives fMob, the user's own number, and fMobile
			// receives uMob, the friend who asked.
			String url = Uri.parse(SharedData.SERVER_LINK + "ShareYourLocation.php?").buildUpon()
					.appendQueryParameter("uMobile", fMob)
					.appendQueryParameter("fMobile", uMob)
					.appendQueryParameter("lat", "" + loc.getLatitude())
					.appendQueryParameter("lon", "" + loc.getLongitude())
					.build().toString();
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(new HttpGet(url));
				// The reply body is only printed, and any failure is logged and dropped.
				System.out.println("send location response=====" + EntityUtils.toString(response.getEntity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Opens the dialog that names a new group. Reached from the drawer, or from the location
	 * dialog's button when location was off.
	 */
	public void CreateGroup() {
		isCreateGroupCall = false;
		createGroupDialog = new CreateGroupDialog(this);
		createGroupDialog.show(getSupportFragmentManager(), "createGroupDialog");
	}

	/** CreateGroupDialog's submit, with a name that is not empty. */
	public void drawerCreateGroup(String groupName) {
		new AddGroup(groupName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** EditGroupNameDialog's submit, with a name that is not empty. */
	public void toolbarcreateGroup(String newName, String groupId) {
		new EditGroupName(newName, groupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Creates the group on the server; on success stores it with the user as its creator and only
	 * member, adds it to the spinner and shows it.
	 */
	public class AddGroup extends AsyncTask<Void, Void, Integer> {
		String groupName, groupId, time;

		public AddGroup(String groupName) {
			this.groupName = groupName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both strings come from the same instant. time is the display form, and groupId joins
			// month, day, year, hour, minute, second and millisecond into 17 digits.
			Calendar c = Calendar.getInstance();
			time = new SimpleDateFormat("MM/dd/yyyy h:mm a").format(c.getTime());
			groupId = new SimpleDateFormat("MMddyyyyHHmmssSSS").format(c.getTime());
			// progressDialog is a single field shared with EditGroupName.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(UtilData.getNameFromStringFile(mContext, R.string.main_create_group_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = Uri.parse(SharedData.SERVER_LINK + "CreateGroup.php?").buildUpon()
					.appendQueryParameter("uMobile", sharedStorage.getMobileNumber())
					.appendQueryParameter("group_id", groupId)
					.appendQueryParameter("group_name", groupName)
					.appendQueryParameter("t", time)
					.build().toString();
			return responseCode(url);
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// Any other code, including 0 for a failed call, shows the error toast and leaves the
			// naming dialog open.
			if (res == 200) {
				String me = sharedStorage.getMobileNumber();
				try {
					LocateChatGroup locateChatGroup = new LocateChatGroup(mContext);
					locateChatGroup.open();
					locateChatGroup.createRow(new LocateChatGroup.LocateChatGroupRow(groupId, groupName, me, time));
					locateChatGroup.close();
					LocateGroupMembers locateGroupMembers = new LocateGroupMembers(mContext);
					locateGroupMembers.open();
					// The creator is stored as the only member, at the last stored position
					// written as "lat,lng".
					locateGroupMembers.createRow(new LocateGroupMembers.LocateGroupMembersRow(groupId, sharedStorage.getName(), me,
							sharedStorage.getImagePath(), sharedStorage.getLastLocationLatitude() + "," + sharedStorage.getLastLocationLongitude()));
					locateGroupMembers.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				groupItems.add(new RowItem(groupId, groupName, null, null, null));
				spinnerAdapter.notifyDataSetChanged();
				// showGroup is called directly so the new group appears now; the selection event
				// that follows finds it already shown.
				spinner.setSelection(groupItems.size() - 1);
				showGroup(groupItems.size() - 1);
				createGroupDialog.dismiss();
				Toast.makeText(mContext, R.string.main_create_group_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.main_create_group_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Renames the group on the server; on success here too.
	 */
	public class EditGroupName extends AsyncTask<Void, Void, Integer> {
		String groupName, groupId;

		public EditGroupName(String groupName, String groupId) {
			this.groupName = groupName;
			this.groupId = groupId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(UtilData.getNameFromStringFile(mContext, R.string.main_edit_group_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = Uri.parse(SharedData.SERVER_LINK + "EditGroupName.php?").buildUpon()
					.appendQueryParameter("uMobile", sharedStorage.getMobileNumber())
					.appendQueryParameter("uName", sharedStorage.getName())
					.appendQueryParameter("group_id", groupId)
					.appendQueryParameter("group_name", groupName)
					.appendQueryParameter("t", UtilData.getDate())
					.build().toString();
			return responseCode(url);
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// On 200 the local table and every matching spinner row take the new name. On any
			// other code the dialog stays open.
			if (res == 200) {
				try {
					LocateChatGroup locateChatGroup = new LocateChatGroup(mContext);
					locateChatGroup.open();
					locateChatGroup.updateGroup(groupId, groupName);
					locateChatGroup.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateGroupInfo(groupId, groupName);
				editGroupNameDialog.dismiss();
				Toast.makeText(mContext, R.string.main_edit_group_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.main_edit_group_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The "response" code of a backend call, or 0 when it could not be made or read. */
	static int responseCode(String url) {
		// Expects a JSON array whose first object has an integer "response": [{"response":200}]
		// gives 200. Anything else, including network or parse errors, gives 0.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse responsePost = httpClient.execute(new HttpGet(url));
			HttpEntity responseEntity = responsePost.getEntity();
			String response = EntityUtils.toString(responseEntity);
			return new JSONArray(response).getJSONObject(0).getInt("response");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public class SliderItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The drawer closes before any action runs.
			drawerLayout.closeDrawer(drawerView);
			switch (position) {
			case CREATE_GROUP:
				// gps_enabled is refreshed on every resume. With GPS off, the location dialog is
				// shown instead, and isCreateGroupCall records that group creation asked for it.
				if (gps_enabled) {
					CreateGroup();
				} else {
					isCreateGroupCall = true;
					LocationProviderDialog locationProviderDialog = new LocationProviderDialog(MainActivity.this,
							UtilData.getNameFromStringFile(mContext, R.string.location_service_disabled_heading),
							UtilData.getNameFromStringFile(mContext, R.string.location_service_disabled_message),
							UtilData.getNameFromStringFile(mContext, R.string.settings_tag));
					locationProviderDialog.show(getSupportFragmentManager(), "locationProviderDialog");
				}
				break;
			case EDIT_GROUP:
				// Nothing happens when no group is selected, as when the user has none.
				if (spinner.getSelectedItem() != null) {
					RowItem r = (RowItem) spinner.getSelectedItem();
					editGroupNameDialog = new EditGroupNameDialog(MainActivity.this, r.getGroupName(), r.getGroupID());
					editGroupNameDialog.show(getSupportFragmentManager(), "editGroupNameDialog");
				}
				break;
			case PLACES:
				startActivity(new Intent(activity, PlacesActivity.class));
				break;
			case MEMBERS:
				startActivity(new Intent(activity, MembersActivity.class));
				break;
			case INVITATIONS:
				startActivity(new Intent(activity, Invitation.class));
				break;
			case TIMELINE:
				startActivity(new Intent(activity, TimelineHistory.class));
				break;
			case SOS_SETTINGS:
				startActivity(new Intent(activity, SOSActivity.class));
				break;
			case SOS_REQUESTS:
				startActivity(new Intent(activity, RequestsActivity.class));
				break;
			case PROFILE:
				startActivity(new Intent(activity, UpdateProfileActivity.class));
				break;
			case MORE_APPS:
				startActivity(new Intent(activity, OurApps.class));
				break;
			case ABOUT:
				startActivity(new Intent(activity, AboutUs.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_members, menu);
		MenuItem item = menu.findItem(R.id.notification);
		menu.findItem(R.id.action_refresh).setVisible(false);
		// The badge view inflated in onCreate becomes the notification item's action view, and its
		// root is cast to RippleView.
		MenuItemCompat.setActionView(item, view);
		RippleView rippleView = (RippleView) MenuItemCompat.getActionView(item);
		noticationCount = (TextView) rippleView.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount.getLayoutParams();
		// The count dot is a square 6% of the screen width on each side.
		tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		UtilData.setNotificationCount(mContext, noticationCount);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With SOS on, the SOS screen opens. Otherwise a dialog about SOS being off is shown, with
		// isSosActivityOpen set for it.
		if (item.getItemId() == R.id.sos) {
			if (sharedStorage.getSOSStatus()) {
				startActivity(new Intent(activity, SackingActivity.class));
			} else {
				FragmentManager fm = getSupportFragmentManager();
				String heading = UtilData.getNameFromStringFile(mContext, R.string.sos_service_disabled_heading);
				String message = UtilData.getNameFromStringFile(mContext, R.string.sos_service_disabled_message);
				isSosActivityOpen = true;
				LocationProviderDialog locationProviderDialog = new LocationProviderDialog(this, heading, message,
						UtilData.getNameFromStringFile(mContext, R.string.settings_tag));
				locationProviderDialog.show(fm, "locationProviderDialog");
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are cleared whenever this screen returns to the front, whatever dialog set
		// them.
		isSosActivityOpen = false;
		isCreateGroupCall = false;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Set true here and false in onPause, so it is true only while the home screen is in
		// front.
		sharedStorage.setIsAppOpened(true);
		UtilData.setNotificationCount(mContext, noticationCount);
		// The stored path is the text "null" when there is no picture; otherwise the picture
		// replaces the initials label.
		if (!sharedStorage.getImagePath().equals("null")) {
			drawerlabel.setVisibility(View.GONE);
			SharedData.imageLoader.displayImage(sharedStorage.getImagePath(), profilePic, options);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sharedStorage.setIsAppOpened(false);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the screen only when the drawer is already
		// closed.
		if (drawerLayout.isDrawerOpen(drawerView)) {
			drawerLayout.closeDrawer(drawerView);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
}
