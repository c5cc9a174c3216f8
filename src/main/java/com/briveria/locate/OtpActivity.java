/*
 * Runs the phone-number verification screen. On creation it makes a random four-digit code, sends
 * it to the number through an SMS request URL, and starts a one-minute countdown after which a
 * resend link appears. A handler polls every five seconds for a code placed in
 * NewIncomingOtpAutofill.otp by an incoming message; if one arrives, it fills the field and
 * rebinds the verify button. When the entered code equals the generated one, ValidateUser fetches
 * the user record on a background thread. Depending on the server's response value, it stores
 * profile data in SharedStorage and opens CompleteProfileActivity.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends ActionBarActivity {
    /**
     * These views and the context are static so the static setCode can reach them; each onCreate
     * overwrites them with the newest instance's objects.
     */
    static EditText code, mobile;
    static ProgressDialog progressDialog;
    static CustomTextView timer, verify;
    static CustomTextView resend_otp;
    static Context context;
    static Activity activity;
    static String mobileNumber = null;
    /**
     * Set to true by both verify paths just before ValidateUser is started.
     */
    public static boolean isOtpFillCorrect;
    ImageView logo;
    RelativeLayout.LayoutParams logoParams;
    RelativeLayout.LayoutParams codeParams;
    RippleView verifyRippleView;
    RelativeLayout.LayoutParams mobileParams;
    RelativeLayout.LayoutParams verifyRippleViewParams;
    RelativeLayout.LayoutParams verifyParams;
    RelativeLayout.LayoutParams resendParams;
    ImageView verifyIcon;
    boolean resendEnable = false;
    Handler handler = new Handler();
    /**
     * Gates the resend link: false while the countdown runs, set true by the timer task when
     * seconds reaches zero, and set back to false by a resend click.
     */
    boolean resend_enable=false;
    /**
     * Filled from the server's "restore" field: the string "0" maps to false and any other string
     * maps to true.
     */
    boolean restore = false;

    RelativeLayout.LayoutParams editIconParams;
    RippleView editNumberLayout;
    RelativeLayout.LayoutParams editNumberLayoutParams;
    Button editButton;
    ImageView editIcon;
    RelativeLayout.LayoutParams changeParams;
    RelativeLayout bottom_layout;
    RelativeLayout.LayoutParams bottom_layoutparams;

    /**
     * Countdown state shared by the timer task on the UI thread and the resend click. The timer
     * lowers it past zero to -1, so the zero branch runs only once per countdown.
     */
    public int seconds = 60;
    public int minutes = 0;
    String OtpRequesturl;
    String generateotp;
    String fillOtp;
    SharedStorage sharedStorage;

    /**
     * Start of the current wait for an incoming code; checkOTp gives up once 60000 ms have passed
     * since this moment.
     */
    long otpsstarttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, without the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_otp);
        getSupportActionBar().hide();

        sharedStorage = SharedStorage.getInstance(getApplicationContext());

        //Create custom font with the help of Typeface
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        context = this;
        activity = this;
        UtilData.initData(activity);
        FlurryAgent.onStartSession(OtpActivity.this);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Mobile", sharedStorage.getMobileNumber());

        FlurryAgent.logEvent("OTP", articleParams);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(UtilData.getNameFromStringFile(context, R.string.verifying));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);

        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        bottom_layoutparams = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
        bottom_layoutparams.addRule(RelativeLayout.BELOW, R.id.logo);
        // Sizes and margins are percentages of the screen, using integer division: a 1920 px tall
        // screen gives 1920*7/100 = 134 px here.
        bottom_layoutparams.topMargin = SharedData.getScreenHeight(OtpActivity.this) * 7 / 100;
        bottom_layout.setLayoutParams(bottom_layoutparams);

        editNumberLayout = (RippleView) findViewById(R.id.editNumberBtnLayout);
        editNumberLayoutParams = (RelativeLayout.LayoutParams) editNumberLayout.getLayoutParams();
        editNumberLayoutParams.width = SharedData.getScreenHeight(OtpActivity.this) * 7 / 100;
        editNumberLayoutParams.height = SharedData.getScreenHeight(OtpActivity.this) * 7 / 100;
        editNumberLayoutParams.leftMargin = SharedData.getScreenWidth(OtpActivity.this) * 2 / 100;
        editNumberLayout.setLayoutParams(editNumberLayoutParams);

        mobile = (EditText) findViewById(R.id.mobile_number);
        mobile.setTypeface(tf);
        mobile.setEnabled(false);

        code = (EditText) findViewById(R.id.code);
        code.setTypeface(tf);
        codeParams = (RelativeLayout.LayoutParams) code.getLayoutParams();
        codeParams.width = SharedData.getScreenWidth(OtpActivity.this) * 90 / 100;
        codeParams.height = SharedData.getScreenHeight(OtpActivity.this) * 7 / 100;
        // Integer division happens before doubling: a 1080 px wide screen gives 1080*2/100 = 21,
        // then 21*2 = 42 px.
        codeParams.topMargin = SharedData.getScreenWidth(OtpActivity.this) * 2 / 100 * 2;
        code.setLayoutParams(codeParams);

        verifyRippleView = (RippleView) findViewById(R.id.verifyRippleView);
        verifyRippleViewParams = (RelativeLayout.LayoutParams) verifyRippleView.getLayoutParams();
        verifyRippleViewParams.width = SharedData.getScreenWidth(OtpActivity.this) * 90 / 100;
        verifyRippleViewParams.height = SharedData.getScreenHeight(OtpActivity.this) * 8 / 100;
        verifyRippleViewParams.topMargin = SharedData.getScreenWidth(OtpActivity.this) * 2 / 100 * 2;
        verifyRippleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        verifyRippleView.setLayoutParams(verifyRippleViewParams);

        verifyIcon = (ImageView) findViewById(R.id.verifyIcon);
        RelativeLayout.LayoutParams verifyIconParams = (RelativeLayout.LayoutParams) verifyIcon.getLayoutParams();
        verifyIconParams.leftMargin = SharedData.getScreenWidth(activity) * 4 / 100;
        verifyIcon.setLayoutParams(verifyIconParams);

        verify = (CustomTextView) findViewById(R.id.verify);
        RelativeLayout.LayoutParams verifyParams = (RelativeLayout.LayoutParams) verify.getLayoutParams();
        verifyParams.addRule(RelativeLayout.CENTER_VERTICAL);
        verify.setLayoutParams(verifyParams);

        resend_otp = (CustomTextView) findViewById(R.id.resend);
        timer = (CustomTextView) findViewById(R.id.timer);


        logo = (ImageView) findViewById(R.id.logo);
        // The logo is a square 40% of the screen width on each side, for example 432 px on a 1080
        // px screen.
        logoParams = new RelativeLayout.LayoutParams(SharedData.getScreenWidth(OtpActivity.this) * 40 / 100, SharedData.getScreenWidth(OtpActivity.this) * 40 / 100);
        logoParams.topMargin = SharedData.getScreenHeight(OtpActivity.this) * 20 / 100;
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        logo.setLayoutParams(logoParams);

        // To get mobile no. from Intent
        Bundle extras = getIntent().getExtras();

        // The number comes from the "mobile" extra when any extras exist, otherwise from storage.
        // If extras exist without that key, Bundle.getString returns null and mobileNumber becomes
        // null.
        if (extras != null) {
            mobileNumber = extras.getString("mobile");
            mobile.setText(mobileNumber);
        } else {
            mobileNumber = sharedStorage.getMobileNumber();
            mobile.setText(mobileNumber);
        }



        // Generate the OTP
        SecureRandom random = new SecureRandom();
        // nextInt(10000) yields 0 to 9999, and %04d left-pads with zeros, so 42 becomes "0042".
        // The code always has four digits, matching otp_length below.
        generateotp = String.format("%04d", random.nextInt(10000));
        // A code read from an earlier SMS serves only the code screen it was sent for.
        NewIncomingOtpAutofill.otp = null;

        // The code goes into both the message text and the otp parameter; appendQueryParameter
        // percent-encodes the spaces and colon in the message.
        Uri.Builder builder = Uri.parse(SharedData.OTP_REQUEST_LINK).buildUpon();
        builder.appendQueryParameter("authkey", getString(R.string.str_message91_authkey));
        builder.appendQueryParameter("mobile", mobileNumber);
        builder.appendQueryParameter("message", "Your LOCATE OTP is :" + generateotp);
        builder.appendQueryParameter("otp", generateotp);
        builder.appendQueryParameter("sender", getString(R.string.str_senderName));
        builder.appendQueryParameter("otp_length", "4");

        // The URL is built once per screen, so every resend sends this same code again.
        OtpRequesturl = builder.build().toString().trim();

        System.out.println("otp url is built");

        // Hidden until the countdown or the polling deadline ends.
        resend_otp.setVisibility(View.GONE);

        timer();

        // The start time is taken before the request goes out, so the 60-second polling window and
        // the countdown begin together.
        otpsstarttime = System.currentTimeMillis();
        requestOtpToServer();

        // Poll every 5 seconds for an OTP read from the incoming message
        handler.removeCallbacks(checkOTp);
        // Removing first ensures that at most one checkOTp post is pending before the new one is
        // queued.
        handler.postDelayed(checkOTp, 5000);

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the countdown has ended.
                if (resend_enable) {
                    requestOtpToServer();
                    otpsstarttime = System.currentTimeMillis();
                    handler.removeCallbacks(checkOTp);
                    handler.postDelayed(checkOTp, 5000);
                    resend_otp.setVisibility(View.GONE);
                    resend_enable = false;
                    // The timer task is still scheduled, so resetting seconds to 60 with
                    // resend_enable false restarts the visible countdown.
                    seconds = 60;
                    minutes = 0;
                    timer.setVisibility(View.VISIBLE);
                }
            }
        });

        verifyRippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String directFill = code.getText().toString();

                System.out.println("if call otp activity======");

                //if nothing entered
                if (directFill.compareTo("") == 0) {
                    Toast.makeText(OtpActivity.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (directFill.compareTo(generateotp) == 0) {
                    // Entered OTP matches the generated one
                    System.out.println("if call otp activity======");
                    isOtpFillCorrect = true;
                    resend_otp.setVisibility(View.GONE);
                    // generateotp is passed because it equals the typed text in this branch.
                    new ValidateUser(mobileNumber,generateotp).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    System.out.println("else call otp acitivty");
                    Toast.makeText(OtpActivity.this, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Ticks every 1000 ms starting at once, and hands each update to the UI thread. Labels are not
     * zero-padded: 0 minutes and 9 seconds shows "0:9". The first tick shows "0:60", and the
     * resend link appears on the tick after the one showing "0:1", about 61 seconds in.
     */
    public void timer() {
        final Timer t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The countdown ends with the screen, which it would otherwise keep updating.
                if (isFinishing()) {
                    t.cancel();
                    return;
                }
                OtpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While counting, each tick shows the current value and then lowers it by
                        // one.
                        if (seconds != 0 && resend_enable == false) {
                            timer.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds));
                            seconds--;
                        }
                        // When seconds reaches 0, this shows "0:0", lets resends through, and
                        // swaps the label for the resend link. Dropping seconds to -1 keeps both
                        // branches idle until a resend resets it to 60.
                        if (seconds == 0) {
                            timer.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds));
                            resend_enable = true;
                            seconds--;
                            timer.setVisibility(View.GONE);
                            resend_otp.setVisibility(View.VISIBLE);
                        }

                    }

                });
            }
        }, 0, 1000);
    }

    /**
     * Polls for a code that an incoming message stored in NewIncomingOtpAutofill.otp. Either
     * ending branch cancels the next poll; otherwise it keeps running every five seconds. The otp
     * field is cleared in onCreate, so only a code arriving after this screen opened is found.
     */
    private Runnable checkOTp = new Runnable() {
        @Override
        public void run() {

            // The next poll is queued before checking, so polling continues unless a branch below
            // removes it again.
            handler.postDelayed(this, 5000);
            if (NewIncomingOtpAutofill.otp != null) {

                System.out.println("incoming otp is received");
                code.setText(NewIncomingOtpAutofill.otp);
                // Locking the field keeps the filled code from being edited.
                code.setEnabled(false);

                handler.removeCallbacks(checkOTp);
                timer.setVisibility(View.GONE);
                resend_otp.setVisibility(View.GONE);

                // This replaces the listener set in onCreate, so a tap now starts ValidateUser
                // directly with generateotp.
                verifyRippleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        fillOtp = NewIncomingOtpAutofill.otp;
                        System.out.println("fill otp is set");

                        isOtpFillCorrect = true;

                        new ValidateUser(mobileNumber,generateotp).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                });

            } else if (System.currentTimeMillis() - otpsstarttime >= 60000) {
                // No code arrived within 60 s of otpsstarttime. Because polls run every 5 s, this
                // is seen on the poll at about the 60-second mark; polling then stops and resend
                // is offered.
                resend_otp.setVisibility(View.VISIBLE);
                handler.removeCallbacks(checkOTp);
                timer.setVisibility(View.GONE);
            }

        }
    };


    /**
     * Sends a Volley POST with a JSON body holding only the mobile number to OtpRequesturl, which
     * already carries every query parameter. The call is asynchronous through AppController's
     * queue; a success is only logged and an error only written to VolleyLog. OtpRequesturl must
     * be built first, as onCreate does before its first call.
     */
    public void requestOtpToServer() {

        JSONObject parameters = new JSONObject();
        try {
            // JSONObject.put with a String key only throws for a null key, so the empty catch is
            // never reached here.
            parameters.put("mobile", mobileNumber);

        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                OtpRequesturl, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("server response is otp verofivation=======");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());


            }
        });

        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Runs validateUserClass off the main thread. A non-cancelable spinner is shown from
     * onPreExecute until onPostExecute.
     */
    public class ValidateUser extends AsyncTask<Void, Void, Void> {

        String mob="",otp="";

        public ValidateUser(String mob, String otp){
            this.otp = otp;
            this.mob = mob;
        }

        @Override
        protected Void doInBackground(Void... params) {
            validateUserClass();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog replaces the static one made in onCreate, so setCode later dismisses
            // this newest one.
            progressDialog = new ProgressDialog(OtpActivity.this);
            progressDialog.setMessage(UtilData.getNameFromStringFile(context, R.string.verifying));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // A failure to dismiss is only logged, so onPostExecute cannot crash the screen.
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        public void validateUserClass(){

            // Builds a GET URL with the number and code as the "mob" and "otp" query parameters.
            String mainUrl = Uri.parse(SharedData.SERVER_LINK + "fetchuserdetails.php?").buildUpon()
                    .appendQueryParameter("mob", mob)
                    .appendQueryParameter("otp", otp)
                    .build().toString();

            System.out.println("URL for checking registration is built");

            // A blocking call, which is allowed here because doInBackground runs off the main
            // thread. The finally block shuts the connection manager down on every path.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(mainUrl);
            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);

                System.out.println("Response Fetched for reg: " + response);

                if (response != null) {
                    // Expects a JSON array whose first element holds an integer "response". A
                    // non-array body, an empty array or a missing key throws JSONException, which
                    // the catch below turns into the error toast.
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);

                    int res = object.getInt("response");
                    System.out.println("value of res reg==" + res);

                    // For this value the server also sends first, last, gender, dob, image and
                    // restore. All of these are read before anything is stored, so a missing key
                    // stores nothing.
                    if (res == 200) {

                        String fName = object.getString("first");
                        String lName = object.getString("last");
                        String gender = object.getString("gender");
                        String dob = object.getString("dob");
                        String img = object.getString("image");
                        if (object.getString("restore").equals("0")) {
                            restore = false;
                        } else {
                            restore = true;
                        }

                        // An empty image string keeps whatever path is already stored.
                        if(!img.equals(""))
                        {
                            sharedStorage.setImagePath(img);
                        }

                        // Marks the number as verified and the profile as complete, and saves the
                        // fetched details for later screens.
                        sharedStorage.setIsOTP(false);
                        sharedStorage.setIsCompleteProfile(true);
                        sharedStorage.setFName(fName);
                        sharedStorage.setLName(lName);
                        sharedStorage.setDOB(dob);
                        sharedStorage.setGender(gender);
                        sharedStorage.setIsVerify(true);
                        sharedStorage.setIsRestore(restore);

                        // The same details also go to CompleteProfileActivity as extras.
                        Intent intent = new Intent(activity,CompleteProfileActivity.class);
                        intent.putExtra("fName", fName);
                        intent.putExtra("lName", lName);
                        intent.putExtra("gender", gender);
                        intent.putExtra("dob", dob);
                        intent.putExtra("restore", restore);
                        startActivity(intent);
                        activity.finish();
                        finish();
                        // The registration screen, if one is still open, is closed as well, so
                        // going back does not return to it.
                        if (NewRegisterActivity.objnewRegisterActivity != null)
                            NewRegisterActivity.objnewRegisterActivity.finish();
                        finish();

                    } else if (res == 102) {
                        // This branch only clears the OTP flag and opens CompleteProfileActivity
                        // without any extras.
                        sharedStorage.setIsOTP(false);
                        Intent intent = new Intent(OtpActivity.this, CompleteProfileActivity.class);
                        startActivity(intent);
                        finish();
                        // A changed number is verified without the registration screen.
                        if (NewRegisterActivity.objnewRegisterActivity != null)
                            NewRegisterActivity.objnewRegisterActivity.finish();
                        finish();
                    } else {
                        // doInBackground runs off the main thread, so each error toast is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context, R.string.sending_code_error),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    UtilData.getNameFromStringFile(context, R.string.sending_code_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception e) {
                // Network failures, parse errors and missing keys all end here with the same error
                // toast.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                UtilData.getNameFromStringFile(context, R.string.sending_code_error),
                                Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        }
    }

    /**
     * Fills the code field and dismisses the current dialog through the static fields. It must
     * only be called after onCreate has assigned code and progressDialog, or it throws
     * NullPointerException.
     */
    public static void setCode(String Code) {
        code.setText(Code);
        progressDialog.dismiss();
    }

    /**
     * Uses a local InternetConnectionCheck subclass whose afterCheck shows InternetDialog when the
     * check reports no connection. It runs on every onResume.
     */
    public void checkInternetConnection() {
        class OtpConnectionCheck extends InternetConnectionCheck {

            public OtpConnectionCheck(Context context) {
                super(context);
            }

            @Override
            public void beforeCheck() {
            }

            @Override
            public void afterCheck(Boolean connectStatus) {
                if (!connectStatus) {
                    FragmentManager fm = getSupportFragmentManager();
                    InternetDialog internetDialog = new InternetDialog();
                    internetDialog.show(fm, "internetDialog");
                }

            }
        }
        OtpConnectionCheck connectionCheck = new OtpConnectionCheck(getApplicationContext());
        connectionCheck.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInternetConnection();
        // The opened flag is true only while the screen is in the foreground; onPause and
        // onDestroy clear it.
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
        System.out.println("OTP Activity Destroy");
        sharedStorage.setIsAppOpened(false);
        sharedStorage.setPushIDSent(false);
        seconds--;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session started in onCreate.
        FlurryAgent.onEndSession(OtpActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.out.println("otp backpress call========");
        // With resend_enable true, the countdown's first branch stops updating the label. Both the
        // label and the resend link are then hidden.
        resend_enable = true;
        seconds--;
        timer.setVisibility(View.GONE);
        resend_otp.setVisibility(View.GONE);
    }

}
