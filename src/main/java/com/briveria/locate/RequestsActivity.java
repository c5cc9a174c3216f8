/*
 * Shows received and sent SOS requests in two tabs, using a ViewPager with RequestTabAdapter and a
 * SlidingTabLayout. onCreate stores this activity, its context and its fragment manager in static
 * fields, logs a Flurry event, builds the views and then runs an internet check. If the check
 * passes, GetMembers fetches both lists in one GET; if it fails, both fragments show an error and
 * an internet dialog appears. GetMembers clears the fragments' static row lists first, builds new
 * rows on a worker thread and copies them into those lists in onPostExecute. The toolbar menu has
 * a notification badge, an SOS item and a refresh item that runs the check and the fetch again.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.RequestTabAdapter;
import com.briveria.customview.RippleView;
import com.briveria.fragments.ReceivedRequestsFragment;
import com.briveria.fragments.SentRequestsFragment;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.RowItem;
import com.briveria.tabs.SlidingTabLayout;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsActivity extends ActionBarActivity implements ActionBar.TabListener {
    /**
     * Overwritten by every onCreate, and nothing in this class clears them, so they point to the
     * most recently created instance.
     */
    public static FragmentManager fragmentManager;
    public static Activity requestActivity;
    public static Context requestContext;
    private PagerAdapter mPageAdapter;
    private ViewPager mPager;
    /**
     * Tab labels; the length of this array sets the size of tv in onCreate.
     */
    private String[] tabs = {"Received", "Sent"};
    SlidingTabLayout mTab;
    Toolbar mToolBar;
    TextView[] tv;
    /**
     * Read from SharedStorage in onCreate before the first internet check, whose callback passes
     * it to GetMembers.
     */
    String mobileNumber = "";
    /**
     * Made with new in onCreate rather than taken from a running screen; it is used only as the
     * first argument to LocationProviderDialog.
     */
    MainActivity mainActivity;
    /**
     * Badge text view, null until onCreateOptionsMenu runs; onResume passes it to UtilData as it
     * is at that moment.
     */
    TextView noticationCount;
    /**
     * Badge layout inflated in onCreate; onCreateOptionsMenu installs it as the notification
     * item's action view.
     */
    View view;
    RelativeLayout.LayoutParams titleParams;
    PagerTitleStrip titleStrip;
    SharedStorage sharedStorage;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Set in onCreateOptionsMenu and shown again by GetMembers.onPostExecute after every fetch.
     */
    MenuItem refresh;
    /**
     * Starts false and is set only by the first check's callback. If the menu is built before that
     * check reports, refresh is shown.
     */
    boolean isNetwork = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_requests);
        // Set on the shared static before initView sets up the tab bar.
        SlidingTabLayout.tabIconIndex=4;

        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        requestActivity = this;
        mainActivity = new MainActivity();
        requestContext = this;

        LayoutInflater mInflater = (LayoutInflater) requestContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Badge view for the notification menu item; tapping it opens NotificationListActivity.
        view = mInflater.inflate(R.layout.actionbar_badge_layout,
                (ViewGroup) findViewById(R.id.badgeLayout));
        view.setFocusable(true);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(requestContext, NotificationListActivity.class);
                startActivity(i);

            }
        });

        // Called before initView and onCreateOptionsMenu, both of which read UtilData.screenHeigth
        // or screenWith.
        UtilData.initData(requestActivity);//initializing data required to be initialized in starting
        // Must be assigned before initView, which hands this static field to RequestTabAdapter.
        // Otherwise the adapter would get null, or the manager of an earlier instance.
        fragmentManager = getSupportFragmentManager();
        // The session is ended in onStop. The SOS_REQUEST event carries the stored name, gender
        // and date of birth.
        FlurryAgent.onStartSession(this);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());
        FlurryAgent.logEvent("SOS_REQUEST", articleParams);

        tv = new TextView[tabs.length];

        initView();

        // Read after initView but before the check starts, so the callback below sees the stored
        // number.
        mobileNumber = sharedStorage.getMobileNumber();

        // Result true records the network as present and starts the fetch. Result false records it
        // as absent, shows the internet error in both fragments and opens InternetDialog.
        InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
            @Override
            public void beforeCheck() {

            }

            @Override
            public void afterCheck(Boolean result) {
                if (result) {
                    isNetwork = true;
                    GetMembers gm = new GetMembers(mobileNumber);
                    // Runs on the thread pool so it does not wait behind other AsyncTasks on the
                    // default serial executor.
                    gm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    isNetwork = false;
                    ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.internet_error));
                    SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.internet_error));

                    FragmentManager fm = getSupportFragmentManager();
                    InternetDialog alertDialog = new InternetDialog();
                    alertDialog.show(fm, "internetDialog");

                }
            }
        };

        icc.execute();

        SharedData.interstitalAd(requestActivity, requestContext);
    }


    public void initView() {
        mToolBar = (Toolbar) findViewById(R.id.circleToolBar);
        ViewGroup.LayoutParams mToolBarParams = mToolBar.getLayoutParams();
        // Toolbar height is UtilData.getPercent of the screen height with 10 as the percentage.
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
        mToolBar.setLayoutParams(mToolBarParams);
        setSupportActionBar(mToolBar);


        Spinner spinner = (Spinner) mToolBar.findViewById(R.id.spinner_nav);
        // The toolbar's navigation spinner is not used on this screen.
        spinner.setVisibility(View.GONE);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new RequestTabAdapter(fragmentManager));
        mTab = (com.briveria.tabs.SlidingTabLayout) findViewById(R.id.circleTabBar);
        mTab.setDistributeEvenly(true);
        mTab.setCustomTabView(R.layout.custom_tab_view, R.id.tabIcon, R.id.tabName);
        // Tab layout and even spacing are set before setViewPager ties the bar to the pager's
        // pages.
        mTab.setViewPager(mPager);
        mTab.setCustomTabColorizer(new com.briveria.tabs.SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {

                // Every tab position gets the same indicator color.
                return getResources().getColor(
                        R.color.rippelColor);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_members, menu);
        MenuItem notification = menu.findItem(R.id.notification);
        refresh = menu.findItem(R.id.action_refresh);
        // Refresh is offered only when the first check found no network or has not reported yet; a
        // completed fetch shows it again.
        if (!isNetwork) {
            refresh.setVisible(true);
        } else {
            refresh.setVisible(false);
        }
        // Replaces the notification item's view with the badge inflated in onCreate. The cast
        // expects the badge's root view to be a RippleView.
        noticationCount = (TextView) ((RippleView) MenuItemCompat.setActionView(
                notification, view).getActionView())

                .findViewById(R.id.actionbar_notifcation_textview);
        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount
                .getLayoutParams();

        // Width and height both come from the screen width, which makes a square badge behind the
        // red dot drawable.
        tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
        tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);

        noticationCount.setLayoutParams(tvLayoutParams);

        noticationCount.setBackgroundResource(R.drawable.red_dot2);

        // Shows the stored count first, then passes the same view to
        // UtilData.setNotificationCount.
        noticationCount.setText("" + sharedStorage.getIsNotificationCount());
        UtilData.setNotificationCount(requestContext, noticationCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.sos: {
                // With SOS status on, the SOS screen opens directly. Otherwise a dialog explains
                // that the service is disabled and offers a settings action.
                if (sharedStorage.getSOSStatus()) {
                    Intent intent = new Intent(requestActivity, SackingActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("locationServicesEnabled", false);
                    FragmentManager fm = getSupportFragmentManager();
                    String heading = UtilData.getNameFromStringFile(requestContext, R.string.sos_service_disabled_heading);
                    String message = UtilData.getNameFromStringFile(requestContext, R.string.sos_service_disabled_message);
                    // Static flag on MainActivity, set before LocationProviderDialog is shown.
                    MainActivity.isSosActivityOpen = true;
                    LocationProviderDialog alertDialog = new LocationProviderDialog(mainActivity, heading, message, UtilData.getNameFromStringFile(requestContext, R.string.settings_tag));
                    alertDialog.show(fm, "locationProviderDialog");

                }
                return true;
            }

            // Runs the same check as onCreate. On failure it only shows a toast, and it does not
            // update isNetwork or the fragments.
            case R.id.action_refresh: {

                Toast.makeText(getApplicationContext(), "Refreshing...", Toast.LENGTH_LONG).show();
                InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
                    @Override
                    public void beforeCheck() {

                    }

                    @Override
                    public void afterCheck(Boolean result) {
                        if (result) {
                            GetMembers gm = new GetMembers(mobileNumber);
                            gm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(requestContext, R.string.no_internet), Toast.LENGTH_LONG).show();

                                }
                            });


                        }
                    }
                };
                icc.execute();

            }
            // Ends the refresh case; the SOS case returns inside its own block, so neither falls
            // through to super.
            return true;


        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the position of the chosen action-bar tab.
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
        // Runs before super.onResume. onPause and onDestroy set the opened flag back to false.
        UtilData.setNotificationCount(requestContext, noticationCount);

        super.onResume();

        sharedStorage.setIsAppOpened(true);
    }

    /**
     * Fetches sent and received SOS requests in one request for uMobile, collects the rows in the
     * background, and fills the two fragments' static row lists and shows them in onPostExecute.
     */
    public class GetMembers extends AsyncTask<Void, Void, Void> {

        String uMobile = "";
        /**
         * Rows are collected here on the worker thread and reach the fragments' static lists only
         * in onPostExecute, on the main thread.
         */
        List<RowItem> sentRows = new ArrayList<RowItem>();
        List<RowItem> receivedRows = new ArrayList<RowItem>();

        public GetMembers(String uMobile) {
            this.uMobile = uMobile;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GetMembersMethod();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the main thread, so this Runnable runs right away. It
            // empties both static lists so stale rows vanish while loading.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReceivedRequestsFragment.receivedRequestRowItems.clear();
                    SentRequestsFragment.sentRequestRowItems.clear();
                    if (ReceivedRequestsFragment.receivedRequestAdapter != null)
                        ReceivedRequestsFragment.receivedRequestAdapter.notifyDataSetChanged();
                    if (SentRequestsFragment.sentRequestAdapter != null)
                        SentRequestsFragment.sentRequestAdapter.notifyDataSetChanged();

                }
            });

            // Non-cancelable spinner that stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(requestActivity);
            progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext, R.string.loading_heading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once doInBackground has collected the rows, copies them into
            // both static row lists, and hands them to the fragments.
            SentRequestsFragment.sentRequestRowItems.addAll(sentRows);
            ReceivedRequestsFragment.receivedRequestRowItems.addAll(receivedRows);
            SentRequestsFragment.setSentRequests();
            ReceivedRequestsFragment.setReceivedRequest();

            // A dismiss that throws IllegalStateException or IllegalArgumentException is only
            // logged. The field is cleared either way.
            try {
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            progressDialog = null;
            // Refresh is shown after every fetch, whether it succeeded, got an error code or
            // threw.
            refresh.setVisible(true);
            super.onPostExecute(aVoid);
        }


        public void GetMembersMethod() {
            Calendar c = Calendar.getInstance();
            // Pattern gives month/day/year and a 12-hour clock with an AM/PM marker, formatted in
            // the device's default locale.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String time = df.format(c.getTime());
            // appendQueryParameter encodes the time's spaces, slashes and colons, along with the
            // mobile number, into the query string.
            String URL = Uri.parse(SharedData.SERVER_LINK + "GetSOSSentRequest.php?").buildUpon().appendQueryParameter("t", time).appendQueryParameter("mobile", uMobile).build().toString();
            System.out.println("request activity GetSOSSentRequest URL : " + URL);
            // A new client is built for each call and shut down in the finally block.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                String responseString = EntityUtils.toString(entity);
                JSONArray array;
                // An empty body or the literal text null goes to the else branch, which shows the
                // request error.
                if (!responseString.equals("null") && !responseString.equals("") && responseString != null) {
                    try {
                        array = new JSONArray(responseString);
                        // The reply must be an array whose first object holds an integer
                        // "response". When it is 200, that object also holds the "sent" and
                        // "received" arrays.
                        JSONObject jsonObject = array.getJSONObject(0);
                        int res = jsonObject.getInt("response");
                        System.out.println("request activity response==========" + responseString);
                        if (res == 200) {
                            JSONArray sentArray = jsonObject.getJSONArray("sent");
                            JSONArray requestArray = jsonObject.getJSONArray("received");
                            System.out.println("send array=========" + sentArray);
                            System.out.println("received array=========" + requestArray);
                            if (sentArray.length() > 0) {
                                // Walks from the last element to the first, so rows end up in the
                                // reverse of the server's order.
                                for (int i = sentArray.length() - 1; i >= 0; i--) {
                                    JSONObject obj = sentArray.getJSONObject(i);
                                    String name = obj.getString("name");
                                    String contact = obj.getString("mobile");
                                    // Coordinates arrive as strings. A non-numeric value throws
                                    // NumberFormatException, which the generic catch below
                                    // handles.
                                    Double lat = Double.parseDouble(obj.getString("lat"));
                                    Double lon = Double.parseDouble(obj.getString("lon"));
                                    String date = obj.getString("date");
                                    String by = obj.getString("by");
                                    String address = obj.getString("address");


                                    String tag = "";
                                    String tagName = name.trim();
                                    if (tagName.contains(" ")) {
                                        // Initials come from the first character of the first word
                                        // and of the last word, so "Ann Marie Lee" gives "AL".
                                        // Leading and trailing spaces are ignored.
                                        tag = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1, tagName.length()).charAt(0) + "";
                                        System.out.println("tag name is 111 send ======" + tag);

                                    } else {
                                        System.out.println("tag name is 22 send ======" + tag);

                                        // For a single word the tag is its first character, so
                                        // "Ann" gives "A". An empty name makes substring(0, 1)
                                        // throw, which lands in the catch below.
                                        tag = tagName.substring(0, 1);
                                    }

                                    // The eighth argument is always an empty string here and in
                                    // the received loop.
                                    sentRows.add(new RowItem(contact, name, tag, lat, lon, address, date, "", by));
                                }

                            }
                            if (requestArray.length() > 0) {
                                // Same reverse walk and fields as the sent loop.
                                for (int i = requestArray.length() - 1; i >= 0; i--) {
                                    JSONObject obj = requestArray.getJSONObject(i);
                                    String name = obj.getString("name");
                                    String contact = obj.getString("mobile");
                                    Double lat = Double.parseDouble(obj.getString("lat"));
                                    Double lon = Double.parseDouble(obj.getString("lon"));
                                    String date = obj.getString("date");
                                    String by = obj.getString("by");
                                    String address = obj.getString("address");

                                    String tag = "";
                                    String tagName = name.trim();
                                    if (tagName.contains(" ")) {
                                        // Same initials rule as the sent loop: first character of
                                        // the first word and of the last word.
                                        tag = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1, tagName.length()).charAt(0) + "";
                                        System.out.println("tag name is 111 receive ======" + tag);

                                    } else {
                                        System.out.println("tag name is 22 receive======" + tag);

                                        // One-word names give their first character; an empty name
                                        // throws and goes to the generic catch.
                                        tag = tagName.substring(0, 1);
                                    }
                                    receivedRows.add(new RowItem(contact, name, tag, lat, lon, address, date, "", by));


                                }
                            }

                        } else if (res == 102) {
                            // Code 102 only shows a toast; the fragments get no message, and
                            // onPostExecute later shows the empty lists.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error1), Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else {
                            // Any other code shows the request error in both fragments and as a
                            // toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                    SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                    Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error), Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error), Toast.LENGTH_SHORT).show();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                                Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error), Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                } else {
                    // Empty or "null" reply: same error display as a failed parse.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                            SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                            Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error), Toast.LENGTH_SHORT).show();

                        }
                    });


                }
            } catch (Exception e) {
                // Catches failures of the request itself or of reading the body. onPostExecute
                // still runs afterwards, with the rows collected so far.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReceivedRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                        SentRequestsFragment.ShowMessage(UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error));
                        Toast.makeText(requestContext, UtilData.getNameFromStringFile(requestContext, R.string.getting_request_error), Toast.LENGTH_SHORT).show();

                    }
                });
            } finally {
                // Closes this call's connections whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Also cleared in onDestroy; onResume sets it back to true.
        sharedStorage.setIsAppOpened(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session that onCreate started.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        sharedStorage.setIsAppOpened(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
