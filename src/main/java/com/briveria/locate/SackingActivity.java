/*
 * Runs a full-screen emergency countdown that, unless cancelled, raises an SOS to the user's saved
 * contacts. onCreate starts a ten-second CountDownTimer. Each tick checks in SharedStorage that
 * SOS is enabled and that a first contact is stored, and the final tick calls sendSosMsg.
 * sendSosMsg branches on network availability. Online, it resolves an address in the background,
 * sends SendSOSMessage to the server and dials a contact; offline, it texts each configured
 * contact and dials the first. The location comes in through onCordinateCatched, and the static
 * PowerButtonreceiver.isShootTarget flag is cleared on the ways out of this screen.
 */
package com.briveria.locate;

import android.content.Context;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

/**
 * Relies on LocationSpecificActivity to deliver coordinates through onCordinateCatched and network
 * changes through onNetworkChanged; only the coordinates are acted on here.
 */
public class SackingActivity extends LocationSpecificActivity {


    CountDownTimer timer;
    TextView timerTextView;
    Vibrator v ;
    Button timerB,sendQuickly ;
    Context context;
    /**
     * Latest fix from onCordinateCatched; it stays null until one arrives, which is why both send
     * paths test it before using it.
     */
    Location location;
    SharedStorage sharedStorage;
    Geocoder gc;
    List<Address> addresses;

    boolean isLocationCheck=false;



    /**
     * A non-null fix is kept for the SMS text and the server request, and a Geocoder for the
     * device locale is made. A null fix cancels the countdown, so no automatic SOS is sent and the
     * screen waits for a button press.
     */
    @Override
    public void onCordinateCatched(Location location) {

        System.out.println("on cor dinate catched===="+location);

        if(location!=null)
        {
            this.location = location;

            gc = new Geocoder(SackingActivity.this, Locale.getDefault());

            System.out.println(" gc is====="+gc);


        }
        else
        {
            timer.cancel();


        }
    }

    /**
     * Network changes are ignored here; connectivity is tested only once, at send time, inside
     * sendSosMsg.
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        System.out.println("on crete call======== sacking");
        super.onCreate(savedInstanceState);

        // Fullscreen is set here; onAttachedToWindow later adds the lock-screen flags on top of
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sacking);
        getSupportActionBar().hide();
        context = this;

        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        // initData runs earlier than initView, which reads UtilData's screen width, screen height
        // and common button sizes.
        UtilData.initData(this);


        // The session opened here is closed in onStop.
        FlurryAgent.onStartSession(this);

        // Flurry event carrying the user's details

        Map<String, String> articleParams = new HashMap<String, String>();

        // The event carries the name, gender and birth date read from SharedStorage.
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());

        FlurryAgent.logEvent("SOS_ACTIVE", articleParams);


        // Gives the 500 ms pulse on each countdown tick above one.
        v = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // initView must run before the timer starts, because the first tick writes to
        // timerTextView and the listeners below use the buttons it looks up.
        initView();
        // Resets the shared counter in SOSService whenever this screen is created.
        SOSService.counter =0;




        System.out.println("on create get persone one no null================="+sharedStorage.getPersonOne());


        System.out.println("on create get persone one no =222222222================"+sharedStorage.getPersonOne()+sharedStorage.getSOSStatus());


        // Counts down ten seconds, vibrating each second, then sends the SOS
        timer = new CountDownTimer(10000, 1000) {
            // Each tick re-reads the SOS status and the first contact from SharedStorage, so a
            // change made during the countdown takes effect on the next tick.
            public void onTick(long millisUntilFinished) {

                // With SOS switched off, the screen shows a toast, opens SOSActivity and closes
                // instead of counting down.
                if (sharedStorage.getSOSStatus()) {
                    System.out.println("sharedStorage.getSOSStatus() ifffffff===========" + sharedStorage.getSOSStatus());


                    // An unset first contact is stored as the text "null"; in that case the user
                    // is sent to SOSActivity to configure it, and nothing is sent.
                    if (sharedStorage.getPersonOne().compareTo("null")==0 ) {

                        Toast.makeText(SackingActivity.this, getString(R.string.sos_setting_alert), Toast.LENGTH_LONG).show();

                        Intent intent=new Intent(SackingActivity.this,SOSActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        System.out.println("on create g11111111111111=====");



                        // Whole seconds left, truncated. For example, 9950 ms gives 9 and 1980 ms
                        // gives 1, so the send fires on the first tick with under 2000 ms
                        // remaining.
                        int p = (int) (millisUntilFinished / 1000);


                        System.out.println("on create get p==" + p);

                        timerTextView.setText("" + p);
                        // Both 1 and 0 trigger the send, so a late tick that skips past 1 still
                        // sends.
                        if (p <= 1) {
                            System.out.println("on crea========="+p);
                            // Stopped here, so the tick at 0 does not send a second SOS.
                            timer.cancel();
                            sendSosMsg();
                            // Clears the shared flag once the SOS has been started.
                            PowerButtonreceiver.isShootTarget = false;

                        } else {


                            // Only ticks above one vibrate; the final tick sends instead.
                            v.vibrate(500);
                        }
                    }

                }
                else
                {
                    Toast.makeText(context, getString(R.string.plzenablesos), Toast.LENGTH_SHORT).show();


                    Intent intent=new Intent(SackingActivity.this,SOSActivity.class);
                    startActivity(intent);
                    finish();



                }


            }

            // Shows only a toast. Because the countdown is cancelled at the p <= 1 tick, this runs
            // only if no such tick happened.
            public void onFinish() {
                Toast.makeText(SackingActivity.this, "on finish call=====", Toast.LENGTH_SHORT).show();


            }
        };
        timer.start();

        // The cancel button stops the countdown, clears the shared flag and closes the screen
        // without sending anything.
        timerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                PowerButtonreceiver.isShootTarget = false;

                finish();



            }
        });
        // Sends at once and skips the countdown, but only if a first contact exists. In both cases
        // the timer is cancelled and the screen closes.
        sendQuickly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedStorage.getPersonOne().compareTo("null")==0)
                {

                    Toast.makeText(SackingActivity.this, getString(R.string.sos_setting_alert), Toast.LENGTH_SHORT).show();
                }
                else {
                    sendSosMsg();
                }
                timer.cancel();
                PowerButtonreceiver.isShootTarget = false;

                finish();
            }

        });



    }


    /**
     * All the sending happens inside afterCheck, and the path is chosen by the connectivity flag
     * that afterCheck receives. The online path waits for geocoding before it contacts the server
     * and calls. The offline path sends SMS directly and reports to the user with a toast and,
     * when no contact is configured, a notification.
     */
    public void sendSosMsg()
    {


        try{

        InternetConnectionCheck icc=new InternetConnectionCheck(getApplicationContext()) {
            // There is nothing to prepare before the check.
            @Override
            public void beforeCheck() {




            }

            @Override
            public void afterCheck(Boolean isInternetPresent) {

                // Online, getAddress resolves text for the fix, and the server request and the
                // call happen only inside its callback. If location is null, getAddress posts a
                // notification and closes the screen instead.
                if (isInternetPresent) {

                    getAddress(location, new CallBack() {
                        @Override
                        public void addressis(String Address) {
                            // The resolved address is only printed; the server request below sends
                            // the raw coordinates.
                            System.out.println("address is======="+Address+sharedStorage.getMobileNumber());

                            // Runs on AsyncTask's thread pool. It keeps running after this
                            // activity finishes and reports its outcome by notification and toast.
                            final SendSOSMessage sendSOSMessage = new SendSOSMessage(sharedStorage.getMobileNumber(), location.getLatitude(), location.getLongitude());

                            sendSOSMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            try {


                                // Call the first configured contact
                                System.out.println("send person one======" + sharedStorage.getPersonOne());
                                // The first contact whose stored value is not null is dialled. Its
                                // JSON must hold a mobile field; otherwise the JSONException is
                                // printed and no call is made.
                                if (sharedStorage.getPersonOne() != null) {
                                    JSONObject p1 = new JSONObject(sharedStorage.getPersonOne());
                                    Uri number = Uri.parse("tel:" + p1.getString("mobile"));
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                                    // The flags are 0 here, unlike the offline call, which adds
                                    // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP.
                                    callIntent.setFlags(0);
                                    startActivity(callIntent);
                                    finish();
                                } else if (sharedStorage.getPersonTwo() != null) {
                                    JSONObject p1 = new JSONObject(sharedStorage.getPersonTwo());
                                    Uri number = Uri.parse("tel:" + p1.getString("mobile"));
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                                    callIntent.setFlags(0);
                                    startActivity(callIntent);

                                    finish();


                                } else if (sharedStorage.getPersonThree() != null) {
                                    JSONObject p1 = new JSONObject(sharedStorage.getPersonThree());
                                    Uri number = Uri.parse("tel:" + p1.getString("mobile"));
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                                    callIntent.setFlags(0);
                                    startActivity(callIntent);
                                    finish();

                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    });

                } else {

                    // Set when at least one contact is configured. If it stays false, the user
                    // gets a notification asking them to configure SOS.
                    boolean isAvailable = false;

                    // Each configured contact is texted independently, with the key "mobile" it
                    // is saved under.
                    if (!sharedStorage.getPersonOne().equals("null")) {

                        isAvailable = true;
                        Log.e("SosCheck up", "Mobile no p1" + sharedStorage.getPersonOne());


                        try {

                            JSONObject p1 = new JSONObject(sharedStorage.getPersonOne());

                            // Without a fix, no text goes to this contact, but the call below is
                            // still placed.
                            if (location != null) {
                                // The text holds the user's name and number, a help line and a map
                                // link built from the latitude and longitude at zoom 15.
                                String msg = sharedStorage.getName() + "(" + sharedStorage.getMobileNumber() + ")" + "\nHelp me! I need you. Find my location https://www.google.com/maps/@" + location.getLatitude() + "," + location.getLongitude() + ",15z";
                                SendOperatorMsg.sendMsg(p1.getString("mobile"), msg);

                            }

                                // Offline, only the first contact is called; the second and third
                                // get a text only.
                                Uri number = Uri.parse("tel:" + p1.getString("mobile"));
                                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                                  callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                  startActivity(callIntent);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Handled like the first contact, but no call is placed.
                    if (!sharedStorage.getPersonTwo().equals("null")) {
                        isAvailable = true;
                        Log.e("SosCheck up", "Mobile no p2" + sharedStorage.getPersonTwo());


                        try {

                            JSONObject p2 = new JSONObject(sharedStorage.getPersonTwo());


                            if (location != null) {

                                String msg = sharedStorage.getName() + "(" + sharedStorage.getMobileNumber() + ")" + "\nHelp me! I need you. Find my location https://www.google.com/maps/@" + location.getLatitude() + "," + location.getLongitude() + ",15z";
                                SendOperatorMsg.sendMsg(p2.getString("mobile"), msg);


                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!sharedStorage.getPersonThree().equals("null")) {
                        isAvailable = true;
                        Log.e("SosCheck up", "Mobile no p3" + sharedStorage.getPersonThree());

                        try {

                            JSONObject p3 = new JSONObject(sharedStorage.getPersonThree());


                            if (location != null) {

                                String msg = sharedStorage.getName() + "(" + sharedStorage.getMobileNumber() + ")" + "\nHelp me! I need you. Find my location https://www.google.com/maps/@" + location.getLatitude() + "," + location.getLongitude() + ",15z";
                                SendOperatorMsg.sendMsg(p3.getString("mobile"), msg);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The no-internet toast is shown even when texts were sent.
                    Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    if (!isAvailable) {
                        Intent i = new Intent(SackingActivity.this, SOSActivity.class);
                        String msg1 = UtilData.getNameFromStringFile(context, R.string.sos_configure_setting);
                        // Notification id 9 opens SOSActivity when tapped.
                        GCMIntentService.generateNotification(getApplicationContext(), msg1, i, 9, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);


                    }
                    // Offline, the screen closes right after the texts and the call are started.
                    finish();


                }
            }
        };
        icc.execute();

        }
        catch (CursorIndexOutOfBoundsException e){
            // If this cursor exception escapes while the check is built or started, the screen
            // simply closes without sending.
            finish();

        }


    }





    @Override
    protected void onStop() {
        super.onStop();
        // Closes the Flurry session opened in onCreate.
        FlurryAgent.onEndSession(this);


    }

    /**
     * Geocodes the fix on a background thread and passes the text to callback on the main thread
     * through onPostExecute. A geocoder IOException or IllegalArgumentException, or an empty
     * result, yields "Unable to get address", so callback still runs once the task completes. With
     * a null location no task runs: a notification that opens SplashActivity is posted and the
     * activity finishes.
     */
    private void getAddress(final Location location, final CallBack callback) {

        if (location != null) {
            AsyncTask<Location, Void, String> task = new AsyncTask<Location, Void, String>() {
                @Override
                protected String doInBackground(Location... params) {

                    Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses = null;
                    String address = "";

                    try {
                        // Asks for at most one result.
                        addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    } catch (IOException e) {

                        e.printStackTrace();

                        return "Unable to get address";
                    }

                    catch (IllegalArgumentException illegalArgumentException) {

                        address = "Unable to get address";


                        illegalArgumentException.printStackTrace();

                        return address;
                    }


                    if (addresses != null && addresses.size() > 0) {
                        Address addres = addresses.get(0);


                        // Joins the lines from 0 up to, but not including, the max index with
                        // commas; for example, a max index of 2 gives "line0, line1". A max index
                        // of 0 uses no street line at all.
                        if (addres.getMaxAddressLineIndex() > 0) {
                            for (int j = 0; j < addres.getMaxAddressLineIndex(); j++) {
                                address += "" + ((j == 0) ? "" : ", ") + addres.getAddressLine(j);
                            }
                        } else {
                            address = "";
                        }

                        // The area fields follow, each added only when non-null. Sub-admin and
                        // admin area come after a space; locality and country go on new labelled
                        // lines.
                        address += "" + ((addres.getSubAdminArea() != null) ? " " + addres.getSubAdminArea() : "");

                        address += "" + ((addres.getAdminArea() != null) ? " " + addres.getAdminArea() : "");

                        address += "" + ((addres.getLocality() != null) ? "\nLocality: " + addres.getLocality() : "");

                        address += "" + ((addres.getCountryName() != null) ? "\nCountry: " + addres.getCountryName() : "");

                    } else {
                        address = "Unable to get address";
                    }

                    return address;
                }

                @Override
                protected void onPostExecute(String address) {
                    super.onPostExecute(address);
                    callback.addressis(address);
                }
            };
            // execute uses the default serial executor, unlike SendSOSMessage.
            task.execute(location);
        } else {

            // Without a fix no SOS is sent; this notification reuses id 9 and opens
            // SplashActivity.
            Intent i = new Intent(this, SplashActivity.class);
            String msg1 = UtilData.getNameFromStringFile(context, R.string.location_service_disabled_message);
            GCMIntentService.generateNotification(getApplicationContext(), msg1, i, 9, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);

            finish();

        }
    }


    /**
     * Receives the address text built in getAddress, on the main thread.
     */
    public interface CallBack {
        void addressis(String Address);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once the window is attached, the countdown can show over the lock screen, dismiss the
        // keyguard and turn the screen on. FLAG_FULLSCREEN stays in both the flags and the mask,
        // so the earlier setting is kept.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag and stops the timer, whichever path closed the screen.
        PowerButtonreceiver.isShootTarget = false;

        timer.cancel();

        System.out.println("saking activity m destry cal========"+MainActivity.mReceiver);

        // The receiver held statically by MainActivity is unregistered from this activity's
        // context when it is set.
        if(MainActivity.mReceiver!=null) {
            unregisterReceiver(MainActivity.mReceiver);

            finish();

        }

    }

    /**
     * Back acts like the cancel button: no SOS is sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        PowerButtonreceiver.isShootTarget = false;

        timer.cancel();


        finish();

    }

    /**
     * Reports the SOS to the server on a background thread, using the mobile number and
     * coordinates given at construction. The pre and post steps only call super, so every result
     * is reported from doInBackground itself.
     */
    public class SendSOSMessage extends AsyncTask<Void, Void, Void> {

        String mob = "";
        Double lat = 0.0;
        Double lon = 0.0;


        /**
         * The caller passes the fix's getLatitude and getLongitude, boxed into these Double
         * fields.
         */
        public SendSOSMessage(String mob, Double lat, Double lon) {
            this.mob = mob;
            this.lat = lat;
            this.lon = lon;

        }


        @Override
        protected Void doInBackground(Void... params) {

            SendSOSMessageMethod();

            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }


        public void SendSOSMessageMethod() {


            // The timestamp uses the device time zone and default locale: month/day/year with a
            // 12-hour clock and an AM/PM marker.
            Calendar c = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mma");

            String time = df.format(c.getTime());


            // appendQueryParameter encodes each value, so the spaces and slashes in the time are
            // escaped in the URL.
            String mainUrl = Uri.parse(SharedData.SERVER_LINK + "SendSOS.php?").buildUpon()
                    .appendQueryParameter("mobile", mob)
                    .appendQueryParameter("lat", lat + "")
                    .appendQueryParameter("lon", lon + "")

                    .appendQueryParameter("t", time)
                    .build().toString();

            System.out.println("main url is send sos message sacking activity======" + mainUrl);

            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(mainUrl);

            HttpResponse responsePost = null;


            try {



                // A blocking GET, run from doInBackground off the main thread.
                responsePost = httpClient.execute(httpGet);
                // The server answers with a JSON array
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);

                if (response != null) {
                    // Only the integer response field of the first element is read. A missing
                    // field, an empty array or a body that is not JSON throws and ends in the
                    // catch below.
                    JSONArray jArray = new JSONArray(response);
                    JSONObject jObject = jArray.getJSONObject(0);
                    int res = jObject.getInt("response");
                    System.out.println("response is sacking activity====" + response);
                    // Code 200 posts the success notification with id 10. Every other outcome uses
                    // id 11 with its own text: 102 the location-disabled text, 103 or 104 the SOS
                    // alert, anything else the send-error text.
                    if (res == 200) {
                        Intent i = new Intent(SackingActivity.this, SOSActivity.class);
                        final String msg = UtilData.getNameFromStringFile(context, R.string.sos_sent_success);
                        GCMIntentService.generateNotification(getApplicationContext(), msg, i, 10, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                        // Toasts must run on the main thread, hence runOnUiThread;
                        // generateNotification is called directly from the background thread.
                        SackingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        // finish is called from the background thread once the outcome has been
                        // reported.
                        finish();
                        stopService(i);
                    } else if (res == 102) {

                        Intent i = new Intent(SackingActivity.this, SOSActivity.class);
                        final String msg = UtilData.getNameFromStringFile(context, R.string.location_service_disabled_message);
                        GCMIntentService.generateNotification(getApplicationContext(), msg, i, 11, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                        SackingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        finish();
                    } else if (res == 103 || res == 104) {
                        Intent i = new Intent(SackingActivity.this, SOSActivity.class);
                        final String msg = UtilData.getNameFromStringFile(context, R.string.sos_alert);
                        GCMIntentService.generateNotification(getApplicationContext(), msg, i, 11, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                        SackingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        finish();

                    } else {

                        Intent i = new Intent(SackingActivity.this, SOSActivity.class);
                        final String msg = UtilData.getNameFromStringFile(context, R.string.sos_sent_error);
                        GCMIntentService.generateNotification(getApplicationContext(), msg, i, 11, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                        SackingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        finish();
                    }

                } else {


                    Intent i = new Intent(SackingActivity.this, SOSActivity.class);

                    final String msg = UtilData.getNameFromStringFile(context, R.string.sos_sent_error);
                    GCMIntentService.generateNotification(getApplicationContext(), msg, i, 11, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                    SackingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        }
                    });
                    finish();

                }







            }
            catch (Exception e) {

                // Any failure while requesting, reading or parsing ends here with the same error
                // notification and toast as an unknown code.
                e.printStackTrace();

                Intent i = new Intent(SackingActivity.this, SOSActivity.class);

                final String msg = UtilData.getNameFromStringFile(context, R.string.sos_sent_error);
                GCMIntentService.generateNotification(getApplicationContext(), msg, i, 11, UtilData.getNameFromStringFile(context, R.string.sos_notification_heading), true);
                SackingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    }
                });
                finish();

            }


        }

    }

    /**
     * Looks up the countdown text and both buttons, then makes the image square, with both sides
     * set from UtilData.getPercent of the screen width and 40. setUpView then sizes the buttons.
     */
    public void initView() {
        timerTextView = (TextView) findViewById(R.id.timerTV);
        timerB = (Button) findViewById(R.id.timerB);
        sendQuickly = (Button) findViewById(R.id.SendQuickly);

        ImageView imageView=(ImageView)findViewById(R.id.imageView);

        RelativeLayout.LayoutParams imageViewParams=(RelativeLayout. LayoutParams) imageView.getLayoutParams();

        imageViewParams.width= UtilData.getPercent(UtilData.screenWith,40);
        imageViewParams.height= UtilData.getPercent(UtilData.screenWith, 40);

        imageView.setLayoutParams(imageViewParams);
        setUpView();
    }

    /**
     * Gives both buttons UtilData's common width and height. Only the cancel button gets a bottom
     * margin, taken from the screen height at 2, and the countdown text size comes from
     * getPercentTextSize(18).
     */
    public void setUpView() {

        RelativeLayout.LayoutParams cancleBtnParams=(RelativeLayout. LayoutParams) timerB.getLayoutParams();
        cancleBtnParams.width= UtilData.COMMONBUTTONWIDTH;

        cancleBtnParams.height= UtilData.COMMONBUTTONHEIGHT;

        cancleBtnParams.bottomMargin= UtilData.getPercent(UtilData.screenHeigth,2);

        timerB.setLayoutParams(cancleBtnParams);

        RelativeLayout.LayoutParams sendQuicklyBtnParams=(RelativeLayout. LayoutParams) sendQuickly.getLayoutParams();
        sendQuicklyBtnParams.width= UtilData.COMMONBUTTONWIDTH;

        sendQuicklyBtnParams.height= UtilData.COMMONBUTTONHEIGHT;


        sendQuickly.setLayoutParams(sendQuicklyBtnParams);

        timerTextView.setTextSize(UtilData.getPercentTextSize(18));


    }


}
