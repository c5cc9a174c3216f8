/*
 * Collects the user's first name, last name, gender and date of birth on a full-screen form, and
 * sizes most views as percentages of the screen. The form is prefilled from the Intent extras when
 * there are any, otherwise from SharedStorage. Tapping continue validates the form and runs
 * CompleteProfile on the thread pool, which sends the values to completeUserProfile.php; on a 200
 * reply it stores them and starts the data download through UtilData. CompleteProfile's
 * onPostExecute then shows a loading dialog, which changeActivity later dismisses before opening
 * MainActivity. While no restore has happened, a permission dialog offers to run RestoreData after
 * a connectivity check, and static fields let the static UpdateProfilePic and changeActivity reach
 * the live views.
 */
package com.briveria.locate;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.others.AddMarker;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.PermissionDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * One onClick switch handles the date field, both gender buttons and the continue ripple by view
 * id; nameLabelLayout is also registered but reaches the default branch, which does nothing.
 */
public class CompleteProfileActivity extends ActionBarActivity implements View.OnClickListener {

    RelativeLayout nameLabelLayout, genderGroup, mainLayout;
    CustomTextView male, female, cont;
    EditText fname, lname;
    RelativeLayout.LayoutParams nameLabelLayoutParams, genderGroupParams, femaleParams, dobParams,
            lastNameParams, firstNameParams, headingParams, profilePicparams,
            maleParams, continueParams;
    RippleView contRippleView;
    ProgressDialog progressDialog;
    /**
     * Holds the selected gender as the button text, "Male" or "Female"; it stays null when nothing
     * is chosen, and the continue check rejects that.
     */
    String gender = null;
    /**
     * Month abbreviations indexed by Calendar's zero-based month, so index 2 is "Mar". They are
     * used both to build the date string in the picker callback and to find the month again with
     * indexOf when the picker reopens.
     */
    String[] dateArray={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov",
            "Dec"};
    /**
     * Date of birth shown in the dob field, as day/Mon/year with an unpadded day, e.g.
     * "5/Mar/1990"; an empty string means none chosen. It is static, and onClick reads it both to
     * seed the picker and as the value sent on continue.
     */
    public static String date=null;

    /**
     * Pixel padding added to each side of the name circle, derived from screen density in
     * onCreate.
     */
    int lineSize=0;
    /**
     * tag holds the initials shown in the name circle; fnm, lnm, D_O_B and mob are copied from the
     * form on continue, and email comes from the device accounts or from storage and is sent with
     * the profile.
     */
    String tag="", email="", fnm="", lnm="", D_O_B="", mob="";
    /**
     * These are static so the static methods UpdateProfilePic and changeActivity can reach the
     * instance most recently set up in onCreate, along with its views.
     */
    static Context context;
    static Activity activity;
    static SharedStorage sharedStorage;
    /**
     * Shown by CompleteProfile after a successful save and dismissed in changeActivity; it stays
     * null until the first successful save.
     */
    static LoadingDialog loadingDialog;
    static CustomTextView dob;
    static ImageView profilePic, contIocn;
    static CustomTextView nameLabel, heading;
    /**
     * Restore-flow dialogs: restoreLoadingDialog is created in beforeCheck and dismissed either
     * when the device is offline or in RestoreData.onPostExecute.
     */
    LoadingDialog restoreLoadingDialog;
    PermissionDialog restorePermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen window with the action bar hidden; setContentView has to run before the
        // findViewById calls below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_complete_profile);
        getSupportActionBar().hide();

        // Singleton storage bound to the application context; it is assigned before the analytics
        // map below reads the name, gender and DOB from it.
        sharedStorage = SharedStorage.getInstance(getApplicationContext());

        //**FONT**//
        final String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        context=this;
        activity=this;

        UtilData.initData(activity);

        // Starts an analytics session and logs the stored profile values as event parameters; the
        // session is ended in onStop.
        FlurryAgent.onStartSession(this);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", sharedStorage.getName());
        articleParams.put("User_Gender", sharedStorage.getGender());
        articleParams.put("User_DOB", sharedStorage.getDOB());
        FlurryAgent.logEvent("Complete_Profile", articleParams);

        //*******Initializing layout******//
        final float scale = context.getResources().getDisplayMetrics().density;
        // Density is truncated to an int, so 0.75 becomes 0 and falls back to 10 px, while a
        // density of 2.0 or 2.75 gives 20 px.
        int pxBorder = (int) scale;
        if(pxBorder<1)
        {
            lineSize=10;
        }
        else
        {
            lineSize=pxBorder*10;
        }

        nameLabelLayout = (RelativeLayout) findViewById(R.id.nameLabelLayout);
        // Square box of 30% of the screen width plus lineSize; on a 1080 px wide screen at density
        // 3 this is 324 + 30 = 354 px.
        nameLabelLayoutParams = new RelativeLayout.LayoutParams(SharedData.getScreenWidth(this)
                * 30/100+lineSize, SharedData.getScreenWidth(this) * 30/100+lineSize);
        nameLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nameLabelLayout.setLayoutParams(nameLabelLayoutParams);
        nameLabelLayout.setOnClickListener(this);

        nameLabel=(CustomTextView)findViewById(R.id.nameLabel);

        genderGroup = (RelativeLayout) findViewById(R.id.genderGroup);
        genderGroupParams = (RelativeLayout.LayoutParams) genderGroup.getLayoutParams();
        // Integer math: a width of 1080 px gives 1080*2/100 = 21, doubled to a 42 px top margin;
        // the same margin recurs for the heading, last name, dob and continue.
        genderGroupParams.topMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        genderGroup.setLayoutParams(genderGroupParams);

        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        heading = (CustomTextView) findViewById(R.id.heading);
        headingParams = (RelativeLayout.LayoutParams) heading.getLayoutParams();
        headingParams.topMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        headingParams.bottomMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        heading.setLayoutParams(headingParams);

        fname = (EditText) findViewById(R.id.fname);
        fname.setTypeface(tf);
        firstNameParams = (RelativeLayout.LayoutParams) fname.getLayoutParams();
        // Text fields are 90% of the width and 7% of the height, e.g. 972 px wide on a 1080 px
        // screen.
        firstNameParams.width = (SharedData.getScreenWidth(this) * 90) / 100;
        firstNameParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        fname.setLayoutParams(firstNameParams);

        lname = (EditText) findViewById(R.id.lname);
        lname.setTypeface(tf);
        lastNameParams = (RelativeLayout.LayoutParams) lname.getLayoutParams();
        lastNameParams.width = (SharedData.getScreenWidth(this) * 90) / 100;
        lastNameParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        lastNameParams.topMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        lname.setLayoutParams(lastNameParams);

        dob = (CustomTextView) findViewById(R.id.dob);
        dobParams = (RelativeLayout.LayoutParams) dob.getLayoutParams();
        dobParams.width = (SharedData.getScreenWidth(this) * 90) / 100;
        dobParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        dobParams.topMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        dob.setLayoutParams(dobParams);
        dob.setOnClickListener(this);

        profilePic=(ImageView)findViewById(R.id.profilePic);
        profilePicparams=(RelativeLayout.LayoutParams)profilePic.getLayoutParams();
        // The picture is a square 30% of the width, the same size as the thumbnail cropped in
        // UpdateProfilePic.
        profilePicparams.width=(SharedData.getScreenWidth(activity)*30)/100;
        profilePicparams.height=(SharedData.getScreenWidth(activity)*30)/100;
        profilePic.setLayoutParams(profilePicparams);

        male = (CustomTextView) findViewById(R.id.male);
        maleParams = (RelativeLayout.LayoutParams) male.getLayoutParams();
        // Each gender button gets half of the 90% row minus half of a 2% gap: for 1080 px, 972/2 -
        // 21/2 = 486 - 10 = 476 px. Male also gets a 2% left margin.
        maleParams.width = ((SharedData.getScreenWidth(this) * 90) / 100) / 2
                - (((SharedData.getScreenWidth(this) * 2) / 100) / 2);
        maleParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        maleParams.leftMargin = SharedData.getScreenWidth(this) * 2 / 100;
        male.setLayoutParams(maleParams);
        male.setOnClickListener(this);

        female = (CustomTextView) findViewById(R.id.female);
        femaleParams = (RelativeLayout.LayoutParams) female.getLayoutParams();
        femaleParams.width = ((SharedData.getScreenWidth(this) * 90) / 100) / 2
                - (((SharedData.getScreenWidth(this) * 2) / 100) / 2);
        femaleParams.height = (SharedData.getScreenHeight(this) * 7) / 100;
        female.setLayoutParams(femaleParams);
        female.setOnClickListener(this);

        contRippleView = (RippleView) findViewById(R.id.contRippleView);
        RelativeLayout.LayoutParams contRippleViewParams = (RelativeLayout.LayoutParams) contRippleView.getLayoutParams();
        // The continue button is 90% wide and 8% tall, centered horizontally.
        contRippleViewParams.width = SharedData.getScreenWidth(activity) * 90 / 100;
        contRippleViewParams.height = (SharedData.getScreenHeight(activity) * 8) / 100;
        contRippleViewParams.topMargin = (SharedData.getScreenWidth(this) * 2 / 100) * 2;
        contRippleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contRippleView.setLayoutParams(contRippleViewParams);
        contRippleView.setOnClickListener(this);

        contIocn = (ImageView) findViewById(R.id.contIcon);
        RelativeLayout.LayoutParams contIconParams = (RelativeLayout.LayoutParams) contIocn.getLayoutParams();
        // The continue icon sits 4% of the screen width in from the button's left edge.
        contIconParams.leftMargin = ((SharedData.getScreenWidth(activity) * 4) / 100);
        contIocn.setLayoutParams(contIconParams);

        cont = (CustomTextView) findViewById(R.id.submit);
        continueParams = (RelativeLayout.LayoutParams) cont.getLayoutParams();
        continueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cont.setLayoutParams(continueParams);

        // Extras, when present, take precedence over stored values; this branch reads the keys
        // fName, lName, gender, dob and restore.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            String fName = b.getString("fName");
            fname.setText(fName);

            String lName = b.getString("lName");
            lname.setText(lName);

            // Initials are built only when both names are non-empty and not the literal "null";
            // e.g. "Ann" and "Lee" give "AL".
            if(!fName.equals("") && !fName.equals("null") && !lName.equals("") &&
                    !lName.equals("null") && fName != null && lName != null)
            {
                tag = "" + fName.charAt(0) + lName.charAt(0);
            }

            // With no initials the circle's label is hidden and the default picture is shown
            // instead.
            if (tag.equals("")) {
                nameLabel.setVisibility(View.GONE);
                profilePic.setVisibility(View.VISIBLE);
            } else {
                nameLabel.setText(tag);
            }

            String g = b.getString("gender");

            // Defaults to "Male", so a missing or unknown gender extra still passes the continue
            // check, although neither button is restyled here.
            gender = "Male";

            if (g.equals("Male")) {
                male.setBackgroundResource(R.drawable.green_btn);
                female.setBackgroundResource(R.drawable.input_area_background);
                female.setTextColor(getResources().getColor(R.color.darkTextColor));
                gender = g;
            } else if (g.equals("Female")) {
                female.setBackgroundResource(R.drawable.green_btn);
                male.setBackgroundResource(R.drawable.input_area_background);
                male.setTextColor(getResources().getColor(R.color.darkTextColor));
                gender = g;
            }

            // A blank dob shows placeholder text while date stays empty, and an empty date later
            // makes the picker open on today.
            date=b.getString("dob");

            if(date.equals(""))
            {
                dob.setText("Date of birth");
            }
            else
            {
                dob.setText(date);
            }

            // A restore value of false means no restore has happened yet, so the user is offered
            // one.
            boolean isRestore = b.getBoolean("restore");

            if (!isRestore) {
                Bundle args = new Bundle();
                args.putString("permissionHeading",
                        UtilData.getNameFromStringFile(context, R.string.restore_permission_heading));
                args.putString("permissionMessage",
                        UtilData.getNameFromStringFile(context, R.string.restore_permission_message));

                // The left button reads not_now and the right reads restore; cancelClicked just
                // closes the dialog.
                restorePermissionDialog = new PermissionDialog(UtilData.getNameFromStringFile(context,
                        R.string.not_now), UtilData.getNameFromStringFile(context, R.string.restore)) {
                    @Override
                    public void cancelClicked() {
                        dismiss();
                    }

                    @Override
                    public void acceptClicked() {
                        dismiss();

                        // The connectivity check is asynchronous. beforeCheck shows a
                        // non-cancelable loading dialog, then afterCheck either starts
                        // RestoreData, which dismisses that dialog when done, or dismisses it
                        // itself and shows the offline dialog.
                        InternetConnectionCheck icc = new InternetConnectionCheck(
                                getApplicationContext()) {
                            @Override
                            public void beforeCheck() {
                                Bundle args = new Bundle();
                                args.putBoolean("showLoading", true);
                                args.putString("headingText",
                                        UtilData.getNameFromStringFile(context, R.string.please_wait));
                                args.putString("messageText",
                                        UtilData.getNameFromStringFile(context,
                                                R.string.restoring_loading));
                                restoreLoadingDialog = new LoadingDialog();
                                restoreLoadingDialog.setArguments(args);
                                restoreLoadingDialog.setCancelable(false);
                                restoreLoadingDialog.show(getSupportFragmentManager(), "loadingDialog");
                            }

                            @Override
                            public void afterCheck(Boolean result) {
                                if (result) {
                                    //------CALL CLASS FOR RESTORING USER DATA FROM SERVER------//
                                    new RestoreData(sharedStorage.getMobileNumber()).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    // An IllegalStateException from dismiss is logged and ignored,
                                    // so the offline dialog is still shown.
                                    try {
                                        restoreLoadingDialog.dismiss();
                                    } catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    }

                                    FragmentManager fm = getSupportFragmentManager();
                                    InternetDialog internetDialog = new InternetDialog();
                                    internetDialog.show(fm, "internetDialog");
                                }
                            }
                        };
                        icc.execute();
                    }
                };
                restorePermissionDialog.setArguments(args);
                restorePermissionDialog.setCancelable(false);
                restorePermissionDialog.show(getSupportFragmentManager(), "permissionDialog");
            }
        } else {
            // SharedStorage answers "null" for a key never written: a new user's form starts empty.
            String fName = sharedStorage.getFName();
            if (fName.equals("null")) fName = "";
            fname.setText(fName);

            String lName = sharedStorage.getLName();
            if (lName.equals("null")) lName = "";
            lname.setText(lName);

            // Same initials rule as the extras branch.
            if(!fName.equals("") && !fName.equals("null") && !lName.equals("") &&
                    !lName.equals("null") && fName != null && lName != null)
            {
                tag=""+fName.charAt(0)+lName.charAt(0);
            }

            if(tag.equals(""))
            {
                nameLabel.setVisibility(View.GONE);
                profilePic.setVisibility(View.VISIBLE);
            }
            else
            {
                nameLabel.setText(tag);
            }

            // Unlike the extras branch, gender stays null when the stored value is neither "Male"
            // nor "Female", so continue reports an error until a button is tapped.
            String g = sharedStorage.getGender();

            if(g.equals("Male"))
            {
                male.setBackgroundResource(R.drawable.green_btn);
                male.setTextColor(getResources().getColor(R.color.textColor));
                female.setBackgroundResource(R.drawable.input_area_background);
                female.setTextColor(getResources().getColor(R.color.darkTextColor));
                gender = g;
            }
            else if(g.equals("Female"))
            {
                female.setBackgroundResource(R.drawable.green_btn);
                female.setTextColor(getResources().getColor(R.color.textColor));
                male.setBackgroundResource(R.drawable.input_area_background);
                male.setTextColor(getResources().getColor(R.color.darkTextColor));
                gender = g;
            }

            // The stored DOB follows the same "null" literal convention as the names.
            date=sharedStorage.getDOB();
            if (date.equals("null")) date = "";

            if(date.equals(""))
            {
                dob.setText("Date of birth");
            }
            else
            {
                dob.setText(date);
            }

            // isRestore becomes true once RestoreData gets a 200 reply, so this dialog no longer
            // appears after a successful restore.
            boolean isRestore = sharedStorage.isRestore();

            if (!isRestore) {
                Bundle args = new Bundle();
                args.putString("permissionHeading",
                        UtilData.getNameFromStringFile(context, R.string.restore_permission_heading));
                args.putString("permissionMessage",
                        UtilData.getNameFromStringFile(context,
                                R.string.restore_permission_message));

                // Same dialog and connectivity flow as in the extras branch.
                restorePermissionDialog = new PermissionDialog(UtilData.getNameFromStringFile(context,
                        R.string.not_now), UtilData.getNameFromStringFile(context, R.string.restore)) {
                    @Override
                    public void cancelClicked() {
                        dismiss();
                    }

                    @Override
                    public void acceptClicked() {
                        dismiss();

                        InternetConnectionCheck icc = new InternetConnectionCheck(
                                getApplicationContext()) {
                            @Override
                            public void beforeCheck() {
                                Bundle args = new Bundle();
                                args.putBoolean("showLoading", true);
                                args.putString("headingText",
                                        UtilData.getNameFromStringFile(context,
                                                R.string.please_wait));
                                args.putString("messageText",
                                        UtilData.getNameFromStringFile(context,
                                                R.string.restoring_loading));
                                restoreLoadingDialog = new LoadingDialog();
                                restoreLoadingDialog.setArguments(args);
                                restoreLoadingDialog.setCancelable(false);
                                restoreLoadingDialog.show(getSupportFragmentManager(), "loadingDialog");
                            }

                            @Override
                            public void afterCheck(Boolean result) {
                                if (result) {
                                    //------CALL CLASS FOR RESTORING USER DATA FROM SERVER------//
                                    new RestoreData(sharedStorage.getMobileNumber()).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    try {
                                        restoreLoadingDialog.dismiss();
                                    } catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    }

                                    FragmentManager fm = getSupportFragmentManager();
                                    InternetDialog internetDialog = new InternetDialog();
                                    internetDialog.show(fm, "internetDialog");
                                }
                            }
                        };
                        icc.execute();
                    }
                };
                restorePermissionDialog.setArguments(args);
                restorePermissionDialog.setCancelable(false);
                restorePermissionDialog.show(getSupportFragmentManager(), "permissionDialog");
            }
        }

        // Loads the stored picture, which replaces the initials once it arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateProfilePic();
            }
        });

        //for getting email address from device
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Scans the device accounts for the first name that looks like an email address, but only
        // while the stored email is still "null"; the first match is saved and ends the loop. Any
        // account that doesn't qualify copies the stored email into email instead, so when an
        // email is already stored, every iteration sets it from storage.
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches() && sharedStorage.getEmail().equals("null")) {
                String possibleEmail = account.name;
                if(!possibleEmail.equals(""))
                {
                    email=possibleEmail;

                    sharedStorage.setEmailID(email);
                    break;
                }
            }
            else
            {
                email=sharedStorage.getEmail();
            }
        }

        // Passes the activity and context to SharedData.interstitalAd.
        SharedData.interstitalAd(activity, context);
    }

    /**
     * Static, and it uses the static profilePic, nameLabel and sharedStorage set in onCreate, so
     * onCreate has to have run first.
     */
    public static void UpdateProfilePic() {

        // The placeholder shows while loading, for an empty URI and on failure; results are cached
        // in memory and on disk, decoded as ARGB_4444 and stretched exactly.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.propic)
                .showImageForEmptyUri(R.drawable.propic)
                .showImageOnFail(R.drawable.propic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Crops a centered square thumbnail at 30% of the screen width, matching
                        // the ImageView, then rounds it with AddMarker.getRoundedBitmap.
                        return AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp,
                                SharedData.getScreenWidth(activity) * 30 / 100, SharedData.getScreenWidth(activity) * 30 / 100));
                    }
                }).build();

        // "null" marks that no picture is stored, so nothing is loaded and the initials or default
        // picture set in onCreate remain.
        if (!sharedStorage.getImagePath().equals("null")) {
            SharedData.imageLoader.displayImage(sharedStorage.getImagePath(), profilePic, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Once the image arrives it replaces the initials circle.
                            profilePic.setVisibility(View.VISIBLE);
                            nameLabel.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks connectivity on every resume and shows the offline dialog when there is none.
        checkInternetConnection();
        // Marks the app as in the foreground; onPause and onDestroy set the flag back to false.
        sharedStorage.setIsAppOpened(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharedStorage.setIsAppOpened(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        sharedStorage.setIsAppOpened(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.contRippleView:
                // Takes a snapshot of the form: names from the fields, the date from the static
                // field and the mobile number from storage.
                fnm = fname.getText().toString();
                lnm = lname.getText().toString();
                D_O_B=date;
                mob = sharedStorage.getMobileNumber();

                System.out.println("gender is===="+gender);

                // Any null value, such as no gender chosen or a null date, blocks the save with an
                // error toast.
                if(gender == null || fnm == null || lnm == null || D_O_B == null)
                {
                    Toast.makeText(context, UtilData.getNameFromStringFile(context,
                            R.string.update_profile_error), Toast.LENGTH_SHORT).show();
                }
                else if(gender.equals("") || gender.equals("null") || fnm.equals("") || fnm.equals("null")
                        || fnm.length() <= 0 || lnm.equals("") || lnm.equals("null") || lnm.length() <= 0)
                {
                    // Empty or literal "null" names or gender also fail; an empty date passes, so
                    // the date of birth is optional.
                    Toast.makeText(context, UtilData.getNameFromStringFile(context,
                            R.string.update_profile_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Blocking spinner that CompleteProfile.onPostExecute dismisses whatever the
                    // outcome.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(UtilData.getNameFromStringFile(context,
                            R.string.update_profile_loading));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    System.out.println("continue btn click mob====" + mob + "===gender====" + gender + "==fname==" + fnm + "==lname===" + lnm + "==dob==" + D_O_B);

                    // Runs on the shared thread pool rather than AsyncTask's default serial
                    // executor.
                    new CompleteProfile(mob, gender, fnm, lnm, D_O_B).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.male:

                // Gender takes the button's displayed text; CompleteProfile later compares it with
                // "Male" for analytics.
                gender = male.getText().toString();
                male.setBackgroundResource(R.drawable.green_btn);
                male.setTextColor(getResources().getColor(R.color.textColor));
                female.setBackgroundResource(R.drawable.input_area_background);
                female.setTextColor(getResources().getColor(R.color.darkTextColor));

                break;
            case R.id.female:

                gender = female.getText().toString();
                female.setBackgroundResource(R.drawable.green_btn);
                female.setTextColor(getResources().getColor(R.color.textColor));
                male.setBackgroundResource(R.drawable.input_area_background);
                male.setTextColor(getResources().getColor(R.color.darkTextColor));

                break;
            case R.id.dob:

                int mYear=0;
                int mMonth=0;
                int mDay=0;

                // Seeds the picker with today when no date is set; otherwise the date is parsed
                // back out of the day/Mon/year string by fixed character positions.
                if(date.equals(""))
                {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                else if(date.length()>10)
                {
                    // Length 11 means a two-digit day: "12/Mar/1990" gives year "1990" from
                    // positions 7-11, month "Mar" from 3-6 (index 2) and day 12 from 0-2.
                    mYear=Integer.parseInt(date.substring(7, 11));
                    mMonth=Arrays.asList(dateArray).indexOf(date.substring(3, 6));
                    mDay=Integer.parseInt(date.substring(0, 2));
                }
                else
                {
                    // Length 10 or less is read as a one-digit day: "5/Mar/1990" gives the year
                    // from 6-10, the month from 2-5 and the day from the first character.
                    mYear=Integer.parseInt(date.substring(6, 10));
                    mMonth=Arrays.asList(dateArray).indexOf(date.substring(2, 5));
                    mDay=Integer.parseInt(date.substring(0, 1));
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Builds the string with an unpadded day and the month
                                // abbreviation, which is the form parsed above and by
                                // CompleteProfile's dd/MMM/yyyy pattern.
                                date = dayOfMonth + "/"
                                        + dateArray[monthOfYear] + "/" + year;

                                dob.setText(date);

                            }

                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the asynchronous connectivity check with no pre-check UI and shows InternetDialog only
     * when the device is offline.
     */
    public void checkInternetConnection() {
        InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
            @Override
            public void beforeCheck() {

            }

            @Override
            public void afterCheck(Boolean result) {
                if (!result) {
                    FragmentManager fm = getSupportFragmentManager();
                    InternetDialog internetDialog = new InternetDialog();
                    internetDialog.show(fm, "internetDialog");
                }
            }
        };
        icc.execute();
    }

    /**
     * Sends the profile from a worker thread and reports back through success and the shared
     * progressDialog.
     */
    public class CompleteProfile extends AsyncTask<Void, Void, Void> {
        String mob="";
        String gender="";
        String fName="";
        String lName="";
        String dob="";
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
         * thread after the background step finishes.
         */
        boolean success = false;
        public CompleteProfile(String mob, String gender, String fName, String lName,
                               String dob) {
            this.mob=mob;
            this.gender=gender;
            this.fName=fName;
            this.lName=lName;
            this.dob=dob;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CompleteProfileMethod();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Dismisses the spinner shown by onClick on failure as well as on success; an
                // IllegalStateException is logged.
                progressDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            // Failures have already shown a toast from the background thread, so only a success
            // goes on to the sync dialog.
            if (!success) return;

            Bundle args = new Bundle();
            args.putBoolean("showLoading", true);
            args.putString("headingText",
                    UtilData.getNameFromStringFile(context, R.string.please_wait));
            args.putString("messageText",
                    UtilData.getNameFromStringFile(context, R.string.locate_setting_sync_loading));
            // The sync dialog stays up while UtilData.downloadAllData works; changeActivity
            // dismisses it before opening MainActivity.
            loadingDialog = new LoadingDialog();
            loadingDialog.setArguments(args);
            loadingDialog.setCancelable(false);
            loadingDialog.show(getSupportFragmentManager(), "loadingDialog");
        }
        public void CompleteProfileMethod()
        {
            // Uri.Builder URL-encodes each parameter; email is the outer activity's field, set in
            // onCreate.
            String mainUrl= Uri.parse(SharedData.SERVER_LINK +
                    "completeUserProfile.php?").buildUpon()
                    .appendQueryParameter("mob", mob).appendQueryParameter("fname", fName)
                    .appendQueryParameter("lname", lName).appendQueryParameter("gender", gender)
                    .appendQueryParameter("dob", dob).appendQueryParameter("email", email)
                    .build().toString();

            System.out.println("complet profile is========="+mainUrl);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(mainUrl);

            try
            {
                // Blocking GET request; the body must be a JSON array whose first object holds an
                // integer response code.
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);

                if(response!=null)
                {
                    JSONArray jsonArray = new JSONArray(response);
                    int res = jsonArray.getJSONObject(0).getInt("response");

                    // A 200 reply saves the profile locally and in analytics; 102 and any other
                    // code only show the same error toast.
                    if(res==200)
                    {
                        success = true;
                        // Clears the complete-profile flag and stores the names, the full name and
                        // the initials; e.g. "Ann" and "Lee" give the name "Ann Lee" and the tag
                        // "AL".
                        sharedStorage.setIsCompleteProfile(false);
                        sharedStorage.setFName(fName);
                        sharedStorage.setLName(lName);
                        sharedStorage.setGender(gender);
                        sharedStorage.setDOB(dob);
                        sharedStorage.setName(fName+" "+lName);
                        sharedStorage.setTag("" + fName.charAt(0) + lName.charAt(0));

                        FlurryAgent.setUserId(sharedStorage.getMobileNumber());

                        // An empty DOB skips the age. Otherwise the dd/MMM/yyyy pattern with
                        // English month names parses both one- and two-digit days, and only the
                        // age's whole years go to analytics.
                        if (!dob.equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
                            try {
                                Date d = sdf.parse(dob);

                                Age age = calculateAge(d);
                                FlurryAgent.setAge(age.years);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Analytics gender is 1 for "Male" and 0 for anything else.
                        if (gender.equals("Male")) {
                            FlurryAgent.setGender((byte) 1);
                        } else {
                            FlurryAgent.setGender((byte) 0);
                        }

                        SharedData.isOnSplashScreenSetting = false;
                        // Starts the full data download for this mobile number after the splash
                        // flag is cleared.
                        UtilData.downloadAllData(context, sharedStorage.getMobileNumber());
                    }
                    else if(res==102)
                    {
                        // Toasts are posted with runOnUiThread because this method runs on the
                        // AsyncTask worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context,
                                                R.string.update_profile_error1),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context,
                                                R.string.update_profile_error1),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    UtilData.getNameFromStringFile(context,
                                            R.string.update_profile_error1),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch (Exception e) {
                // Network, JSON and missing-field errors land here and show the same error toast.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                UtilData.getNameFromStringFile(context, R.string.update_profile_error1),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
    public static void changeActivity()
    {
        // Static, and it relies on the static fields set in onCreate. While isDownload(7) is false
        // it clears the splash flag and starts reading contacts through UtilData; once that flag
        // is true it closes the sync dialog, marks setup complete and replaces this screen with
        // MainActivity.
        if(!sharedStorage.isDownload(7)) {
            SharedData.isOnSplashScreenSetting = false;
            UtilData.ReadAllContactNumber(context);
        }
        else {
            try {
                // The downloads can end before CompleteProfile's onPostExecute has shown the dialog.
                if (loadingDialog != null)
                loadingDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            sharedStorage.setIsLocateSettingCompleted(true);

            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("name", sharedStorage.getFName()+" "+sharedStorage.getLName());
            // The initials are the first character of each stored name, so both names must be
            // non-empty here.
            intent.putExtra("tag", ""+sharedStorage.getFName().charAt(0)+sharedStorage.getLName().charAt(0));
            context.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Asks the server to restore the data for a mobile number and reports the result by toast; the
     * loading dialog created in beforeCheck is closed in onPostExecute.
     */
    public class RestoreData extends AsyncTask<Void, Void, Void> {

        String mobile = "";

        public RestoreData(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Dismissed on every outcome, since failures are reported only by toast.
                restoreLoadingDialog.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            RestoreDataMethod();
            return null;
        }

        public void RestoreDataMethod() {
            String mainUrl = Uri.parse(SharedData.SERVER_LINK + "RestoreData.php?").buildUpon()
                    .appendQueryParameter("mobile", mobile)
                    .build().toString();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(mainUrl);

            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    int res = jsonArray.getJSONObject(0).getInt("response");

                    // A 200 reply sets the restore flag so the offer isn't made again; 102 and any
                    // other code show the restore error toast.
                    if (res == 200) {
                        sharedStorage.setIsRestore(true);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context,
                                                R.string.restore_success),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (res == 102) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context,
                                                R.string.restore_error),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        UtilData.getNameFromStringFile(context,
                                                R.string.restore_error),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    UtilData.getNameFromStringFile(context,
                                            R.string.restore_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                // Network and JSON errors show the same restore error toast.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                UtilData.getNameFromStringFile(context,
                                        R.string.restore_error),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    //Calculation age from date of birth in java
    private static Age calculateAge(Date birthDate)
    {
        // Computes the whole years, months and days between birthDate and now. Example: born 15
        // Aug 2000, today 10 Mar 2024 gives 24 years; months 3-8 = -5, so years drop to 23 and
        // months become 12-8+3 = 7, then 6 because day 10 < 15. Days borrow from February 2024:
        // 29-15+10 = 24.
        int years = 0;
        int months = 0;
        int days = 0;

        Calendar birthDay = Calendar.getInstance();
        birthDay.setTimeInMillis(birthDate.getTime());

        //get the current date
        long currentTime=System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);

        //calculate age in terms of years
        years = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);

        //calculate age in terms of months
        int currMonth = now.get(Calendar.MONTH)+1;
        int birthMonth = birthDay.get(Calendar.MONTH)+1;

        months = currMonth - birthMonth;

        // A negative month difference means this year's birthday is still ahead, so one year is
        // borrowed and the months wrap around.
        if (months < 0)
        {
            years--;
            months = 12 - birthMonth + currMonth;
            if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE))
                months--;
        } else if (months == 0 && now.get(Calendar.DATE) < birthDay.get(Calendar.DATE))
        {
            // Same month but the day not yet reached: the birthday is still ahead, which gives 11
            // full months.
            years--;
            months = 11;
        }

        //calculate age in terms of days
        if (now.get(Calendar.DATE) > birthDay.get(Calendar.DATE))
        {
            days = now.get(Calendar.DATE) - birthDay.get(Calendar.DATE);
        } else if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE))
        {
            // When today's day is before the birth day, the days borrow the length of the previous
            // month; now is moved back one month only so getActualMaximum reads that month.
            int today = now.get(Calendar.DAY_OF_MONTH);
            now.add(Calendar.MONTH, -1);
            days = now.getActualMaximum(Calendar.DAY_OF_MONTH) - birthDay.get(Calendar.DAY_OF_MONTH) + today;
        } else
        {
            days = 0;
            if (months == 12)
            {
                years++;
                months = 0;
            }
        }
        //create new Age object to return

        return new Age(days, months, years);
    }

    /**
     * Holder for the age result; CompleteProfile reads only years.
     */
    private static class Age{
        int days;
        int years;
        int months;

        private Age(int days, int months, int years)
        {
            this.days = days;
            this.years = years;
            this.months = months;
        }
    }
}
