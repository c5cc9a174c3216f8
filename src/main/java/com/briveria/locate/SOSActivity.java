/*
 * Android screen for editing SOS settings: up to three emergency contacts, an on/off switch, and a
 * press count of 5 or 7 kept in powerTapTime. At creation the contacts, status and count are
 * loaded from SharedStorage. If the server restore has not yet run, CheckSOSSettings fetches the
 * saved settings on a background thread and fills the slots and switch. The pen listener and
 * addMember change the three JSONObject slots only in memory. The save button, or the accept path
 * of the save-changes dialog, joins the filled slots into comma- and tilde-separated strings for
 * SaveSOSSettings. Only a 200 reply from SaveSOSSettings writes the slots, status and press count
 * to storage, starts or stops SOSService, and closes the screen.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.fragments.LocatorsMemberFragment;
import com.briveria.others.AddMemberDialog;
import com.briveria.others.CommonHelpDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.SaveChangeDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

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

/**
 * Background tasks write the person fields, sharedStorage and isChanges from worker threads, and
 * post every view change back through runOnUiThread.
 */
public class SOSActivity extends ActionBarActivity {

    private Button contactHelpBtn;
    private Button powerHelpBtn;

    /**
     * Shared spinner dialog. The connection check, the accept-click path and CheckSOSSettings each
     * replace it with a new instance before showing it, and SaveSOSSettings dismisses whichever
     * instance is current.
     */
    ProgressDialog progressDialog;

    CustomTextView contactHead;
    CustomTextView powerEventHead;
    /**
     * Each slot holds a JSONObject with "name" and "mobile" keys, or null when the slot is empty.
     * Saving writes a null slot to storage as the string "null".
     */
    JSONObject personOne;
    JSONObject personTwo;
    JSONObject personThree;

    /**
     * Handed to every AddMemberDialog opened from the pen listener.
     */
    LocatorsMemberFragment locatorsMemberFragment;
    /**
     * Passed as the first argument of the LocationProviderDialog shown from the sos menu item.
     */
    MainActivity mainActivity;
    /**
     * Points at the EditText of the slot whose pen was tapped last. addMember switches on its id
     * to decide which slot receives the chosen contact.
     */
    EditText commonPerson;
    /**
     * Tap targets for the three slots; the pen listener decides from the slot state whether to add
     * or clear.
     */
    RippleView person_one_pen;

    RippleView person_two_pen;
    RippleView person_three_pen;
    /**
     * Show the edit drawable when the slot is empty and the cancel drawable when it is filled, so
     * the icon mirrors whether a tap will add or clear.
     */
    ImageView person_one_pen_img;
    ImageView person_two_pen_img;
    ImageView person_three_pen_img;
    EditText person_one;
    EditText person_two;
    EditText person_three;
    /**
     * Its checked state is sent as "active" or "inactive" on save. After a server reply it is
     * reset from the stored status.
     */
    public ToggleButton sosSwitch;
    /**
     * Must be loaded before init runs, because init applies it to the three name fields.
     */
    Typeface tf;
    /**
     * Set by the switch listener, then read again from the switch just before each save, so the
     * value sent is always the switch state at save time.
     */
    boolean sosStatus = false;

    /**
     * Taken from the "push" boolean extra of the starting intent and reset to false after a
     * successful save.
     */
    boolean push = false;


    /**
     * Static, so every instance shares it. It is chosen by the five and seven buttons, and only
     * reaches storage through setSakeTime after a server reply.
     */
    public static int powerTapTime = 0;
    /**
     * Dirty flag. Any switch toggle, press-count choice, contact add or contact clear sets it. A
     * successful save, a successful restore, or leaving through the cancel path clears it.
     */
    boolean isChanges = false;
    Context context;

    SharedStorage sharedStorage;
    AddMemberDialog dialog;
    Activity activity;
    /**
     * Starts as an empty JSONArray in onCreate.
     */
    JSONArray contacts;
    /**
     * Passed as the last argument of AddMemberDialog.
     */
    String isSosSettingOpen = "Yes";

    private RelativeLayout sacktime;
    /**
     * The two press-count choices. Exactly one shows the green_btn background and light text while
     * the other shows input_area_background and dark text.
     */
    private RippleView sevenBtnLayout, fiveBtnLayout;
    CustomTextView sevenTimeText, fiveTimeText;
    private RippleView saveB;
    /**
     * Created anew on every back press.
     */
    SaveChangeDialog saveChangeDialog;
    ImageView contactsIV;

    /**
     * Badge layout inflated in onCreate and later installed as the action view of the notification
     * menu item. A click on it opens NotificationListActivity.
     */
    View view;
    /**
     * Count text inside the badge. It is assigned only in onCreateOptionsMenu, and
     * UtilData.setNotificationCount updates it there and in onResume.
     */
    TextView noticationCount;

    /**
     * Set-up order matters here. Font, then init, then the press-count display and the stored
     * slots, then listeners, and last the optional server restore, because each later step uses
     * views or fields set by an earlier one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        // Settings storage fetched through the application context.
        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        activity = this;
        context = this;
        locatorsMemberFragment = new LocatorsMemberFragment();
        // A plain instance created here, used only as a constructor argument for
        // LocationProviderDialog.
        mainActivity = new MainActivity();

        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NotificationListActivity.class);
                startActivity(i);
            }
        });


        // UtilData.initData runs before the toolbar sizing, which reads UtilData.screenHeigth.
        UtilData.initData(activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.sosSettingsToolbar);
        ViewGroup.LayoutParams mToolBarParams = toolbar.getLayoutParams();
        // Toolbar height is set through UtilData.getPercent applied to the stored screen height
        // with 10.
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
        toolbar.setLayoutParams(mToolBarParams);
        setSupportActionBar(toolbar);

        ((Spinner) toolbar.findViewById(R.id.spinner_nav)).setVisibility(View.GONE);


        // Font asset loaded before init, which sets it on the person fields.
        String fontPath = "fonts/centurygothic.ttf";
        tf = Typeface.createFromAsset(getAssets(), fontPath);

        // Starts an analytics session, which onStop ends, and logs an SOS_SETTINGS event tagged
        // with the stored name, gender and date of birth.
        FlurryAgent.onStartSession(this);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());
        /** Log event with parameters. */
        FlurryAgent.logEvent("SOS_SETTINGS", articleParams);

        contacts = new JSONArray();

        // init looks up every view that the rest of onCreate touches. Calling it later would leave
        // sevenBtnLayout, sosSwitch and the person fields null in the code below.
        init();

        // Normalizes the stored press count to 5 or 7. A stored 3 is turned into 5 and written
        // back. A stored 5 is written back unchanged. A stored 7 is kept and not rewritten. Any
        // other value, for example 0 before anything was saved, falls to the else branch and
        // becomes 5.
        if (sharedStorage.getSakeTime() == 3) {
            powerTapTime = 5;
            sharedStorage.setSakeTime(powerTapTime);
            sevenBtnLayout.setBackgroundResource(R.drawable.input_area_background);
            sevenTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
            fiveBtnLayout.setBackgroundResource(R.drawable.green_btn);
            fiveTimeText.setTextColor(getResources().getColor(R.color.textColor));
        } else if (sharedStorage.getSakeTime() == 5) {
            powerTapTime = 5;
            sharedStorage.setSakeTime(powerTapTime);
            sevenBtnLayout.setBackgroundResource(R.drawable.input_area_background);
            sevenTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
            fiveBtnLayout.setBackgroundResource(R.drawable.green_btn);
            fiveTimeText.setTextColor(getResources().getColor(R.color.textColor));
        } else if (sharedStorage.getSakeTime() == 7) {
            // Seven selected, so it takes the green style and five the plain style. powerTapTime
            // mirrors the stored value.
            sevenBtnLayout.setBackgroundResource(R.drawable.green_btn);
            sevenTimeText.setTextColor(getResources().getColor(R.color.textColor));
            fiveTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
            fiveBtnLayout.setBackgroundResource(R.drawable.input_area_background);
            powerTapTime = 7;
        } else {
            powerTapTime = 5;
            sharedStorage.setSakeTime(powerTapTime);
            sevenBtnLayout.setBackgroundResource(R.drawable.input_area_background);
            sevenTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
            fiveBtnLayout.setBackgroundResource(R.drawable.green_btn);
            fiveTimeText.setTextColor(getResources().getColor(R.color.textColor));
        }

        // Extras can be absent, in which case push keeps its false default.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            push = b.getBoolean("push", false);
        }

        // The switch starts from the stored status, and its on/off labels are restyled after that.
        sosSwitch.setChecked(sharedStorage.getSOSStatus());
        applyStyle(sosSwitch.getTextOn(), sosSwitch.getTextOff());

        // Toggling only records the wish and marks the screen dirty. Nothing goes to storage or
        // the server until a save succeeds.
        sosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sosStatus = isChecked;
                isChanges = true;
            }
        });


        // A slot is restored only if the stored string is not the "null" marker and the matching
        // set flag is true. Example: stored "null" with flag false leaves personOne null and shows
        // the edit icon.
        if (!sharedStorage.getPersonOne().equals("null") && sharedStorage.getPersonOneSet()) {
            try {
                personOne = new JSONObject(sharedStorage.getPersonOne());
                person_one.setText(personOne.getString("name"));
                // onCreate is already on the UI thread, so this Runnable runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                    }
                });
            } catch (JSONException e) {
                // A parse failure is only printed. Whether personOne was assigned depends on which
                // call threw, and the cancel icon is not set.
                e.printStackTrace();
            }

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    person_one_pen_img.setBackgroundResource(R.drawable.edit);
                }
            });
        }

        // Same restore rule as slot one, using the second stored string and its flag.
        if (!sharedStorage.getPersonTwo().equals("null") && sharedStorage.getPersonTwoSet()) {
            try {
                personTwo = new JSONObject(sharedStorage.getPersonTwo());
                person_two.setText(personTwo.getString("name"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    person_two_pen_img.setBackgroundResource(R.drawable.edit);
                }
            });
        }

        // Same restore rule, for the third slot.
        if (!sharedStorage.getPersonThree().equals("null") && sharedStorage.getPersonThreeSet()) {
            try {
                personThree = new JSONObject(sharedStorage.getPersonThree());
                person_three.setText(personThree.getString("name"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    person_three_pen_img.setBackgroundResource(R.drawable.edit);
                }
            });
        }

        // The help buttons are looked up here, not in init, because only this listener setup uses
        // them.
        contactHelpBtn = (Button) findViewById(R.id.contacthelp);
        powerHelpBtn = (Button) findViewById(R.id.powerHelp);

        // One listener serves both help buttons and all three pens, and tells them apart by view
        // id.
        contactHelpBtn.setOnClickListener(pen);
        powerHelpBtn.setOnClickListener(pen);
        person_one_pen.setOnClickListener(pen);
        person_two_pen.setOnClickListener(pen);
        person_three_pen.setOnClickListener(pen);

        // The choice is held in memory only. setSakeTime saves it after a server reply in either
        // background task.
        fiveBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerTapTime = 5;
                fiveBtnLayout.setBackgroundResource(R.drawable.green_btn);
                fiveTimeText.setTextColor(getResources().getColor(R.color.textColor));
                sevenBtnLayout.setBackgroundResource(R.drawable.input_area_background);
                sevenTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
                isChanges = true;
            }
        });
        // Mirror of the five handler: green style on seven, plain style on five, count 7.
        sevenBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sevenBtnLayout.setBackgroundResource(R.drawable.green_btn);
                sevenTimeText.setTextColor(getResources().getColor(R.color.textColor));
                fiveBtnLayout.setBackgroundResource(R.drawable.input_area_background);
                fiveTimeText.setTextColor(getResources().getColor(R.color.darkTextColor));
                powerTapTime = 7;
                isChanges = true;
            }
        });

        // The server restore runs only until the stored check flag is true. CheckSOSSettings sets
        // that flag on a 200 or 102 reply, so a failed restore is retried the next time the screen
        // is created.
        boolean restoreSOS = sharedStorage.isSOSSettingCheck();
        if (!restoreSOS) {
            // Runs on the thread-pool executor with the user's stored mobile number as the lookup
            // key.
            new CheckSOSSettings(sharedStorage.getMobileNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Save first checks connectivity. The contact strings are built only when a connection is
        // reported.
        saveB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // beforeCheck shows a non-cancellable spinner and afterCheck gets the result. Both
                // branches of afterCheck dismiss the spinner.
                InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
                    @Override
                    public void beforeCheck() {
                        // call before executing checkNetCon
                        progressDialog = new ProgressDialog(SOSActivity.this);
                        progressDialog.setMessage("Checking Internet Connection");
                        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    public void afterCheck(Boolean haveConnection) {
                        // call after executing checkNetCon
                        if (haveConnection) {
                            // Builds two parallel lists in slot order: mobiles joined by "," and
                            // names joined by "~".
                            String numbers = "";
                            String names = "";

                            // Slot one, when filled, starts both strings. A failing getString
                            // leaves them as they were.
                            if (personOne != null && !personOne.equals("null")) {
                                String one = personOne.toString();
                                try {
                                    JSONObject firstPerson = new JSONObject(one);
                                    numbers = firstPerson.getString("mobile");
                                    names = firstPerson.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A separator is added only after text from an earlier slot. Example:
                            // slots one and three filled as Ann/111 and Cy/333, slot two empty,
                            // gives numbers "111,333" and names "Ann~Cy".
                            if (personTwo != null && !personTwo.equals("null")) {
                                String two = personTwo.toString();

                                try {
                                    JSONObject secondPerson = new JSONObject(two);
                                    if (numbers != "")
                                        numbers = numbers + ",";

                                    numbers = numbers + secondPerson.getString("mobile");

                                    if (names != "")
                                        names = names + "~";

                                    names = names + secondPerson.getString("name");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Slot three follows the same separator rule as slot two.
                            if (personThree != null && !personThree.equals("null")) {
                                String three = personThree.toString();

                                try {
                                    JSONObject thirdPerson = new JSONObject(three);
                                    if (numbers != "")
                                        numbers = numbers + ",";

                                    numbers = numbers + thirdPerson.getString("mobile");

                                    if (names != "")
                                        names = names + "~";

                                    names = names + thirdPerson.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // At least one contact is needed. With all three slots empty both
                            // strings stay empty, and a sos_setting_alert toast is shown instead
                            // of calling the server.
                            if (names != "" && numbers != "") {
                                progressDialog.dismiss();

                                // Reads the switch directly so the value sent matches what is on
                                // screen now.
                                sosStatus = sosSwitch.isChecked();

                                // The joined lists go to the server with the user's mobile number.
                                // Storage changes only if the reply is 200.
                                new SaveSOSSettings(sharedStorage.getMobileNumber(), sosStatus, names, numbers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(SOSActivity.this.context, R.string.sos_setting_alert), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // no connection available
                            progressDialog.dismiss();
                            // Without a connection nothing is built or sent, and InternetDialog is
                            // shown instead.
                            FragmentManager fm = getSupportFragmentManager();
                            InternetDialog internetDialog = new InternetDialog();
                            internetDialog.show(fm, "internetDialog");
                        }
                    }
                };
                // Starts the check; the two hooks above run around it.
                icc.execute();
            }
        });
        SharedData.interstitalAd(activity, context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the badge count each time the screen returns to the foreground.
        UtilData.setNotificationCount(context, noticationCount);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the members menu. Refresh and sos are hidden here, and the notification item
        // shows the badge view inflated in onCreate.
        getMenuInflater().inflate(R.menu.menu_members, menu);
        MenuItem notification = menu.findItem(R.id.notification);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem sos = menu.findItem(R.id.sos);

        refresh.setVisible(false);
        sos.setVisible(false);

        // The badge layout's root has to be a RippleView, or this cast throws ClassCastException.
        // The count TextView is found inside it.
        noticationCount = (TextView) ((RippleView) MenuItemCompat.setActionView(notification, view).getActionView()).findViewById(R.id.actionbar_notifcation_textview);

        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount.getLayoutParams();
        // The badge uses the same UtilData.getPercent value of screen width, with 6, for both
        // width and height, so it stays square.
        tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
        tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
        noticationCount.setLayoutParams(tvLayoutParams);
        noticationCount.setBackgroundResource(R.drawable.red_dot2);
        // The stored notification count is shown first, then UtilData.setNotificationCount updates
        // it.
        noticationCount.setText("" + sharedStorage.getIsNotificationCount());


        UtilData.setNotificationCount(context, noticationCount);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isShow = true;
        switch (item.getItemId()) {

            case R.id.sos:
                // With SOS on, SackingActivity opens. With SOS off, a LocationProviderDialog built
                // from the sos-disabled heading and message strings appears, and
                // MainActivity.isSosActivityOpen is set to true before it is shown.
                if (sharedStorage.getSOSStatus()) {
                    Intent intent = new Intent(activity, SackingActivity.class);
                    startActivity(intent);
                } else {
                    Bundle args = new Bundle();

                    args.putBoolean("locationServicesEnabled", false);

                    FragmentManager fm = getSupportFragmentManager();

                    String heading = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_heading);
                    String message = UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_message);

                    MainActivity.isSosActivityOpen = true;
                    LocationProviderDialog lcd = new LocationProviderDialog(mainActivity, heading, message,
                            UtilData.getNameFromStringFile(context, R.string.settings_tag));
                    lcd.show(fm, "locationProviderDialog");
                }

                isShow = true;
                break;
            default:
                // Every other item is handled by the superclass.
                isShow = super.onOptionsItemSelected(item);
        }

        return isShow;
    }


    /**
     * Leaves without saving. MainActivity restarts with the user's full name and initials, and
     * this screen finishes.
     */
    public void SosSettingSaveChngesCancleClick() {
        System.out.println("save chnges cancle click call================" + sharedStorage.getFName() + sharedStorage.getLName());
        Intent intent = new Intent(activity, MainActivity.class);

        intent.putExtra("name", sharedStorage.getFName() + " " + sharedStorage.getLName());
        // The initials are the first letters of the stored first and last names. Example: "Ann"
        // and "Lee" give the tag "AL". Both names must be non-empty, or charAt(0) throws
        // StringIndexOutOfBoundsException.
        intent.putExtra("tag", "" + sharedStorage.getFName().charAt(0) + sharedStorage.getLName().charAt(0));
        // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        isChanges = false;
    }

    /**
     * Builds and sends the contact lists like the save button, but skips the connectivity check.
     */
    public void SosSettingSaveChngesAcceptedClick() {
        System.out.println("save chnges accept click call=============");
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Please Wait");
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Same comma and tilde joining, in the same slot order, as the save button path.
        String numbers = "";
        String names = "";

        if (personOne != null && !personOne.equals("null")) {
            String one = personOne.toString();
            try {
                JSONObject firstPerson = new JSONObject(one);
                numbers = firstPerson.getString("mobile");
                names = firstPerson.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (personTwo != null && !personTwo.equals("null")) {
            String two = personTwo.toString();

            try {
                JSONObject SecondPerson = new JSONObject(two);
                // A comma goes in only when an earlier slot has already added a number.
                if (numbers != "")
                    numbers = numbers + ",";

                numbers = numbers + SecondPerson.getString("mobile");

                if (names != "")
                    names = names + "~";

                names = names + SecondPerson.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (personThree != null && !personThree.equals("null")) {
            String three = personThree.toString();

            try {
                JSONObject thirdPerson = new JSONObject(three);
                if (numbers != "")
                    numbers = numbers + ",";

                numbers = numbers + thirdPerson.getString("mobile");

                if (names != "")
                    names = names + "~";

                names = names + thirdPerson.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Needs at least one filled slot. Otherwise it shows the sos_setting_alert toast and sends
        // nothing.
        if (names != "" && numbers != "") {
            progressDialog.dismiss();
            // The status sent is the switch's state at this moment.
            sosStatus = sosSwitch.isChecked();
            new SaveSOSSettings(sharedStorage.getMobileNumber(), sosStatus, names, numbers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_alert), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("save chnges call at backpress============");

        saveChangeDialog = new SaveChangeDialog(this);
        saveChangeDialog.show(getSupportFragmentManager(), "savechnges");

    }


    /**
     * Each pen toggles its slot. When the slot is empty, it records the slot's EditText in
     * commonPerson and opens AddMemberDialog. When the slot is filled, it clears the slot at once.
     */
    View.OnClickListener pen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.contacthelp: {
                    // Both help buttons open a CommonHelpDialog with their own help text and
                    // drawable.
                    CommonHelpDialog dialog = new CommonHelpDialog(activity, UtilData.getNameFromStringFile(context, R.string.sos_common_dialog_contact_help), R.drawable.contact, "");
                    dialog.show(getSupportFragmentManager(), "help dialog");
                    break;
                }

                case R.id.powerHelp: {
                    CommonHelpDialog dialog1 = new CommonHelpDialog(activity, UtilData.getNameFromStringFile(context, R.string.sos_common_dialog_power_btn_help), R.drawable.power, "");
                    dialog1.show(getSupportFragmentManager(), "help dialog");
                    break;
                }

                case R.id.person_one_pen:

                    // An empty slot one opens the add dialog. addMember fills the slot later by
                    // matching commonPerson's id.
                    if (personOne == null) {
                        commonPerson = person_one;
                        dialog = new AddMemberDialog(context, locatorsMemberFragment, SOSActivity.this, isSosSettingOpen);
                        dialog.show(getSupportFragmentManager(), "SosSetting");
                    } else {
                        // Clearing changes memory and the view only. Storage still holds the old
                        // contact until a successful save writes "null" for this slot.
                        personOne = null;
                        person_one.setText("");
                        person_one_pen_img.setBackgroundResource(R.drawable.edit);
                        isChanges = true;
                    }
                    break;
                case R.id.person_two_pen:

                    // Slot two follows the same add-or-clear rule.
                    if (personTwo == null) {
                        commonPerson = person_two;
                        dialog = new AddMemberDialog(context, locatorsMemberFragment, SOSActivity.this, isSosSettingOpen);
                        dialog.show(getSupportFragmentManager(), "SosSetting");
                    } else {
                        personTwo = null;
                        person_two.setText("");
                        person_two_pen_img.setBackgroundResource(R.drawable.edit);
                        isChanges = true;
                    }
                    break;

                case R.id.person_three_pen:
                    // Slot three follows the same add-or-clear rule.
                    if (personThree == null) {
                        commonPerson = person_three;
                        dialog = new AddMemberDialog(context, locatorsMemberFragment, SOSActivity.this, isSosSettingOpen);
                        dialog.show(getSupportFragmentManager(), "SosSetting");
                    } else {
                        personThree = null;
                        person_three.setText("");
                        person_three_pen_img.setBackgroundResource(R.drawable.edit);
                        isChanges = true;
                    }
                    break;
            }

        }

    };

    /**
     * Styles the switch's on and off labels with a normal-weight span plus a fixed colour, each
     * span covering the whole label.
     */
    public void applyStyle(CharSequence switchTxtOn, CharSequence switchTxtOff) {
        System.out.println("apply style call===========");
        Spannable styleText = new SpannableString(switchTxtOn);
        // One StyleSpan instance is attached to both label spannables.
        StyleSpan style = new StyleSpan(android.graphics.Typeface.NORMAL);
        // Span length comes from the label, so an empty label gives a zero-length span.
        styleText.setSpan(style, 0, switchTxtOn.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleText.setSpan(new ForegroundColorSpan(Color
                .parseColor("#a5a5a5")), 0, switchTxtOn.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sosSwitch.setTextOn(styleText);

        // The off label gets the same weight span but a different fixed colour.
        Spannable styleText1 = new SpannableString(switchTxtOff);
        styleText1.setSpan(style, 0, switchTxtOff.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleText1.setSpan(new ForegroundColorSpan(Color
                .parseColor("#d8d8d8")), 0, switchTxtOff.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sosSwitch.setTextOff(styleText1);
    }

    /**
     * Looks up the settings views and sizes them as fractions of the screen. It must run before
     * any code that uses these fields.
     */
    private void init() {
        saveB = (RippleView) findViewById(R.id.saveB);
        RelativeLayout.LayoutParams saveBParams = (RelativeLayout.LayoutParams) saveB.getLayoutParams();
        // Sizes use integer percentages of screen size. Example: on a 1080 by 1920 screen, save is
        // 972 wide, 153 high and 76 below its neighbour.
        saveBParams.width = (SharedData.getScreenWidth(this) * 90) / 100;
        saveBParams.height = (SharedData.getScreenHeight(this) * 8) / 100;
        saveBParams.topMargin = (SharedData.getScreenHeight(this) * 4) / 100;
        saveB.setLayoutParams(saveBParams);

        sosSwitch = (ToggleButton) findViewById(R.id.sos_switch);
        RelativeLayout.LayoutParams sosSwitchParams = (RelativeLayout.LayoutParams) sosSwitch.getLayoutParams();
        // The switch is square, 10 percent of screen height on each side. Example: 1920 gives 192
        // by 192 with a top margin of 19.
        sosSwitchParams.width = (SharedData.getScreenHeight(this) * 10) / 100;
        sosSwitchParams.height = (SharedData.getScreenHeight(this) * 10) / 100;
        sosSwitchParams.topMargin = (SharedData.getScreenHeight(this) * 1) / 100;
        sosSwitch.setLayoutParams(sosSwitchParams);


        person_one = (EditText) findViewById(R.id.person_one);
        RelativeLayout.LayoutParams personOneParams = (RelativeLayout.LayoutParams) person_one.getLayoutParams();
        // Each name field gets UtilData.getPercent of screen width with 80 as its width, and 6
        // percent of screen height as its height.
        personOneParams.width = UtilData.getPercent(UtilData.screenWith, 80);
        personOneParams.height = (SharedData.getScreenHeight(this) * 6) / 100;
        person_one.setLayoutParams(personOneParams);
        person_one.setTypeface(tf);

        person_one_pen = (RippleView) findViewById(R.id.person_one_pen);
        RelativeLayout.LayoutParams personOnePenParams = (RelativeLayout.LayoutParams) person_one_pen.getLayoutParams();
        // Each pen is a square of 5 percent of screen height, for example 96 on a 1920 screen,
        // with a right margin of 1 percent of screen width.
        personOnePenParams.width = (SharedData.getScreenHeight(this) * 5) / 100;
        personOnePenParams.height = (SharedData.getScreenHeight(this) * 5) / 100;
        personOnePenParams.rightMargin = (SharedData.getScreenWidth(this) * 1) / 100;
        person_one_pen.setLayoutParams(personOnePenParams);

        person_one_pen_img = (ImageView) findViewById(R.id.person_one_pen_img);
        RelativeLayout.LayoutParams personOnePenImgParams = (RelativeLayout.LayoutParams) person_one_pen_img.getLayoutParams();
        // The pen icon matches the pen size minus UtilData.getPercent of screen width with 1, so
        // it sits inside its tap area.
        personOnePenImgParams.width = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        personOnePenImgParams.height = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        person_one_pen_img.setLayoutParams(personOnePenImgParams);


        person_two = (EditText) findViewById(R.id.person_two);
        RelativeLayout.LayoutParams persontwoParams = (RelativeLayout.LayoutParams) person_two.getLayoutParams();
        persontwoParams.width = UtilData.getPercent(UtilData.screenWith, 80);
        persontwoParams.height = (SharedData.getScreenHeight(this) * 6) / 100;
        person_two.setLayoutParams(persontwoParams);
        person_two.setTypeface(tf);

        person_two_pen = (RippleView) findViewById(R.id.person_two_pen);
        RelativeLayout.LayoutParams persontwoPenParams = (RelativeLayout.LayoutParams) person_two_pen.getLayoutParams();
        persontwoPenParams.width = (SharedData.getScreenHeight(this) * 5) / 100;
        persontwoPenParams.height = (SharedData.getScreenHeight(this) * 5) / 100;
        persontwoPenParams.rightMargin = (SharedData.getScreenWidth(this) * 1) / 100;
        person_two_pen.setLayoutParams(persontwoPenParams);

        person_two_pen_img = (ImageView) findViewById(R.id.person_two_pen_img);
        RelativeLayout.LayoutParams persontwoPenImgParams = (RelativeLayout.LayoutParams) person_two_pen_img.getLayoutParams();
        persontwoPenImgParams.width = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        persontwoPenImgParams.height = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        person_two_pen_img.setLayoutParams(persontwoPenImgParams);

        person_three = (EditText) findViewById(R.id.person_three);
        RelativeLayout.LayoutParams personthreeParams = (RelativeLayout.LayoutParams) person_three.getLayoutParams();
        personthreeParams.width = UtilData.getPercent(UtilData.screenWith, 80);
        personthreeParams.height = (SharedData.getScreenHeight(this) * 6) / 100;
        person_three.setLayoutParams(personthreeParams);
        person_three.setTypeface(tf);

        person_three_pen = (RippleView) findViewById(R.id.person_three_pen);
        RelativeLayout.LayoutParams personthreePenParams = (RelativeLayout.LayoutParams) person_three_pen.getLayoutParams();
        personthreePenParams.width = (SharedData.getScreenHeight(this) * 5) / 100;
        personthreePenParams.height = (SharedData.getScreenHeight(this) * 5) / 100;
        personthreePenParams.rightMargin = (SharedData.getScreenWidth(this) * 1) / 100;
        person_three_pen.setLayoutParams(personthreePenParams);

        person_three_pen_img = (ImageView) findViewById(R.id.person_three_pen_img);
        RelativeLayout.LayoutParams personthreePenImgParams = (RelativeLayout.LayoutParams) person_three_pen_img.getLayoutParams();
        personthreePenImgParams.width = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        personthreePenImgParams.height = ((SharedData.getScreenHeight(this) * 5) / 100) - UtilData.getPercent(UtilData.screenWith, 1);
        person_three_pen_img.setLayoutParams(personthreePenImgParams);

        // Looked up but not resized here.
        sacktime = (RelativeLayout) findViewById(R.id.sacktime);

        fiveBtnLayout = (RippleView) findViewById(R.id.fiveBtnLayout);
        fiveTimeText = (CustomTextView) findViewById(R.id.fiveText);
        RelativeLayout.LayoutParams threeTimeParams = (RelativeLayout.LayoutParams) fiveBtnLayout.getLayoutParams();
        // Two equal buttons share 90 percent of the width, with a 2 percent gap. Example at 1080:
        // 972/2 - 21/2 = 486 - 10 = 476 each, with integer division.
        threeTimeParams.width = ((SharedData.getScreenWidth(this) * 90) / 100) / 2 - ((SharedData.getScreenWidth(this) * 2) / 100) / 2;
        threeTimeParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        fiveBtnLayout.setLayoutParams(threeTimeParams);

        sevenBtnLayout = (RippleView) findViewById(R.id.sevenBtnLayout);
        sevenTimeText = (CustomTextView) findViewById(R.id.sevenText);
        RelativeLayout.LayoutParams sevenTimeParams = (RelativeLayout.LayoutParams) sevenBtnLayout.getLayoutParams();
        sevenTimeParams.width = ((SharedData.getScreenWidth(this) * 90) / 100) / 2 - ((SharedData.getScreenWidth(this) * 2) / 100) / 2;
        sevenTimeParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        // The gap is only on seven's left side. Example at 1080: 476 + 21 + 476 = 973.
        sevenTimeParams.leftMargin = (SharedData.getScreenWidth(this) * 2) / 100;
        sevenBtnLayout.setLayoutParams(sevenTimeParams);

        RelativeLayout contactsIVLayout = (RelativeLayout) findViewById(R.id.contactsIVLayout);
        RelativeLayout.LayoutParams contactsIVLayoutParams = (RelativeLayout.LayoutParams) contactsIVLayout.getLayoutParams();
        contactsIVLayoutParams.width = (SharedData.getScreenWidth(this) * 15) / 100;
        contactsIVLayoutParams.height = (SharedData.getScreenWidth(this) * 15) / 100;
        contactsIVLayoutParams.bottomMargin = UtilData.getPercent(UtilData.screenWith, 1);
        // The contacts icon holder is a square of 15 percent of width, centred horizontally, with
        // a smaller 8 percent icon inside.
        contactsIVLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactsIVLayout.setLayoutParams(contactsIVLayoutParams);

        contactsIV = (ImageView) findViewById(R.id.contactsIV);
        RelativeLayout.LayoutParams contactsIVParams = (RelativeLayout.LayoutParams) contactsIV.getLayoutParams();
        contactsIVParams.width = (SharedData.getScreenWidth(this) * 8) / 100;
        contactsIVParams.height = (SharedData.getScreenWidth(this) * 8) / 100;
        contactsIV.setLayoutParams(contactsIVParams);

        // Section headings are looked up only.
        contactHead = (CustomTextView) findViewById(R.id.contactHead);

        powerEventHead = (CustomTextView) findViewById(R.id.sackingText);

    }

    /**
     * Puts a chosen contact into the slot recorded in commonPerson, but only if its mobile differs
     * from every other filled slot. commonPerson must already be set by the pen listener.
     */
    public void addMember(String fMob, String fNm) {
        try {
            // Each case picks the other-slots check by which of those slots are filled. With both
            // filled the number must differ from both, with one filled it must differ from that
            // one, and with none filled there is no check.
            switch (commonPerson.getId()) {
                case R.id.person_one:
                    // Example: slot two holds 111 and slot three holds 222. Adding 333 to slot one
                    // succeeds, while adding 222 shows the duplicate toast and leaves slot one
                    // unchanged.
                    if (personThree != null && personTwo != null) {
                        if (!fMob.equals(personThree.getString("mobile")) && !fMob.equals(personTwo.getString("mobile"))) {
                            personOne = new JSONObject();
                            personOne.put("name", fNm);
                            personOne.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personOne.getString("mobile") + "Mobile no:" + personOne.getString("name"));
                            // On success the cancel icon and the name are shown, the screen is
                            // marked dirty, and the add dialog closes. The Runnable captures fNm.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // On a duplicate the dialog stays open, so another contact can be
                            // picked.
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personThree != null) {
                        if (!fMob.equals(personThree.getString("mobile"))) {
                            personOne = new JSONObject();
                            personOne.put("name", fNm);
                            personOne.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personOne.getString("mobile") + "Mobile no:" + personOne.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }

                    } else if (personTwo != null) {
                        if (!fMob.equals(personTwo.getString("mobile"))) {
                            personOne = new JSONObject();
                            personOne.put("name", fNm);
                            personOne.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personOne.getString("mobile") + "Mobile no:" + personOne.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personThree == null && personTwo == null) {
                        personOne = new JSONObject();
                        personOne.put("name", fNm);
                        personOne.put("mobile", fMob);
                        Log.e("MainActivity", "Name :" + personOne.getString("mobile") + "Mobile no:" + personOne.getString("name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                                commonPerson.setText(fNm);
                                isChanges = true;
                                dialog.dismiss();
                            }
                        });
                    }

                    break;
                case R.id.person_two:
                    // Slot two checks its number against slots one and three, using the same four
                    // cases.
                    if (personOne != null && personThree != null) {
                        if (!fMob.equals(personOne.getString("mobile")) && !fMob.equals(personThree.getString("mobile"))) {
                            personTwo = new JSONObject();
                            personTwo.put("name", fNm);
                            personTwo.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personTwo.getString("mobile") + "Mobile no:" + personTwo.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personOne != null) {
                        // Only slot one is filled, so the new number must differ from its mobile.
                        if (!fMob.equals(personOne.getString("mobile"))) {
                            personTwo = new JSONObject();
                            personTwo.put("name", fNm);
                            personTwo.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personTwo.getString("mobile") + "Mobile no:" + personTwo.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personThree != null) {
                        if (!fMob.equals(personThree.getString("mobile"))) {
                            personTwo = new JSONObject();
                            personTwo.put("name", fNm);
                            personTwo.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personTwo.getString("mobile") + "Mobile no:" + personTwo.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personOne == null && personThree == null) {
                        personTwo = new JSONObject();
                        personTwo.put("name", fNm);
                        personTwo.put("mobile", fMob);
                        Log.e("MainActivity", "Name :" + personTwo.getString("mobile") + "Mobile no:" + personTwo.getString("name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                                commonPerson.setText(fNm);
                                isChanges = true;
                                dialog.dismiss();
                            }
                        });
                    }

                    break;
                case R.id.person_three:
                    // Slot three checks its number against slots one and two, using the same four
                    // cases.
                    if (personOne != null && personTwo != null) {
                        if (!fMob.equals(personOne.getString("mobile")) && !fMob.equals(personTwo.getString("mobile"))) {
                            personThree = new JSONObject();
                            personThree.put("name", fNm);
                            personThree.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personThree.getString("mobile") + "Mobile no:" + personThree.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personOne != null) {
                        // Only slot one is filled, so only its mobile is compared.
                        if (!fMob.equals(personOne.getString("mobile"))) {
                            personThree = new JSONObject();
                            personThree.put("name", fNm);
                            personThree.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personThree.getString("mobile") + "Mobile no:" + personThree.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (personTwo != null) {
                        if (!fMob.equals(personTwo.getString("mobile"))) {
                            personThree = new JSONObject();
                            personThree.put("name", fNm);
                            personThree.put("mobile", fMob);
                            Log.e("MainActivity", "Name :" + personThree.getString("mobile") + "Mobile no:" + personThree.getString("name"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                                    commonPerson.setText(fNm);
                                    isChanges = true;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.number_added_message_error), Toast.LENGTH_SHORT).show();
                        }

                    } else if (personOne == null && personTwo == null) {
                        personThree = new JSONObject();
                        personThree.put("name", fNm);
                        personThree.put("mobile", fMob);
                        Log.e("MainActivity", "Name :" + personThree.getString("mobile") + "Mobile no:" + personThree.getString("name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                                commonPerson.setText(fNm);
                                isChanges = true;
                                dialog.dismiss();
                            }
                        });
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "JSONException" + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the joined contacts and status to the server. On a 200 reply it saves the screen's
     * state locally and finishes the activity. All work happens in doInBackground.
     */
    public class SaveSOSSettings extends AsyncTask<Void, Void, Void> {
        String mob = "";
        String status = "";
        String names = "";
        String numbers = "";

        /**
         * The boolean becomes the server's words: true gives "active" and false gives "inactive".
         */
        public SaveSOSSettings(String mob, boolean status, String names, String numbers) {
            this.mob = mob;
            this.names = names;
            this.numbers = numbers;
            if (status) {
                this.status = "active";
            } else {
                this.status = "inactive";
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            SaveSOSSettingsMethod();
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

        /**
         * Sends a GET with the mobile, sos_numbers, sos_names and status query parameters, and
         * reads a JSON array whose first object holds an integer "response" code.
         */
        public void SaveSOSSettingsMethod() {

            // appendQueryParameter encodes each value. Example: names "Ann~Cy" and numbers
            // "111,333" arrive as the sos_names and sos_numbers parameters.
            String mainUrl = Uri.parse(SharedData.SERVER_LINK + "SaveSOSSettings.php?")
                    .buildUpon()
                    .appendQueryParameter("mobile", mob)
                    .appendQueryParameter("sos_numbers", numbers)
                    .appendQueryParameter("sos_names", names)
                    .appendQueryParameter("status", status)
                    .build().toString();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(mainUrl);
            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);
                if (response != null) {
                    // The body must parse as a JSON array with at least one object. Otherwise the
                    // exception branch shows the save-error toast.
                    JSONArray array = new JSONArray(response);

                    JSONObject object = array.getJSONObject(0);
                    int res = object.getInt("response");
                    System.out.println("sos activity m response save sos setting======" + response);
                    // Only code 200 counts as success. Any other code shows the save-error toast
                    // and leaves storage and the screen as they were.
                    if (res == 200) {
                        // The status the server returns, not the switch, decides the stored status
                        // and whether SOSService runs.
                        String st = object.getString("status");
                        Intent sosService = new Intent(SOSActivity.this, SOSService.class);

                        // Each slot is written with its set flag. An empty slot stores the literal
                        // "null" and false, which is exactly the pair onCreate treats as empty.
                        if (personOne != null) {
                            sharedStorage.setPersonOne(personOne.toString());
                            sharedStorage.isSetPersonOne(true);
                        } else {
                            sharedStorage.setPersonOne("null");
                            sharedStorage.isSetPersonOne(false);
                        }

                        if (personTwo != null) {
                            sharedStorage.setPersonTwo(personTwo.toString());
                            sharedStorage.isSetPersonTwo(true);
                        } else {
                            sharedStorage.setPersonTwo("null");
                            sharedStorage.isSetPersonTwo(false);
                        }

                        if (personThree != null) {
                            sharedStorage.setPersonThree(personThree.toString());
                            sharedStorage.isSetPersonThree(true);
                        } else {
                            sharedStorage.setPersonThree("null");
                            sharedStorage.isSetPersonThree(false);
                        }

                        // "active" stores true, syncs the switch, and starts SOSService. Any other
                        // status stores false, syncs the switch, and stops it.
                        if (st.equals("active")) {
                            sharedStorage.setSOSStatus(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sosSwitch.setChecked(sharedStorage.getSOSStatus());
                                }
                            });
                            startService(sosService);
                        } else {
                            sharedStorage.setSOSStatus(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sosSwitch.setChecked(sharedStorage.getSOSStatus());
                                }
                            });
                            stopService(sosService);
                        }

                        // The press count chosen on screen is saved only here and in the restore
                        // task.
                        sharedStorage.setSakeTime(powerTapTime);
                        isChanges = false;
                        // The success toast and spinner dismissal are posted to the UI thread. The
                        // activity is finished right after posting them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_save_success), Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                            }
                        });

                        push = false;
                        activity.finish();

                    } else {
                        // A non-200 code shows the save-error toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_save_error), Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                } else {
                    // A null body shows the save-error toast and saves nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_save_error), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception e) {
                // Network, HTTP and JSON failures all end here with the save-error toast and
                // nothing saved.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_save_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Fetches the user's saved SOS settings from the server and copies them into the slots, the
     * switch and storage. The spinner covers the whole request.
     */
    public class CheckSOSSettings extends AsyncTask<Void, Void, Void> {
        String mobile = "";

        public CheckSOSSettings(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Runs on the UI thread before the background work, so the spinner is visible while the
         * request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SOSActivity.this);
            progressDialog.setMessage(UtilData.getNameFromStringFile(context, R.string.sos_setting_sync_message));
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the request in every case, success or failure, and
            // closes the spinner.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CheckSOSSettingsMethod();
            return null;
        }

        /**
         * Sends a GET with only the mobile number, then reads the first object of the JSON array
         * reply.
         */
        public void CheckSOSSettingsMethod() {

            String mainUrl = Uri.parse(SharedData.SERVER_LINK + "RestoreSOSSettings.php?")
                    .buildUpon()
                    .appendQueryParameter("mobile", mobile)
                    .build().toString();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(mainUrl);
            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);
                if (response != null) {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);

                    int res = object.getInt("response");


                    // 200 means saved settings exist: members, a status, and then the check flag.
                    if (res == 200) {
                        // restore the saved members and SOS status

                        String st = object.getString("status");
                        Intent sosService = new Intent(SOSActivity.this, SOSService.class);
                        // "members" holds a JSON array encoded as a string, so it is parsed a
                        // second time.
                        String members = object.getString("members");
                        JSONArray memberArray = new JSONArray(members);
                        if (memberArray.length() > 0) {
                            // Array index 0, 1 and 2 fill slots one, two and three, and extra
                            // entries are ignored. Example: two members fill slots one and two,
                            // and slot three keeps whatever onCreate loaded.
                            for (int i = 0; i < memberArray.length(); i++) {
                                if (i == 0) {

                                    personOne = memberArray.getJSONObject(i);
                                    sharedStorage.setPersonOne(personOne.toString());
                                    sharedStorage.isSetPersonOne(true);
                                    // The posted Runnable reads personOne when it runs. A
                                    // getString failure there is printed and leaves the view
                                    // unchanged.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                person_one.setText(personOne.getString("name"));
                                                person_one_pen_img.setBackgroundResource(R.drawable.cancel);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else if (i == 1) {

                                    personTwo = memberArray.getJSONObject(i);
                                    sharedStorage.setPersonTwo(personTwo.toString());
                                    sharedStorage.isSetPersonTwo(true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                person_two.setText(personTwo.getString("name"));
                                                person_two_pen_img.setBackgroundResource(R.drawable.cancel);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });
                                } else if (i == 2) {

                                    personThree = memberArray.getJSONObject(i);
                                    sharedStorage.setPersonThree(personThree.toString());
                                    sharedStorage.isSetPersonThree(true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                person_three.setText(personThree.getString("name"));
                                                person_three_pen_img.setBackgroundResource(R.drawable.cancel);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }


                        // Server status "active" stores true and starts SOSService. Anything else
                        // stores false and stops it. The switch is synced in both cases.
                        if (st.equals("active")) {
                            sharedStorage.setSOSStatus(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sosSwitch.setChecked(sharedStorage.getSOSStatus());
                                }
                            });
                            startService(sosService);
                        } else {
                            sharedStorage.setSOSStatus(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sosSwitch.setChecked(sharedStorage.getSOSStatus());
                                }
                            });
                            stopService(sosService);
                        }

                        // Saves the press count onCreate already normalized, and sets the check
                        // flag so later visits skip the restore.
                        sharedStorage.setSakeTime(powerTapTime);
                        sharedStorage.setIsSOSSettingCheck(true);
                        isChanges = false;

                    } else if (res == 102) {
                        // Code 102 changes nothing on screen but still marks the restore as done.
                        sharedStorage.setIsSOSSettingCheck(true);
                    } else {
                        // Any other code shows the sync-failed toast. The check flag stays false,
                        // so the restore runs again on the next visit.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_sync_failed), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_sync_failed), Toast.LENGTH_LONG).show();
                        }
                    });
                }


            } catch (Exception e) {
                // Network, HTTP and JSON failures show the sync-failed toast and leave the check
                // flag unset.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(context, R.string.sos_setting_sync_failed), Toast.LENGTH_LONG).show();

                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the analytics session begun in onCreate.
        FlurryAgent.onEndSession(this);
    }

}
