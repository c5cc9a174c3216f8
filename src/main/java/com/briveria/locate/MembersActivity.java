/*
 * Shows a pager of member lists, built by LocateMembersAdapter under a SlidingTabLayout, with a
 * toolbar holding a notification badge, a refresh item and an SOS item. On creation it checks
 * connectivity. If online, it runs GetMembers, which fetches member data over HTTP on a worker
 * thread, parses it into row lists, and then, on the UI thread, fills static lists owned by
 * CirclesFragment and LocatorsMemberFragment and refreshes their adapters and markers. Static
 * fields publish this activity, its context, fragment manager, image options and location for
 * other classes. LocationService is bound in onResume and unbound in onPause.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.briveria.adapters.LocateMembersAdapter;
import com.briveria.customview.RippleView;
import com.briveria.fragments.CirclesFragment;
import com.briveria.fragments.LocatorsMemberFragment;
import com.briveria.fragments.MemberFragment;
import com.briveria.others.AddMarker;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.Message;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersActivity extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * Static and shared with other classes. It is assigned a directly built instance in onCreate,
     * replaced by the bound instance in onServiceConnected, and set to null on disconnect.
     */
    public static LocationService locationService;
    /**
     * Written only when the service connection comes up in onServiceConnected.
     */
    public static LatLng currentLocation;
    public static FragmentManager fragmentManager;
    public static Context locateMemberContext;
    public static Activity locateMemberActivity;
    /**
     * Built at the end of onCreate. It shows the propic drawable while loading, for empty URIs and
     * on failure, and post-processes each bitmap into a small round thumbnail.
     */
    public static DisplayImageOptions options;
    private PagerAdapter mPageAdapter;
    private ViewPager mPager;
    private TextView noticationCount;
    private ActionBar actionBar;
    /**
     * Only the array's length is used here, to size tv.
     */
    private String[] tabs = {"People Tracking me", "People I can Track"};
    ProgressDialog progressDialog;
    Toolbar mToolBar;
    SlidingTabLayout mTab;
    RelativeLayout.LayoutParams titleParams;
    View view;
    /**
     * Read from SharedStorage in onCreate before the connectivity check starts, because each
     * GetMembers run sends it as its mobile query value.
     */
    String mobileNumber = "";
    SharedStorage sharedStorage;
    MenuItem refresh;
    ProgressBar progressBar;
    TextView[] tv;
    MainActivity mainActivity;
    PagerTitleStrip titleStrip;
    /**
     * Set by the connectivity result in onCreate and read in onCreateOptionsMenu to decide whether
     * refresh is shown.
     */
    boolean isNetwork = false;
    /**
     * Holds the bindService result from onResume, so onPause unbinds only when that bind call
     * succeeded. onServiceConnected also sets it.
     */
    boolean isActivityBounded = false;
    /**
     * The binder is cast to LocationService.MyBinder, so the service must hand back that type from
     * its bind.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LocationService.MyBinder b = (LocationService.MyBinder) binder;
            locationService = b.getService();
            // CirclesFragment.myPosition must already exist here, because its marker is moved to
            // the service location as soon as the connection arrives.
            CirclesFragment.myPosition.setPosition(locationService.getCurrentLocation());
            currentLocation = locationService.getCurrentLocation();
            isActivityBounded = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is cleared; currentLocation and isActivityBounded keep
            // their last values.
            locationService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_members);
        // This is a static field on SlidingTabLayout, so it is set before initView builds the tabs
        // below.
        SlidingTabLayout.tabIconIndex = 6;
        locateMemberActivity = this;
        locateMemberContext = this;
        mainActivity = new MainActivity();
        mToolBar = (Toolbar) findViewById(R.id.circleToolBar);
        ViewGroup.LayoutParams mToolBarParams = mToolBar.getLayoutParams();
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
        mToolBar.setLayoutParams(mToolBarParams);
        setSupportActionBar(mToolBar);
        Spinner spinner = (Spinner) mToolBar.findViewById(R.id.spinner_nav);
        spinner.setVisibility(View.GONE);
        // The badge view is inflated once. onCreateOptionsMenu later attaches it as the
        // notification item's action view, and tapping it opens NotificationListActivity.
        LayoutInflater mInflater = (LayoutInflater) locateMemberContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup)
                findViewById(R.id.badgeLayout));
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(locateMemberContext, NotificationListActivity.class);
                startActivity(i);
            }
        });
        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        // Must be set before initView, which passes it to the pager adapter.
        fragmentManager = getSupportFragmentManager();
        initView();
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        UtilData.initData(locateMemberActivity);
        locationService = new LocationService();
        //Flurry
        FlurryAgent.onStartSession(this);
        // Stored profile values are sent as parameters of the "CIRCLES" event, logged each time
        // the activity is created.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());
        FlurryAgent.logEvent("CIRCLES", articleParams);
//Initialized tv
        tv = new TextView[tabs.length];
        mobileNumber = sharedStorage.getMobileNumber();
        // The check runs asynchronously. beforeCheck shows a non-cancelable spinner. afterCheck
        // dismisses it and then either starts GetMembers or shows the offline messages and
        // InternetDialog.
        InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
            @Override
            public void beforeCheck() {
                progressDialog = new ProgressDialog(locateMemberActivity);
                progressDialog.setMessage("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void afterCheck(Boolean result) {
                if (result) {  //When Internet Connection Present
                    try {
                        // dismiss can throw IllegalStateException once the window is gone;
                        // catching it lets the result handling go on.
                        progressDialog.dismiss();
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    isNetwork = true;
                    // The thread pool executor keeps this fetch from queueing behind other
                    // AsyncTasks on the default serial executor.
                    new GetMembers(mobileNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {   //When internet connection is not present then it will show dialog
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    // The fragment message views are updated through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                            LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                        }
                    });

                    // Leaving this false makes refresh visible when the options menu is built.
                    isNetwork = false;

                    FragmentManager fm = getSupportFragmentManager();
                    InternetDialog id = new InternetDialog();
                    id.show(fm, "internetDialog");

                }
            }
        };
        icc.execute();
        //Loading interstitalAd
        SharedData.interstitalAd(locateMemberActivity,locateMemberContext);
        options = new DisplayImageOptions.Builder()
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
                        // Each bitmap is cropped to a square 8 percent of the screen width on a
                        // side, then rounded by AddMarker. For example, a 1080 px wide screen
                        // gives 1080 * 8 / 100 = 86 px, since integer division drops the .4.
                        return AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp, SharedData.getScreenWidth(locateMemberActivity) * 8 / 100, SharedData.getScreenWidth(locateMemberActivity) * 8 / 100));
                    }
                }).build();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Keeps the pager in step with an ActionBar tab selection; the unselected and reselected
        // callbacks do nothing.
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    protected void onResume() {
        // The badge count is refreshed on each resume.
        UtilData.setNotificationCount(locateMemberContext,noticationCount);
        super.onResume();
        // The app-opened flag is true while resumed and set back to false in onPause.
        sharedStorage.setIsAppOpened(true);

        Intent intent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later, so
        // locationService is not yet the bound instance right after this call.
        isActivityBounded = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        // The guard matters because unbindService throws IllegalArgumentException for a connection
        // that is not bound.
        if (isActivityBounded) {
            unbindService(mConnection);
            isActivityBounded = false;
        }

        super.onPause();
        sharedStorage.setIsAppOpened(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_members, menu);
        MenuItem notification=menu.findItem(R.id.notification);
        refresh = menu.findItem(R.id.action_refresh);
        // Refresh is offered at menu creation only when the first check found no connection;
        // GetMembers makes it visible again after every fetch.
        if (!isNetwork) {   //when Internet connection is not there
            refresh.setVisible(true);
        } else {
            refresh.setVisible(false);
        }

        // Attaches the inflated badge view to the notification item and finds its count text; the
        // cast requires the action view's root to be a RippleView.
        noticationCount=(TextView)((RippleView)MenuItemCompat.setActionView(notification,view).getActionView())
        .findViewById(R.id.actionbar_notifcation_textview);
        RelativeLayout.LayoutParams tvLayoutParams=(RelativeLayout.LayoutParams)noticationCount.getLayoutParams();
        // The badge dot is square, with both sides taken from the same share of screen width.
        tvLayoutParams.width=UtilData.getPercent(UtilData.screenWith,6);
        tvLayoutParams.height=UtilData.getPercent(UtilData.screenWith,6);
        noticationCount.setLayoutParams(tvLayoutParams);
        noticationCount.setBackgroundResource(R.drawable.red_dot2);
        // Shows the stored count first, then UtilData.setNotificationCount updates the view again.
        noticationCount.setText("" + sharedStorage.getIsNotificationCount());
        UtilData.setNotificationCount(locateMemberContext,noticationCount);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh repeats the connectivity check without a spinner. When online it starts a
            // new GetMembers, which clears and refills the lists; offline it only shows a toast.
            case R.id.action_refresh:
                Toast.makeText(getApplicationContext(), "Refreshing...", Toast.LENGTH_LONG).show();
                InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
                    @Override
                    public void beforeCheck() {

                    }

                    @Override
                    public void afterCheck(Boolean result) {
                        if (result) {
                            new GetMembers(mobileNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(locateMemberContext,R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                };
                icc.execute();
                break;
            // When SOS is enabled in storage, SackingActivity opens. Otherwise
            // MainActivity.isSosActivityOpen is set and a LocationProviderDialog shows the
            // SOS-disabled heading, message and settings label.
            case R.id.sos:
                if(sharedStorage.getSOSStatus()) {
                Intent intent = new Intent(locateMemberActivity, SackingActivity.class);
                startActivity(intent);
            }
                else{

                Bundle b=new Bundle();
                b.putBoolean("locationServicesEnabled",false);
                FragmentManager fm=getSupportFragmentManager();
                String heading= UtilData.getNameFromStringFile(locateMemberContext,R.string.sos_service_disabled_heading);
                String message= UtilData.getNameFromStringFile(locateMemberContext,R.string.sos_service_disabled_message);
                MainActivity.isSosActivityOpen=true;
                LocationProviderDialog locationProviderDialog=new LocationProviderDialog(mainActivity,heading,message,UtilData.getNameFromStringFile(locateMemberContext,R.string.settings_tag));
                locationProviderDialog.show(fm, "locationProviderDialog");
            }

                break;



            default:
                // Items not handled above go to the superclass; handled ones fall through to
                // return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void initView() {
        mToolBar = (Toolbar) findViewById(R.id.circleToolBar);
        setSupportActionBar(mToolBar);

        //ViewPager
        mPager = (ViewPager) findViewById(R.id.members_pager);
        // The adapter receives the static fragmentManager and context set in onCreate, so both
        // must be assigned before this runs.
        mPager.setAdapter(new LocateMembersAdapter(fragmentManager, locateMemberContext));

        //SlidingTabLayout to make tab_bar
        mTab = (SlidingTabLayout) findViewById(R.id.circleTabBar);
        mTab.setDistributeEvenly(true);
        mTab.setCustomTabView(R.layout.custom_tab_view, R.id.tabIcon, R.id.tabName);
        // setCustomTabView is called before setViewPager attaches the tab bar to the pager.
        mTab.setViewPager(mPager);
        mTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator color.
                return MembersActivity.this.getResources().getColor(R.color.rippelColor);

            }
        });
    }

    //Fetch users data for the user from Server
    public class GetMembers extends AsyncTask<Void, Void, Void> {
        /**
         * Sent as the "mobile" query parameter.
         */
        String uMobile = "";

        public GetMembers(String uMobile) {
            this.uMobile = uMobile;

        }


        @Override
        protected Void doInBackground(Void... params) {

            // All network and parsing work runs here on the worker thread. Results reach the UI
            // only through the runOnUiThread posts inside GetMembersMethod.
            GetMembersMethod();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, so runOnUiThread executes this block at
            // once. It empties both shared lists and notifies whichever adapters exist, so old
            // rows disappear before the fetch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocatorsMemberFragment.locatorMemberRowItems.clear();
                    CirclesFragment.itemList.clear();
                    if (LocatorsMemberFragment.locatorMembersAdapter != null) {
                        LocatorsMemberFragment.locatorMembersAdapter.notifyDataSetChanged();

                    }
                    if (CirclesFragment.locateMemberListAdapter != null) {
                        CirclesFragment.locateMemberListAdapter.notifyDataSetChanged();

                    }
                }
            });

            // A new dialog is created on every run; onPostExecute dismisses it and clears the
            // reference.
            progressDialog = new ProgressDialog(locateMemberActivity);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Rebuilds the locators view before the spinner is dismissed.
            LocatorsMemberFragment.setLocatorsMember();

            try {
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            progressDialog = null;
            // Refresh becomes visible after every fetch, whether it succeeded or failed.
            refresh.setVisible(true);
            super.onPostExecute(aVoid);

        }

        /**
         * Builds the request URL, performs a GET, and expects a JSON array whose first object
         * carries "response". Code 200 fills the lists, 102 shows fragment-specific messages, and
         * any other code or failure shows the internet error.
         */
        public void GetMembersMethod() {
            Calendar c = Calendar.getInstance();
            // The current local time, as month/day/year and 12-hour clock with AM/PM, is sent as
            // the "t" parameter.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String time = df.format(c.getTime());
            // appendQueryParameter URL-encodes each value, so the spaces and slashes in the time
            // are escaped.
            String URL = Uri.parse(SharedData.SERVER_LINK + "getMembers.php?").buildUpon()
                    .appendQueryParameter("t", time)
                    .appendQueryParameter("mobile", uMobile)
                    .build().toString();
            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet =
                    new HttpGet(URL);

            try {
                HttpResponse response = httpClient.execute(httpGet);


                // The whole body is read into one string. An empty body or the literal text "null"
                // takes the error branch below.
                String result = EntityUtils.toString(response.getEntity());

                if (result != null && !result.equals("null") && !result.equals("")) {


                    try {

                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first element is read; an empty array throws JSONException,
                        // which is handled below.
                        JSONObject object = jsonArray.getJSONObject(0);
                        int res = object.getInt("response");

                        if (res == 200) {
                            // Both arrays must be present when the code is 200; otherwise
                            // getJSONArray throws and the internet error is shown.
                            JSONArray locatorsArray = object.getJSONArray("locators");
                            JSONArray locateArray = object.getJSONArray("locate");
                            final ArrayList<RowItem> locatorRows = new ArrayList<RowItem>();
                            final ArrayList<Message> locateRows = new ArrayList<Message>();

                            //Locators Array
                            if (locatorsArray.length() > 0) {
                                for (int i = 0; i < locatorsArray.length(); i++) {
                                    JSONObject locatorsObject = locatorsArray.getJSONObject(i);
                                    String name = locatorsObject.getString("name");
                                    String contact = locatorsObject.getString("mobile");
                                    // Rows take the mobile number first, then the name.
                                    locatorRows.add(new RowItem(contact, name));
                                }
                            }

                            //Locate Array
                            if (locateArray.length() > 0) {
                                for (int i = 0; i < locateArray.length(); i++) {
                                    JSONObject locateObject = locateArray.getJSONObject(i);
                                    String name = locateObject.getString("name");
                                    String contact = locateObject.getString("mobile");
                                    String profile = locateObject.getString("profile");
                                    // Coordinates arrive as strings. A non-numeric value throws
                                    // NumberFormatException, which the generic handler below
                                    // catches, so no rows are added at all.
                                    double lat = Double.parseDouble(locateObject.getString("lat"));
                                    double lon = Double.parseDouble(locateObject.getString("lon"));
                                    // Takes the text before the first space of the untrimmed name,
                                    // e.g. "Ann Marie Lee" gives "Ann". A name with a leading
                                    // space gives an empty string, since indexOf returns 0.
                                    String memberFName = name.contains(" ") ? name.substring(0, name.indexOf(" ")) : name;
                                    // Initials: first letters of first and last name, or first two letters of a single name
                                    String sub = "";
                                    String initialsName = name.trim();
                                    if (initialsName.contains(" ")) {
                                        sub += initialsName.substring(0, initialsName.indexOf(" ")).charAt(0);
                                        sub += initialsName.substring(initialsName.lastIndexOf(" ") + 1, initialsName.length()).charAt(0);
                                    } else {
                                        // "Ann Marie Lee" gives "AL", "Ann" gives "An" and "A"
                                        // gives "A". Leading and trailing spaces are ignored.
                                        sub = initialsName.substring(0, Math.min(2, initialsName.length()));
                                    }
                                    locateRows.add(new Message(contact, name, lat, lon, memberFName, false, profile, sub));

                                }
                            }

                            // The rows are collected on the worker thread and added to the
                            // shared lists on the UI thread, with the adapter update and marker
                            // refresh, once the loop ends.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Rows are added only here, after the whole response has
                                    // parsed, so a failure part way leaves the lists as
                                    // onPreExecute cleared them.
                                    LocatorsMemberFragment.locatorMemberRowItems.addAll(locatorRows);
                                    CirclesFragment.itemList.addAll(locateRows);
                                    CirclesFragment.locateMemberListAdapter.notifyDataSetChanged();
                                    // Visibility and markers are refreshed after itemList holds
                                    // the new rows.
                                    CirclesFragment.VisibleFriendsList();
                                    CirclesFragment.showAllMarkers();

                                }
                            });

                        } else if (res == 102) {
                            // Code 102 shows the two fragment-specific error messages instead of
                            // the generic internet error.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //Changing Led Message
                                    CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.circles_fragment_error_message));
                                    LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.locators_fragment_error_message));

                                }
                            });

                        } else {
                            // Any response code other than 200 or 102 falls back to the internet
                            // error text.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //Changing Led Message
                                    CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                                    LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is reported with the same internet error text as a
                        // network failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                                LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other exception from parsing, such as a bad coordinate, also shows
                        // the internet error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                                LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));

                            }
                        });
                    }
                } else {
                    // Reached for an empty body or the literal "null".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Changing Led Message
                            CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                            LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();

                // Failures from execute or reading the body land here and show the same internet
                // error message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CirclesFragment.ShowMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));
                        LocatorsMemberFragment.ChangeMessage(UtilData.getNameFromStringFile(locateMemberContext,R.string.internet_error));

                    }
                });
            }

        }
    }
}
