/*
 * Shows one user's timeline of recorded locations, fetched for the phone number passed in the
 * launching intent's "mobile" extra. onCreate sizes the views as percentages of the screen and
 * runs a connectivity check. When the check passes, GetUserTimeLineData requests JSON from the
 * server on the thread pool and parses it into RowItem entries in the background. onPostExecute
 * then swaps those entries into timeLineItems and attaches a new adapter. Empty results and errors
 * are shown in alertMessage through runOnUiThread, and the refresh menu item repeats the same
 * check-then-fetch path.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.UserTimeLineAdapter;
import com.briveria.customview.RippleView;
import com.briveria.others.AddMarker;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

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
import org.json.JSONException;
import org.json.JSONObject;

public class UserTimeLineActivity extends ActionBarActivity {
    Toolbar toolbar;
    /**
     * Overwritten with the newest instance each time onCreate runs.
     */
    public static Activity activity;
    Context context;
    /**
     * Copied from the intent extras. They stay "" when there are no extras, and Bundle.getString
     * gives null when extras exist but lack the key.
     */
    static public String name = "", profile = "";
    /**
     * options is for plain images; options1 is for profile pictures, with a placeholder and a
     * rounded, cropped thumbnail.
     */
    public static DisplayImageOptions options, options1;
    /**
     * Set only by the first connectivity check in onCreate. If the menu is built before that check
     * finishes, this is still false and refresh is shown.
     */
    boolean isNetwork = false;
    static TextView alertMessage;
    MainActivity mainActivity;
    /**
     * Phone number sent as the query parameter; it stays "" until read from the extras.
     */
    String mobile = "";
    ListView userTimeLineListView;
    public static ProgressBar progressBar;
    UserTimeLineAdapter userTimeLineAdapter;

    /**
     * Backing list for the adapter; it is only refilled on the UI thread so the list view never
     * sees it change from a background thread.
     */
    ArrayList<RowItem> timeLineItems = new ArrayList<>();
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the menu exists.
     */
    MenuItem refresh;
    /**
     * Badge layout inflated in onCreate and later installed as the notification item's action
     * view.
     */
    View view;
    /**
     * Set only in onCreateOptionsMenu.
     */
    TextView noticationCount;

    SharedStorage sharedStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the window is laid out without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_time_line);

        // Both must be set before UtilData.initData and the click listener below use them.
        activity = this;
        context = this;

        mainActivity = new MainActivity();

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.actionbar_badge_layout, ( ViewGroup)findViewById(R.id.badgeLayout));
        view.setFocusable(true);

        // Tapping the badge opens the notification list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,NotificationListActivity.class);
                startActivity(i);
            }
        });

        // Must run before UtilData.screenHeigth is read for the toolbar height below.
        UtilData.initData(activity);

        sharedStorage = SharedStorage.getInstance(context);

        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        toolbar = (Toolbar) findViewById(R.id.timeLineToolbar);
        ViewGroup.LayoutParams mToolBarParams = toolbar.getLayoutParams();
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth,10);
        toolbar.setLayoutParams(mToolBarParams);

        setSupportActionBar(toolbar);
        final Spinner spinner = (Spinner) toolbar.findViewById(R.id.spinner_nav);
        // This screen has no navigation choice, so the toolbar spinner is hidden.
        spinner.setVisibility(View.GONE);

        // The analytics session opened here is closed in onStop. The event records name, gender
        // and date of birth read from shared storage.
        FlurryAgent.onStartSession(this);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());  // Capture user name
        articleParams.put("User_Gender", sharedStorage.getGender());  // Capture user gender
        articleParams.put("User_DOB",sharedStorage.getDOB());
        //Log event with parameters
        FlurryAgent.logEvent("USER_TIMELINE",articleParams);

        progressBar = (ProgressBar) findViewById(R.id.locateAllProgressBar);
        userTimeLineListView = (ListView) findViewById(R.id.userTimeLineListView);

        alertMessage = (TextView) findViewById(R.id.alertMessage);
        alertMessage.setTypeface(tf);
        alertMessage.setVisibility(View.GONE);

        RelativeLayout.LayoutParams alertMessageParams = (RelativeLayout.LayoutParams) alertMessage.getLayoutParams();
        // Integer math truncates: a 1080 x 1920 screen gives a width of 1080*90/100 = 972 px and a
        // top margin of 1920*5/100 = 96 px.
        alertMessageParams.width = (SharedData.getScreenWidth(activity)*90) / 100;
        alertMessageParams.topMargin = (SharedData.getScreenHeight(activity)*5) / 100;
        alertMessage.setLayoutParams(alertMessageParams);

        RelativeLayout.LayoutParams userTimeLineListViewParams = (RelativeLayout.LayoutParams) userTimeLineListView.getLayoutParams();
        userTimeLineListViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The list takes 85% of screen height, for example 1920*85/100 = 1632 px.
        userTimeLineListViewParams.height = (SharedData.getScreenHeight(activity) * 85)/ 100;
        userTimeLineListView.setLayoutParams(userTimeLineListViewParams);

        Toast.makeText(this, UtilData.getNameFromStringFile(context,R.string.fetching_data),Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.VISIBLE);

        Bundle b = getIntent().getExtras();

        // The fetch starts only when the intent carries extras.
        if (b != null) {
            mobile = b.getString("mobile");
            name = b.getString("name");
            profile = b.getString("profile");

            // The check's result decides whether to fetch or to show the offline message. Its UI
            // changes are posted with runOnUiThread, so they run on the main thread whatever
            // thread afterCheck is called on.
            InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
                @Override
                public void beforeCheck() {
                }

                @Override
                public void afterCheck(Boolean result) {
                    if (result) {
                        isNetwork = true;
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // rather than queueing behind them on the default serial executor.
                        new GetUserTimeLineData(mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                String msg = UtilData.getNameFromStringFile(context,R.string.internet_error);
                                alertMessage.setText(msg);
                                alertMessage.setVisibility(View.VISIBLE);
                            }
                        });
                        isNetwork = false;
                        FragmentManager fm = getSupportFragmentManager();
                        // Also shows a dialog about the missing connection; refresh stays visible
                        // because isNetwork remains false.
                        new InternetDialog().show(fm, "internetDialog");
                    }
                }
            };
            icc.execute();
        }
        SharedData.interstitalAd(activity,context);

        // ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving cache memory,
        // and EXACTLY_STRETCHED scales each image to the exact target size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // R.drawable.propic stands in while loading, for an empty URI and on failure.
        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.propic) // resource or drawable
                .showImageForEmptyUri(R.drawable.propic) // resource or drawble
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
                        // Center-crops to a square of 14% of screen width, then rounds it: on a
                        // 1080 px wide screen, 1080*14/100 = 151 px per side.
                        return AddMarker.getRoundedBitmap( ThumbnailUtils.extractThumbnail(bmp, (SharedData.getScreenWidth(activity) * 14)/ 100, (SharedData.getScreenWidth(activity) * 14)/ 100) );
                    }
                })
                .build();
    }

    @Override
    protected void onResume() {
        // Refreshes the badge count each time the screen returns to the foreground.
        UtilData.setNotificationCount(context,noticationCount);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the loaded rows and the adapter reference when the activity is destroyed.
        timeLineItems.clear();
        userTimeLineAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_members, menu);


        MenuItem notification = menu.findItem(R.id.notification);
        refresh = menu.findItem(R.id.action_refresh);

        // Refresh is offered only while the first check has not reported a connection, so the user
        // has a way to retry.
        if (isNetwork == false) {
            refresh.setVisible(true);
        } else {
            refresh.setVisible(false);
        }

        MenuItemCompat.setActionView(notification, view);
        // The same view is read back and cast, so the root of actionbar_badge_layout must be a
        // RippleView or this cast throws.
        RippleView rippleView =(RippleView)  MenuItemCompat.getActionView(notification);

        noticationCount = (TextView) rippleView.findViewById(R.id.actionbar_notifcation_textview);

        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount.getLayoutParams();

        // The badge is a square whose side is 6% of screen width.
        tvLayoutParams.width =  UtilData.getPercent(UtilData.screenWith,6);
        tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith,6);
        noticationCount.setLayoutParams(tvLayoutParams);
        noticationCount.setBackgroundResource(R.drawable.red_dot2);

        // The stored count is written first, then UtilData.setNotificationCount updates the badge.
        noticationCount.setText("" + sharedStorage.getIsNotificationCount());


        UtilData.setNotificationCount(context,noticationCount);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.sos:
                // With SOS enabled this opens SackingActivity. Otherwise it flags
                // MainActivity.isSosActivityOpen and shows a dialog whose button points to
                // settings.
                if (sharedStorage.getSOSStatus()) {
                    Intent intent = new Intent(activity, SackingActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("locationServicesEnabled", false);
                    android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                    String heading = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_heading);
                    String message = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_message);
                    MainActivity.isSosActivityOpen = true;
                    new LocationProviderDialog(mainActivity, heading, message, UtilData.getNameFromStringFile(context, R.string.settings_tag)).show(fragmentManager, "locationProviderDialog");
                }
                break;

            case R.id.action_refresh:
                 Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.refreshing), Toast.LENGTH_LONG).show();
                // beforeCheck shows the progress bar and hides refresh so it cannot be tapped
                // again mid-load. Success clears the old alert and fetches again, while failure
                // restores refresh and shows the error.
                InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
                    @Override
                    public void beforeCheck() {
                        progressBar.setVisibility(View.VISIBLE);
                        refresh.setVisible(false);
                    }

                    @Override
                    public void afterCheck(Boolean result) {
                        if (result) {
                            alertMessage.setVisibility(View.GONE);
                            new GetUserTimeLineData(mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    refresh.setVisible(true);
                                    String msg = UtilData.getNameFromStringFile(context, R.string.internet_error);
                                    alertMessage.setText(msg);
                                    alertMessage.setVisibility(View.VISIBLE);
                                    Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.internet_error), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                };
                icc.execute();
                break;

            default:
                // Unhandled items go to the superclass; handled ones fall through to return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Parses into its own loadedItems in doInBackground and copies them into timeLineItems only in
     * onPostExecute. The list the adapter holds is therefore never changed off the main thread.
     */
    public class GetUserTimeLineData extends AsyncTask<Void, Void, Void> {
        String mobile = "";
        ArrayList<RowItem> loadedItems = new ArrayList<>();

        public GetUserTimeLineData(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            // Empties the visible list at once, so stale rows disappear while the new request
            // runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeLineItems.clear();
                    if (userTimeLineAdapter != null) {
                        userTimeLineAdapter.notifyDataSetChanged();
                    }
                }
            });
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clear then addAll replaces, rather than appends to, earlier results. A new adapter
            // is built on every load.
            timeLineItems.clear();
            timeLineItems.addAll(loadedItems);
            userTimeLineAdapter = new UserTimeLineAdapter(getApplicationContext(), R.layout.custom_user_timeline_listview, timeLineItems);
            userTimeLineListView.setAdapter(userTimeLineAdapter);
            // INVISIBLE hides the bar but keeps its layout space.
            progressBar.setVisibility(View.INVISIBLE);
            // The load can end before the options menu is made.
            if (refresh != null)
                refresh.setVisible(true);
        }


        @Override
        protected Void doInBackground(Void... params) {
            GetUserTimeLineDataMethod();
            return null;
        }

        public void GetUserTimeLineDataMethod() {
            // appendQueryParameter percent-encodes the value, so a number such as "+1 555" is sent
            // as %2B1%20555.
            String URL = Uri.parse(SharedData.SERVER_LINK + "getUserLocation.php?").buildUpon()
                    .appendQueryParameter("mobile", mobile).build().toString();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);
            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);
                // The body must not be the literal text "null" and must not be empty; otherwise
                // the failure message is shown.
                if ((!response.equals("null")) && (!response.equals("")) && (response != null)) {
                    try {
                        // The expected shape is an array whose first object has an int "response"
                        // and a "data" array. Each data entry has string fields address, date, lat
                        // and lon, for example
                        // [{"response":200,"data":[{"address":"x","date":"y","lat":"12.5","lon":"77.1"}]}].
                        JSONArray userTimeLineArray = new JSONArray(response);
                        JSONObject jsonObject = userTimeLineArray.getJSONObject(0);
                        int res = jsonObject.getInt("response");
                        if (res == 200) {
                            JSONArray locateArray = jsonObject.getJSONArray("data");
                            if (locateArray.length() > 0) {
                                for (int i = 0; i < locateArray.length(); i++) {
                                    JSONObject locateObject = locateArray.getJSONObject(i);
                                    String address = locateObject.getString("address");
                                    String date = locateObject.getString("date");
                                    // Coordinates arrive as strings. A non-numeric one throws
                                    // NumberFormatException, which the inner catch (Exception)
                                    // handles. Rows parsed before it stay in loadedItems and are
                                    // still shown alongside the error message.
                                    double lat = Double.parseDouble(locateObject.getString("lat"));
                                    double lng = Double.parseDouble(locateObject.getString("lon"));
                                    // Entries whose address is the text "false" are skipped, so
                                    // the list can be empty even when data was not.
                                    if (!address.equals("false")) {
                                        loadedItems.add(new RowItem(address,date,false,lat,lng));
                                    }
                                }
                            } else {
                                // An empty data array is reported as having no location data
                                // rather than as a failure.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msg = UtilData.getNameFromStringFile(context,R.string.no_location_data);
                                        alertMessage.setText(msg);
                                        alertMessage.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        } else {
                            // Any response code other than 200 shows the failure message without a
                            // toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = UtilData.getNameFromStringFile(context,R.string.failed_to_load_location_data);
                                    alertMessage.setText(msg);
                                    alertMessage.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    } catch (JSONException je) {
                        // Malformed JSON, a missing key or an empty outer array (getJSONObject(0))
                        // ends here with a message and a toast.
                        je.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = UtilData.getNameFromStringFile(context,R.string.failed_to_load_location_data);
                                alertMessage.setText(msg);
                                alertMessage.setVisibility(View.VISIBLE);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = UtilData.getNameFromStringFile(context,R.string.failed_to_load_location_data);
                                alertMessage.setText(msg);
                                alertMessage.setVisibility(View.VISIBLE);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = UtilData.getNameFromStringFile(context,R.string.failed_to_load_location_data);
                            alertMessage.setText(msg);
                            alertMessage.setVisibility(View.VISIBLE);
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (Exception e) {
                // Network and I/O errors from execute or reading the entity end here;
                // onPostExecute still runs and shows whatever was parsed.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = UtilData.getNameFromStringFile(context,R.string.failed_to_load_location_data);
                        alertMessage.setText(msg);
                        alertMessage.setVisibility(View.VISIBLE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // Each call creates its own client, so its connections are released here on every
                // path, success or error.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the analytics session opened in onCreate.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
