/*
 * Shows the user's check-in and location history in a ViewPager, with the rows held in static
 * lists on CheckinFragment and LocationHistoryFragment. onCreate sets up a full-screen toolbar, a
 * SlidingTabLayout bound to the pager and two image option sets, then runs an
 * InternetConnectionCheck. When the check passes it starts FetchHistory, which clears both lists,
 * fetches the history with an HTTP GET, fills the lists off the UI thread and then asks each
 * fragment to redraw. The refresh menu item repeats the same check-and-fetch path, while the
 * notification badge and the SOS item open other screens.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.TimelinePagerAdapter;
import com.briveria.customview.RippleView;
import com.briveria.fragments.CheckinFragment;
import com.briveria.fragments.LocationHistoryFragment;
import com.briveria.others.AddMarker;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.RowItem;
import com.briveria.tabs.SlidingTabLayout;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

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
 * ActionBar.TabListener is implemented, but tab switching is driven by SlidingTabLayout and the
 * ViewPager, so its callbacks below are left empty.
 */
public class TimelineHistory extends ActionBarActivity implements ActionBar.TabListener {
   private EditText requestSearch;
    TextView[] tv;
    SlidingTabLayout mTab;
    /**
     * Built once in onCreate and public static, so code outside this activity can read them
     * without holding the activity. options1 adds placeholders and a round-thumbnail
     * post-processor for profile pictures.
     */
    public static DisplayImageOptions options,options1;
    SearchView mSearchView;
    TextView noticationCount;
    /**
     * Set at the start of onCreate, before super.onCreate, so the inner tasks and callbacks can
     * reach the activity and application context through these statics.
     */
    public static  Activity requestActivity;
    public static Context requestContext;
    SharedStorage sharedStorage;
    Toolbar mToolBar;
    MainActivity mainActivity;
    public static String name ="", profile="";
    /**
     * Set by the connectivity callbacks and read in onCreateOptionsMenu to decide whether the
     * refresh item is shown.
     */
    boolean isNetwork =false;

    int sorteddate;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    View view;
    MenuItem refresh;

    private ViewPager viewPager;
    private TimelinePagerAdapter mAdapter;
    private String[] tabs = {"Received", "Sent"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws, so this
        // stays at the top of onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestActivity = TimelineHistory.this;
        requestContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        mainActivity = new MainActivity();
        // Static on SlidingTabLayout, so it has to be set before the tab strip below is built from
        // the pager.
        SlidingTabLayout.tabIconIndex = 5;

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_user_timeline_history);
        LayoutInflater mInflater = (LayoutInflater) requestContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Badge view used later in onCreateOptionsMenu as the action view of the notification
        // item. It is inflated here so its click listener, which opens NotificationListActivity,
        // is already in place when the menu attaches it.
        view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requestContext, NotificationListActivity.class);
                startActivity(i);
            }
        });
        sharedStorage = SharedStorage.getInstance(getApplicationContext());

        // The event below records the stored name, gender and date of birth under
        // TIMELINE_HISTORY_ACTIVITY each time the activity is created.
        FlurryAgent.onStartSession(requestContext);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());
        FlurryAgent.logEvent("TIMELINE_HISTORY_ACTIVITY", articleParams);

        UtilData.initData(requestActivity);
        mToolBar = (Toolbar)findViewById(R.id.invitationToolBar);
        ViewGroup.LayoutParams mToolBarParams = mToolBar.getLayoutParams();
        // The toolbar height comes from UtilData.getPercent applied to UtilData.screenHeigth with
        // 10, read right after UtilData.initData(requestActivity).
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
        mToolBar.setLayoutParams(mToolBarParams);
        setSupportActionBar(mToolBar);
        Spinner spinner = (Spinner) mToolBar.findViewById(R.id.spinner_nav);
        spinner.setVisibility(View.GONE);

        tv = new TextView[tabs.length];
        name = sharedStorage.getName();
        profile = sharedStorage.getImagePath();

        viewPager = (ViewPager) findViewById(R.id.pager_frnd_req);

        mAdapter = new TimelinePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // With a limit of 2, pages beside the current one are kept alive rather than destroyed, so
        // the fragments' adapters can still be refreshed when FetchHistory finishes.
        viewPager.setOffscreenPageLimit(2);
        mTab = (SlidingTabLayout)findViewById(R.id.invitationcircleTabBar);
        mTab.setDistributeEvenly(true);
        mTab.setCustomTabView(R.layout.custom_tab_view, R.id.tabIcon, R.id.tabName);
        mTab.setViewPager(viewPager);
        // The pager opens on the page at index 1 rather than the first one, and only after mTab
        // has been bound so the strip marks the right tab.
        viewPager.setCurrentItem(1);

        mTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.rippelColor);
            }
        });

        // ARGB_4444 uses half the memory per pixel of ARGB_8888, at some cost in colour depth.
        // EXACTLY_STRETCHED scales the bitmap to the target view size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // options1 profile
        options1 = new DisplayImageOptions.Builder()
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

                        // The thumbnail side is 14 percent of the screen width in integer pixels.
                        // On a 1080-pixel-wide screen that is 1080 * 14 / 100 = 151, so a 151 by
                        // 151 crop is taken before rounding.
                        return AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp, SharedData.getScreenWidth(requestActivity) * 14 / 100, SharedData.getScreenWidth(requestActivity) * 14 / 100));
                    }
                })
                .build();

        // beforeCheck shows a blocking, non-cancelable spinner and afterCheck always dismisses it.
        // Only a passing check starts FetchHistory. A failing one posts the error text to both
        // fragments and shows InternetDialog.
        InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck(requestContext) {
            @Override
            public void beforeCheck() {
                progressDialog = new ProgressDialog(requestActivity);
                progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void afterCheck(Boolean result) {
                if (result) {
                    try {
                        // dismiss is wrapped because it can throw IllegalStateException if the
                        // activity's window is already gone. The same guard appears wherever a
                        // progress dialog is dismissed.
                        progressDialog.dismiss();
                    }catch (IllegalStateException ex){ex.printStackTrace();}
                    isNetwork = true;
                    // THREAD_POOL_EXECUTOR lets the fetch run in parallel with other AsyncTasks
                    // instead of queuing behind them on the default serial executor.
                    new FetchHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    try {
                        progressDialog.dismiss();
                    }catch (IllegalStateException ex){ex.printStackTrace();}

                    // The fragment message calls are posted to the UI thread because they touch
                    // fragment views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckinFragment.checkInMessage(UtilData.getNameFromStringFile(requestContext,R.string.internet_error));
                            LocationHistoryFragment.locationHistoryMsg(UtilData.getNameFromStringFile(requestContext,R.string.internet_error));
                        }
                    });
                    isNetwork = false;
                    android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                    InternetDialog dialog = new InternetDialog();
                    dialog.show(fm, "internetDialog");

                }
            }
        };
        internetConnectionCheck.execute();
        // The interstitial ad is requested right after the connectivity check starts, without
        // waiting for its result.
        SharedData.interstitalAd(requestActivity, requestContext);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // noticationCount is only assigned in onCreateOptionsMenu, so on the first resume this
        // call may be handed a field that has not been set yet.
        UtilData.setNotificationCount(requestContext, noticationCount);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens the Flurry session after onStop ended it, because onCreate is not called again
        // when the activity restarts.
        FlurryAgent.onStartSession(requestContext);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        // Ends the Flurry session started in onCreate or onRestart.
        FlurryAgent.onEndSession(requestContext);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Stores the literal string "null", not a null reference.
       sharedStorage.storeSessionId1("null");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items from xml file  to the default actionbar
        getMenuInflater().inflate(R.menu.menu_members, menu);
        MenuItem notification = menu.findItem(R.id.notification);
        refresh = menu.findItem(R.id.action_refresh);
        // Refresh is offered only when the last connectivity check failed. FetchHistory's
        // onPostExecute makes it visible again once a fetch ends.
        if(!isNetwork)
        {
            refresh.setVisible(true);
        }
        else{
            refresh.setVisible(false);
        }
        // Attaches the badge view inflated in onCreate as the notification item's action view. The
        // text view inside it is then kept in noticationCount for onResume.
        noticationCount = (TextView)((RippleView)MenuItemCompat.setActionView(notification,view)
                .getActionView()).findViewById(R.id.actionbar_notifcation_textview);
        RelativeLayout.LayoutParams tvLayoutParams=(RelativeLayout.LayoutParams)noticationCount.getLayoutParams();
        // Width and height both come from the same 6 percent of screen width, so the red dot stays
        // square on any screen.
        tvLayoutParams.width= UtilData.getPercent(UtilData.screenWith, 6);
        tvLayoutParams.height= UtilData.getPercent(UtilData.screenWith, 6);
        noticationCount.setLayoutParams(tvLayoutParams);
        noticationCount.setBackgroundResource(R.drawable.red_dot2);

        // The stored count is shown first, then setNotificationCount updates the badge again, as
        // onResume does.
        noticationCount.setText(""+sharedStorage.getIsNotificationCount());
        UtilData.setNotificationCount(requestContext, noticationCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:

                // Runs the same check-and-fetch path as onCreate. On failure it only shows
                // InternetDialog and does not post the error text to the fragments.
                InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck(requestContext) {
                    @Override
                    public void beforeCheck() {
                        progressDialog = new ProgressDialog(requestActivity);
                        progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext, R.string.loading_heading));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    public void afterCheck(Boolean result) {
                        if (result) {
                            try {
                                progressDialog.dismiss();
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                            isNetwork = true;
                            new FetchHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {

                            try {
                                progressDialog.dismiss();
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }

                            isNetwork = false;
                            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                            InternetDialog dialog = new InternetDialog();
                            dialog.show(fm, "internetDialog");

                        }
                    }
                };
                internetConnectionCheck.execute();

                break;
            case R.id.sos:

                // When the stored SOS status is on, SackingActivity opens directly. Otherwise a
                // LocationProviderDialog explains that the service is disabled and offers
                // settings.
                if (sharedStorage.getSOSStatus()) {
                    Intent intent = new Intent(requestActivity, SackingActivity.class);
                    startActivity(intent);
                } else {
                    Bundle locationBundle = new Bundle();
                    locationBundle.putBoolean("locationServicesEnabled", false);
                    android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                    String heading = UtilData.getNameFromStringFile(requestContext,R.string.sos_service_disabled_heading);
                    String message = UtilData.getNameFromStringFile(requestContext,R.string.sos_service_disabled_message);
                    // The static flag on MainActivity is raised before the dialog is shown.
                    MainActivity.isSosActivityOpen = true;
                    LocationProviderDialog sosDialogFragment = new LocationProviderDialog(mainActivity,
                            heading,
                            message,
                            UtilData.getNameFromStringFile(requestContext,R.string.settings_tag));
                    sosDialogFragment.show(fm, "locationProviderDialog");

                }
                break;

            default:
                // Any other item goes to the superclass. Items handled above return true to mark
                // the event consumed.
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Non-static inner task, so it uses the activity's progressDialog, refresh item and
     * sharedStorage directly. Its steps run in this order: onPreExecute on the UI thread,
     * FetchHistoryData on a worker thread, then onPostExecute on the UI thread.
     */
    public class FetchHistory extends AsyncTask<Void, Void, Void> {

        /**
         * These counters and status are initialised here but are not read by any of the task's
         * methods.
         */
        int reqReceivedLength=0;
        int reqSentLength=0;
        String status="";

        public FetchHistory() {

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Closes the dialog opened in onPreExecute whether the fetch succeeded or failed,
                // since FetchHistoryData catches its own exceptions.
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once. The
            // setCheckInsList and setLocationList calls are what make the rows added in the
            // background appear.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh.setVisible(true);
                    CheckinFragment.setCheckInsList();
                    LocationHistoryFragment.setLocationList();

                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both static lists are cleared before the new fetch, so a refresh replaces
                    // the rows instead of appending duplicates.
                    CheckinFragment.checkInsRowItems.clear();
                    LocationHistoryFragment.locationHistoryRowItems.clear();

                    // The adapters are null until each fragment has created its list, so
                    // notification is skipped for any fragment not yet built.
                    if(CheckinFragment.checkInAdapter !=null) {
                        CheckinFragment.checkInAdapter.notifyDataSetChanged();
                    }
                    if(LocationHistoryFragment.historyAdapter != null) {
                        LocationHistoryFragment.historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            // A new dialog is created here because the one from the connectivity check has already
            // been dismissed. The field is overwritten and later closed in onPostExecute.
            progressDialog = new ProgressDialog(requestActivity);
            progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            FetchHistoryData();

            return null;
        }

        public void FetchHistoryData() {
            // Uri.Builder percent-encodes the mobile number and session id, so characters like +
            // or & in them cannot break the query string.
            String URL = Uri.parse(SharedData.SERVER_LINK + "GetUserHistory.php").buildUpon()
                    .appendQueryParameter("uMobile", sharedStorage.getMobileNumber())
                    .appendQueryParameter("group_id", sharedStorage.getSessionId())
                    .build().toString();

            // Query parameters carry the mobile number and session id, so only the endpoint is logged
            System.out.println("URL timeline history======: " + SharedData.SERVER_LINK + "GetUserHistory.php");
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);

            try {

                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);

                // The body is expected to be a JSON array whose first object holds an integer
                // "response". A body that is not such an array throws JSONException into the catch
                // below.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int res = jsonObject.getInt("response");
                // Only 200 fills the lists. Any other code leaves both lists empty, as cleared in
                // onPreExecute, and posts the error text instead.
                if (res == 200) {
                    JSONArray checkInArray = jsonObject.getJSONArray("checkins");
                    JSONArray locationArray = jsonObject.getJSONArray("location");
                    System.out.println("location array timeline======="+locationArray);
                    System.out.println("checkInArray array timeline======="+checkInArray);
                    JSONObject checkInObject = null, locationObject = null;
                    String address= "", date="";
                    double lat = 0.0, lng=0.0;
                    // Check-ins are added newest first
                    if(checkInArray.length() > 0)
                    for (int i = checkInArray.length() - 1; i >= 0; i--) {
                        checkInObject = checkInArray.getJSONObject(i);
                        address = checkInObject.getString("address");
                        date= checkInObject.getString("date");
                        // lat and lon arrive as strings and are parsed here. A value that is not
                        // numeric throws NumberFormatException into the catch, leaving any rows
                        // already added in the list.
                        lat = Double.parseDouble(checkInObject.getString("lat"));
                        lng = Double.parseDouble(checkInObject.getString("lon"));
                        CheckinFragment.checkInsRowItems.add(new RowItem(address,date, false, lat, lng));

                    }

                     if(locationArray.length() > 0)
                     for (int i = 0; i < locationArray.length(); i++) {
                          locationObject = locationArray.getJSONObject(i);
                          address = locationObject.getString("address");
                          date = locationObject.getString("date");
                          lat = Double.parseDouble(locationObject.getString("lat"));
                          lng = Double.parseDouble(locationObject.getString("lon"));

                          // Rows are added to the static list from this worker thread. The
                          // adapters are not notified until onPostExecute.
                          LocationHistoryFragment.locationHistoryRowItems.add(new RowItem(address, date, false, lat, lng));

                     }
                 }else{
                    String msg = UtilData.getNameFromStringFile(requestContext,R.string.internet_error);
                    CheckinFragment.checkInMessage(msg);
                    LocationHistoryFragment.locationHistoryMsg(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any network, JSON or number failure lands here, and the same error message is
                // posted to both fragments on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = UtilData.getNameFromStringFile(requestContext, R.string.internet_error);
                        CheckinFragment.checkInMessage(msg);
                        LocationHistoryFragment.locationHistoryMsg(msg);
                    }
                });
            } finally {
                // Runs on every path, success, error code or exception, so the DefaultHttpClient's
                // connections are released after each fetch.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
