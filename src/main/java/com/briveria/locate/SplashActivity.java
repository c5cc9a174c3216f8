/*
 * Runs the launch screen, which checks the app version with the server and then routes the user
 * onward from stored state. onCreate saves the version string and fires the version request, reads
 * the local contact count and sizes the splash views. A matching version, or any failed check,
 * schedules moveNextScreenAfter2sec, which picks the registration, OTP, profile or sync path; a
 * different version shows NewVersionDownloadDialog instead. The sync path ends in the static
 * changeActivity, which reads contacts or opens MainActivity. It works through static fields
 * holding this activity, its context, the storage and the loading views.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.flurry.android.FlurryAgent;
import com.briveria.database.LocateContactDetail;
import com.briveria.others.CircleProgressBar;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.LoadingDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of its state is static, so the static changeActivity and the other callers of the loading
 * views can reach the running splash screen without holding a reference to it.
 */
public class SplashActivity extends FragmentActivity {
    private Intent in;
    /**
     * Shared with the static changeActivity and with digitsCallback; it is assigned in onCreate
     * before any of them can run.
     */
    static SharedStorage sharedStorage;
    static LoadingDialog loadingDialog;

    /**
     * Public and static so the sync flow can drive it through AnimateProgressBar; it is assigned
     * in onCreate and stays hidden until a sync starts.
     */
    public static CircleProgressBar loadingProgressBar;
    static CustomTextView loadingText;
    /**
     * contactCount holds the number of contacts in the local database, read in onCreate, and
     * changeActivity compares it with the count read from the device.
     */
    public static int contactCount = 0, count = 0;
    /**
     * Both static references point at the current instance, so the static changeActivity can start
     * activities, post to the UI thread and finish the splash.
     */
    public static Context splashContext;
    private static Activity splashActivity;
    SharedPreferences sharedPreferences;
    /**
     * Filled from the version response; app_version is first set in getAndroidVersion and then
     * read back from preferences.
     */
    String promo_img, promo_url, app_version, server_version, promo_status;
    ProgressBar progressbar;
    FragmentManager fm;
    /**
     * Set from the "restore" field of the user lookup and saved to storage and to the
     * CompleteProfileActivity intent.
     */
    boolean restore = false;
    private ImageView symbolView, locateView;
    static ProgressDialog progressDialog;
    /**
     * Sent as the otp query parameter when digitsCallback starts ValidateUser.
     */
    String otp="1234";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView below, or Android throws
        // when the feature is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        setContentView(R.layout.activity_splash);
        progressbar = (ProgressBar) findViewById(R.id.progressbar_id);
        progressbar.setVisibility(View.GONE);

        // Set early, before the version request is queued, because every path it leads to uses
        // these static references.
        splashContext = this;
        splashActivity = this;

        // Only queues the version request; its callbacks arrive on the main thread after onCreate
        // returns, so fm and the loading views assigned further down are ready by then.
        getAndroidVersion();

        // Opens the database just long enough to count the stored contacts, so changeActivity can
        // later spot new contacts on the device.
        LocateContactDetail myDatabase = new LocateContactDetail(splashContext);
        try {
            myDatabase.open();
            contactCount = myDatabase.getContactCount();
            myDatabase.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        /**
         * setting height and width of devices in sharedPreferences
         */
        sharedStorage.setSCREENWIDTH(splashActivity.getWindowManager().getDefaultDisplay().getWidth());
        sharedStorage.setSCREENHEIGHT(splashActivity.getWindowManager().getDefaultDisplay().getHeight());

        // Runs before the sizing below, which reads UtilData.screenWith and UtilData.screenHeigth.
        UtilData.initData(splashActivity);
        // Kept for the update dialog shown from the version response.
        fm = ((FragmentActivity) splashContext).getSupportFragmentManager();
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this);

        symbolView = (ImageView) findViewById(R.id.symbol);
        locateView = (ImageView) findViewById(R.id.locate);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only a default branch exists, so every screen density gets the same layout.
        switch (metrics.densityDpi) {
            default:

                // Width and height both come from the screen width value, so the logo stays square
                // on any aspect ratio.
                RelativeLayout.LayoutParams locateLayoutParams2 = (RelativeLayout.LayoutParams) locateView.getLayoutParams();
                locateLayoutParams2.width = UtilData.getPercent(UtilData.screenWith, 63);
                locateLayoutParams2.height = UtilData.getPercent(UtilData.screenWith, 63);
                locateView.setLayoutParams(locateLayoutParams2);
                
                locateView.setBackgroundResource(R.drawable.splashicon);


                // The progress ring is also square, sized from the screen height, and stays hidden
                // until a data or contact sync starts.
                loadingProgressBar = (CircleProgressBar) findViewById(R.id.loadingProgressBar);
                ViewGroup.LayoutParams l1 = loadingProgressBar.getLayoutParams();
                l1.width = UtilData.getPercent(UtilData.screenHeigth, 10);
                l1.height = UtilData.getPercent(UtilData.screenHeigth, 10);
                loadingProgressBar.setLayoutParams(l1);
                loadingProgressBar.setColor(this.getResources().getColor(R.color.accentColor));
                loadingProgressBar.setStrokeWidth(5);
                loadingProgressBar.setVisibility(View.GONE);

                loadingText = (CustomTextView) findViewById(R.id.loadingText);
                loadingText.setText(UtilData.getNameFromStringFile(splashContext, R.string.locate_data_sync_message));
                loadingText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Steps the ring through each value from `from` up to to - 1 with animation; for example, from
     * 0 to 3 animates 0, 1 and then 2, and from equal to `to` does nothing.
     */
    public static void AnimateProgressBar(int from, int to) {
        for (int i = from; i < to; i++) {
            if (i != to)
                loadingProgressBar.setProgressWithAnimation(i);
            else loadingProgressBar.setProgress(i);
        }
    }

    /**
     * Function for delay UI for 2 sec so that it can show splash effect
     */
    public void moveNextScreenAfter2sec() {
        // The Handler is created on the main thread, since Volley calls back there, so the routing
        // below runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sharedStorage = SharedStorage.getInstance(getApplicationContext());
                // Branches are checked in order and the first match wins, so a missing number goes
                // to registration even when other flags are set; the number is compared with the
                // text "null", not a null reference.
                String mobNum = sharedStorage.getMobileNumber();
                boolean isCompleteProfile = sharedStorage.isCompleteProfile();

                /**
                 * Without a stored mobile number go to registration; otherwise go to
                 * profile completion, registration or the home flow depending on stored state
                 */
                if (mobNum.equals("null")) {
                    System.out.println("devlog mobile num=null newRegister activity======");
                    in = new Intent(splashContext, NewRegisterActivity.class);
                    startActivity(in);
                    splashActivity.finish();
                } else if (OtpActivity.isOtpFillCorrect) {
                    // The static OtpActivity flag is read before the stored OTP state, so a code
                    // verified in this process goes straight to profile completion.
                    System.out.println("devlog  isCompleteProfile  activty ==========");
                    in = new Intent(SplashActivity.splashContext, CompleteProfileActivity.class);
                    startActivity(in);
                    splashActivity.finish();
                } else if (sharedStorage.isOTP()) {
                    // A changed number still waits for its code.
                    in = new Intent(splashContext, OtpActivity.class);
                    // The OTP screen gets the stored number as the "mobile" extra.
                    in.putExtra("mobile", mobNum);
                    startActivity(in);
                    splashActivity.finish();
                } else if (isCompleteProfile) {
                    System.out.println("devlog isCompleteProfile");
                    in = new Intent(splashContext, CompleteProfileActivity.class);
                    startActivity(in);
                    splashActivity.finish();
                } else {

                    // Reaching here means a number exists and no profile or OTP step is pending; a
                    // first name still stored as the text "null" sends the user back to
                    // registration.
                    if(sharedStorage.getFName().compareTo("null")==0)
                    {
                        System.out.println("is complt view call 111111111====="+sharedStorage.getFName().toString());

                    System.out.println("is complt view call ====="+sharedStorage.getFName());
                    in = new Intent(splashContext, NewRegisterActivity.class);
                    startActivity(in);

                splashActivity.finish();}

                    else {
                        System.out.println("devlog else");
                        // All five download flags 1 to 5 must be set to skip the sync; if any one
                        // is missing, the loading views appear and the download path runs.
                        if (sharedStorage.isDownload(1) && sharedStorage.isDownload(2)
                                && sharedStorage.isDownload(3)
                                && sharedStorage.isDownload(4)
                                && sharedStorage.isDownload(5)) {
                            System.out.println("change activity calll splash===========");
                            changeActivity();
                        } else {

                    // Posted to the UI thread because the view changes must happen there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressBar.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.VISIBLE);
                        }
                    });

                    // Raised before the download starts.
                    SharedData.isOnSplashScreenSetting = true;

                    InternetConnectionCheck icc = new InternetConnectionCheck(splashContext) {
                        @Override
                        public void beforeCheck() {
                        }

                        @Override
                        public void afterCheck(Boolean res) {
                            // When online, all data for the stored number is downloaded; when
                            // offline, changeActivity decides using only what is already stored.
                            if (res) {
                                UtilData.downloadAllData(splashContext, sharedStorage.getMobileNumber());
                            } else changeActivity();
                        }
                    };
                    icc.execute();
                }
            }
                }
            }
            }, 2000);

    }

    /**
     * Stores the app version in preferences and then compares it with the server version
     */
    public void getAndroidVersion() {
        // The fixed version string is saved under "ver" and later compared as text with the
        // server's value.
        app_version = "2.1.5";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ver", app_version);
        // commit writes synchronously, so "ver" is stored before the request below can read it
        // back.
        editor.commit();
        compare_version();
    }

    /**
     * This function is for comparing Server version and device version. if both are same then
     * it will call moveNextScreenAfter2sec() function or on the other hand it will show
     * NewVersionDownloadDialog for updating the app version. A check that fails goes on as if
     * both were the same.
     */

    private void compare_version() {
        // The spinner shows while the request is in flight, and each response, parse-error and
        // network-error path hides it again.
        progressbar.setVisibility(View.VISIBLE);
        // Creating volley request obj
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                SharedData.GET_VERSION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            System.out.println("version resonpse is====="+response);
                            // resp_code is compared as the string "200"; any other code skips the
                            // version check and moves on.
                            if (response.getString("resp_code").compareTo("200") == 0) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                // A missing key throws JSONException, which lands in the catch
                                // below and continues as if the versions matched.
                                server_version = response.getString("version");
                                promo_img = response.getString("promoimage");
                                promo_url = response.getString("promourl");
                                promo_status = response.getString("promostatus");
                                app_version = preferences.getString("ver", "");

                                SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences1.edit();
                                // Promotion values are saved to the default preferences whenever
                                // the server answers with 200.
                                editor.putString("promoUrl", promo_url);
                                editor.putString("promoImage", promo_img);
                                editor.putString("promoStatus", promo_status);
                                editor.commit();

                                // This is an exact text match after trimming: "2.1.5" against "
                                // 2.1.5 " passes, while "2.1.6", "2.1.50" or an older "2.1.4" all
                                // show the update dialog.
                                if (server_version.trim().compareTo(app_version.trim()) == 0) {
                                    System.out.println("move to next call=====");
                                    moveNextScreenAfter2sec();
                                    progressbar.setVisibility(View.GONE);
                                } else {
                                    // On this path no navigation is scheduled, so the splash stays
                                    // on the dialog.
                                    NewVersionDownloadDialog senddialog = new NewVersionDownloadDialog();
                                    senddialog.show(fm, "Sample Fragment");
                                    progressbar.setVisibility(View.GONE);
                                }
                            } else {
                                // With no version to compare, the app goes on as with the same one.
                                moveNextScreenAfter2sec();
                                progressbar.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response does not block the launch; routing continues
                            // after the usual delay.
                            moveNextScreenAfter2sec();
                            progressbar.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows the no-connection toast but still lets the
                // routing below run.
                VolleyLog.e("Error: ", error.getMessage());
                progressbar.setVisibility(View.GONE);
                Toast.makeText(SplashActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                // Offline, the app goes on with what it has stored.
                moveNextScreenAfter2sec();

            }
        });

        // The request goes on the app-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    /**
     * Function for Changing the activity to MainActivity or, if contacts still have to be read,
     * calling the ReadAllContactNumber() function of UtilData class
     */
    public static void changeActivity() {
        /**
         * If download flag 7 hasn't been set yet, read all contact numbers
         */
        if (!sharedStorage.isDownload(7)) {
            System.out.println("InIf");
            // Each branch changes views through runOnUiThread because this static method is also
            // called from callbacks such as InternetConnectionCheck.afterCheck, which may not run
            // on the UI thread.
            splashActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                }
            });
            SharedData.isOnSplashScreenSetting = true;
            // Download flag 7 is checked first, so a full contact read happens before any count
            // comparison.
            UtilData.ReadAllContactNumber(splashContext);
        }
         /**
         * If some contacts are their which is not in our Database means new contact is there
         */
        else if (UtilData.ReadAllContactCount(splashContext) > contactCount) {
            System.out.println("InElseIf");

            // Reached when flag 7 is set but the device has more contacts than the database had in
            // onCreate, for example 120 against 118; it triggers another full read.
            splashActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                }
            });
            SharedData.isOnSplashScreenSetting = true;
            UtilData.ReadAllContactNumber(splashContext);
        }
        /**
         * If all process is done then directly go on MainActivity
         */
        else {
            System.out.println("InElse777");
            splashActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                }
            });
            System.out.println("main activity vcall========");
            // Reached when the device count is equal to or lower than the stored count;
            // MainActivity gets the stored tag and name as extras.
            Intent in = new Intent(splashContext, MainActivity.class);
            String tag = sharedStorage.getTag();
            String name = sharedStorage.getName();
            in.putExtra("tag", tag);
            in.putExtra("name", name);
            splashContext.startActivity(in);
            // Finishing the splash keeps it out of the back stack.
            splashActivity.finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The opened flag is true only between onResume and onPause or onDestroy.
        sharedStorage.setIsAppOpened(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sharedStorage.setIsAppOpened(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharedStorage.setIsAppOpened(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the analytics session that onCreate opened.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash at once instead of using the default handling.
        finish();
    }

    /**
     * On a successful phone sign-in it stores the number and looks the user up on the server; a
     * failure is only logged.
     */
    final AuthCallback digitsCallback = new AuthCallback() {
        @Override
        public void success(DigitsSession session, String phoneNumber) {
            System.out.println("devlog1=="+phoneNumber);
            sharedStorage.setMobileNumber(phoneNumber);
            // Using the thread pool executor lets this lookup run alongside other AsyncTasks
            // instead of waiting in the default serial queue.
            new ValidateUser(phoneNumber,otp)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @Override
        public void failure(DigitsException exception) {
            System.out.println("devlog2");
        }
    };


    /**
     * Runs the registration lookup for a number and code on a background thread; a match fills the
     * stored profile and opens CompleteProfileActivity.
     */
    public class ValidateUser extends AsyncTask<Void, Void, Void> {

        String mob = "", otp = "";

        public ValidateUser(String mob, String otp) {
            this.otp = otp;
            this.mob = mob;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The network call runs here, off the UI thread, so the blocking HTTP request cannot
            // freeze the screen.
            validateUserClass();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the background work starts and non-cancelable, so it
            // cannot be dismissed by the user.
            progressDialog = new ProgressDialog(splashContext);
            progressDialog.setMessage(UtilData.getNameFromStringFile(splashContext, R.string.verifying));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissing a dialog whose window is already gone throws IllegalStateException,
                // so that is caught and logged.
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        public void validateUserClass() {
            // appendQueryParameter percent-encodes both values, so a "+" in the phone number
            // reaches the server encoded.
            Uri uri = Uri.parse(SharedData.SERVER_LINK + "fetchuserdetails.php?").buildUpon()
                    .appendQueryParameter("mob", mob)
                    .appendQueryParameter("otp", otp)
                    .build();
            String url = uri.toString();
            System.out.println("URL for checking registration : " + url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse responsePost;
            try {
                // A blocking GET whose body is read fully as a string.
                responsePost = httpclient.execute(httpGet);
                HttpEntity entity1 = responsePost.getEntity();
                String latestData = EntityUtils.toString(entity1);
                System.out.println("Response Fetched for reg: " + latestData);
                int res = 0;
                if (latestData != null) {
                    // The body must be a JSON array; only its first object is read, and an empty
                    // array or non-JSON text throws into the catch below.
                    JSONArray jArray = new JSONArray(latestData);
                    JSONObject json = jArray.getJSONObject(0);
                    res = json.getInt("response");
                    System.out.println("value of res reg==" + res);
                    if (res == 200) {

                        String fName = json.getString("first");
                        String lName = json.getString("last");
                        String gender = json.getString("gender");
                        String dob = json.getString("dob");
                        String img = json.getString("image");
                        // Only the exact text "0" means no restore; any other value, including an
                        // empty string, sets restore to true.
                        if(json.getString("restore").equals("0")) {
                            restore = false;
                        }
                        else{
                            restore = true;
                        }


                        // An empty image value leaves any stored image path unchanged.
                        if (!img.equals("")) {
                            sharedStorage.setImagePath(img);
                        }

                        // These flags make the next launch skip OTP and go to profile completion.
                        sharedStorage.setIsOTP(false);
                        sharedStorage.setIsCompleteProfile(true);
                        sharedStorage.setFName(fName);
                        sharedStorage.setLName(lName);
                        sharedStorage.setDOB(dob);
                        sharedStorage.setGender(gender);
                        sharedStorage.setIsVerify(true);
                        sharedStorage.setIsRestore(restore);

                        // The intent carries the same values just stored so the profile screen can
                        // prefill them.
                        Intent intent=new Intent(splashActivity,CompleteProfileActivity.class);
                        intent.putExtra("fName", fName);
                        intent.putExtra("lName", lName);
                        intent.putExtra("gender",gender);
                        intent.putExtra("dob",dob);
                        intent.putExtra("restore", restore);
                        startActivity(intent);
                        splashActivity.finish();

                    } else {

                        // Any response code other than 200 shows the error toast, posted to the UI
                        // thread since this runs on a worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(splashContext, R.string.sending_code_error), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(splashContext, R.string.sending_code_error), Toast.LENGTH_LONG).show();
                        }
                    });

                }

            } catch (Exception e) {
                // Network, parsing and missing-field errors all end in the same error toast, with
                // no navigation.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(splashContext, R.string.sending_code_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }
}
