/*
 * Lets the user place a named circular area on a Google map, set its radius, and register it with
 * the server. onCreate sets up the map first (setUpMapIfNeeded, then setUpMap) and then the views
 * (initView). setUpMap adds the place marker with its radius circle and wires the map listeners,
 * which keep markerlocation and markerCircle in step with the user's position or with drags of the
 * marker. The radius seek bar resizes that same circle. Tapping the save button runs onClick, then
 * saveGeoFencing, then AddPlaceReq's connectivity check, then the CreatePlaces background request.
 * On success CreatePlaces stores the place in the local database and adds it to PlacesActivity's
 * list, and in every case it closes the activity.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.customview.RippleView;
import com.briveria.database.LocateGroupLocation;
import com.briveria.others.CommonHelpDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.GroupPlaces;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.briveria.utils.Validation;

import java.sql.SQLException;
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
 * Implements View.OnClickListener so that the save button layout, the only view registered with
 * this listener in initView, routes its taps to onClick.
 */
public class AddPlacesActivity extends ActionBarActivity implements View.OnClickListener {
    Toolbar mToolBar;
    EditText editText;
    ImageView plus, minus;
    CustomTextView seekerValue;
    SeekBar radiusPB;
    Button addPlaceSaveBtn;
    /**
     * context and activity both hold this activity; they are kept as fields so anonymous listeners
     * and the inner task can reach it.
     */
    Context context;
    Activity activity;
    Typeface tf;
    SharedStorage sharedStorage;
    /**
     * Passed as the owner to each LocationProviderDialog this screen opens.
     */
    MainActivity mainActivity;
    /**
     * Holds the result of the most recent connectivity check made by AddPlaceReq.
     */
    boolean isNetwork = false;
    /**
     * Badge layout inflated in onCreate and attached as the notification menu item's action view
     * in onCreateOptionsMenu.
     */
    View view;
    /**
     * Assigned in onCreateOptionsMenu; onResume refreshes it through
     * UtilData.setNotificationCount.
     */
    TextView noticationCount;

    private RelativeLayout
            nextBtnLayout,
            addPlaceInPutLayout,
            geoFencingSettingTab,
            addGeoFencing,
            editText2layout,
            editTextlayout,
            seekerValueLayout,
            seekerBarLayout;
    RippleView addPlaceSaveBtnLayout;
    RelativeLayout.LayoutParams seekerValueParams;
    private TextView
            addPlaceSettingslable;
    private EditText editText2;

    /**
     * Note that this may be null if the Google Play services APK is not
     * available.
     */
    private GoogleMap mMap;
    public Location mylocation;
    /**
     * Stays null until the first location fix or marker drag goes through changeMarkerLocation;
     * onClick refuses to save while it is null, and CreatePlaces sends it as the place location.
     */
    public LatLng markerlocation;
    /**
     * The marker and circle are created in setUpMap and stay null when the map could not be
     * obtained, which is why the seek bar listener checks markerCircle for null.
     */
    Marker placeMarker;
    Circle markerCircle;
    private String TAG = "MapsActivity";

    // Set once the marker has been moved to the user's location; cleared when the My Location button is pressed
    boolean isMaploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_places);
        activity = this;
        context = this;
        mainActivity = new MainActivity();

        // The typeface is loaded once and reused for the showcase title and description that
        // drawShowCase creates.
        String fontPath = "fonts/centurygothic.ttf";
        tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
        sharedStorage = SharedStorage.getInstance(this);

        // Starts the analytics session that onStop ends, and logs this screen's event with the
        // stored name, gender, date of birth and session id.
        FlurryAgent.onStartSession(context);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name",sharedStorage.getName());
        articleParams.put("User_Gender",sharedStorage.getGender());
        articleParams.put("User_DOB",sharedStorage.getDOB());
        articleParams.put("Group_Id",sharedStorage.getSessionId());
        FlurryAgent.logEvent("ADD_PLACE_ACTIVITY",articleParams);

        // Runs before setUpMapIfNeeded and initView, since both size views from UtilData's screen
        // fields.
        UtilData.initData(activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated here, before the options menu is built, so onCreateOptionsMenu can use it as
        // the badge view; tapping the badge opens the notification list.
        view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,NotificationListActivity.class);
                startActivity(i);
            }
        });

        // The map is set up before initView, so the marker circle the seek bar resizes already
        // exists when the listeners are wired.
        setUpMapIfNeeded();
        initView();

        SharedData.interstitalAd(activity, context);
    }

    private void initView() {

        mToolBar = (Toolbar) findViewById(R.id.addPlaceToolBar);
        ViewGroup.LayoutParams mToolBarParams = mToolBar.getLayoutParams();
        // The toolbar is 10 percent of the screen height, and the navigation spinner is hidden on
        // this screen.
        mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
        mToolBar.setLayoutParams(mToolBarParams);
        setSupportActionBar(mToolBar);
        Spinner spinner_nav = (Spinner) mToolBar.findViewById(R.id.spinner_nav);
        spinner_nav.setVisibility(View.GONE);

        addPlaceInPutLayout = (RelativeLayout) findViewById(R.id.addPlaceInPutLayout);
        addGeoFencing = (RelativeLayout) findViewById(R.id.addGeoFencing);
        addPlaceSettingslable = (TextView) findViewById(R.id.addPlaceSettingslable);
        editTextlayout = (RelativeLayout) findViewById(R.id.editTextlayout);
        addPlaceSaveBtnLayout = (RippleView) findViewById(R.id.addPlaceSaveBtnLayout);
        plus = (ImageView) findViewById(R.id.plus);
        minus = (ImageView) findViewById(R.id.minus);
        seekerValueLayout = (RelativeLayout) findViewById(R.id.seekerValueLayout);
        // The radius label row uses the shared button width with a 1 percent screen-width margin
        // above and below.
        RelativeLayout.LayoutParams seekerValueLayoutParams = (RelativeLayout.LayoutParams) seekerValueLayout.getLayoutParams();
        seekerValueLayoutParams.width = UtilData.COMMONBUTTONWIDTH;
        seekerValueLayoutParams.topMargin = UtilData.getPercent(UtilData.screenWith, 1);
        seekerValueLayoutParams.bottomMargin = UtilData.getPercent(UtilData.screenWith, 1);
        seekerValueLayout.setLayoutParams(seekerValueLayoutParams);
        seekerBarLayout = (RelativeLayout) findViewById(R.id.seekerBarLayout);
        RelativeLayout.LayoutParams seekerBarLayoutParams = (RelativeLayout.LayoutParams) seekerBarLayout.getLayoutParams();
        seekerBarLayout.setLayoutParams(seekerBarLayoutParams);
        seekerValue = (CustomTextView) findViewById(R.id.seekerValue);
        seekerValueParams = (RelativeLayout.LayoutParams) seekerValue.getLayoutParams();
        // The radius label is 20 percent of the screen width and centred horizontally.
        seekerValueParams.width = UtilData.getPercent(UtilData.screenWith, 20);
        seekerValueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        seekerValue.setLayoutParams(seekerValueParams);
        radiusPB = (SeekBar) findViewById(R.id.seekBar);
        editText = (EditText) findViewById(R.id.editText);
        addPlaceSaveBtn = (Button) findViewById(R.id.addPlaceSaveBtn);

        addPlaceSaveBtnLayout.setOnClickListener(this);
        // Called only after every view above has been looked up, because setUpView reads and
        // rewrites their layout params.
        setUpView();
        radiusPB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seek bar step is 10 metres. Progress 5 gives a 50 m circle and the label
                // "50 M", and progress 0 gives a circle of radius 0.
                int value = (progress) * 10;
                if (markerCircle != null)
                    markerCircle.setRadius(value);
                seekerValue.setText(value + " M");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setUpView() {

        RelativeLayout.LayoutParams addPlaceInputParams = (RelativeLayout.LayoutParams) addPlaceInPutLayout.getLayoutParams();
        // The input panel takes 45 percent of the screen height, and the name field and save
        // button share UtilData's common button size.
        addPlaceInputParams.height = UtilData.getPercent(UtilData.screenHeigth, 45);
        addPlaceInPutLayout.setLayoutParams(addPlaceInputParams);

        RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) editTextlayout.getLayoutParams();
        editTextParams.width = UtilData.COMMONBUTTONWIDTH;
        editTextParams.height = UtilData.COMMONBUTTONHEIGHT;
        editTextlayout.setLayoutParams(editTextParams);

        RelativeLayout.LayoutParams savePlaceBtnParams = (RelativeLayout.LayoutParams) addPlaceSaveBtnLayout.getLayoutParams();
        savePlaceBtnParams.width = UtilData.COMMONBUTTONWIDTH;
        savePlaceBtnParams.height = UtilData.COMMONBUTTONHEIGHT;
        savePlaceBtnParams.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
        addPlaceSaveBtnLayout.setLayoutParams(savePlaceBtnParams);

        addPlaceSettingslable.setTextSize(UtilData.getPercentTextSize(3f));

        RelativeLayout.LayoutParams radiusPBParams = (RelativeLayout.LayoutParams) radiusPB.getLayoutParams();
        // The seek bar spans 75 percent of the screen width, and the plus and minus icons are
        // squares 8 percent of the width on a side.
        radiusPBParams.width = UtilData.getPercent(UtilData.screenWith, 75);
        radiusPB.setLayoutParams(radiusPBParams);

        RelativeLayout.LayoutParams plusParams = (RelativeLayout.LayoutParams) plus.getLayoutParams();
        plusParams.width = UtilData.getPercent(UtilData.screenWith, 8);
        plusParams.height = UtilData.getPercent(UtilData.screenWith, 8);
        plus.setLayoutParams(plusParams);

        RelativeLayout.LayoutParams minusParams = (RelativeLayout.LayoutParams) minus.getLayoutParams();
        minusParams.width = UtilData.getPercent(UtilData.screenWith, 8);
        minusParams.height = UtilData.getPercent(UtilData.screenWith, 8);
        minus.setLayoutParams(minusParams);
    }

    /**
     * Reached only from onClick, after the place name passed validation and markerlocation is
     * non-null.
     */
    public void saveGeoFencing() {
        AddPlaceReq();
    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly
     * installed) and the map has not already been instantiated. This will ensure that we only ever
     * call {@link #setUpMap()} once when {@link #mMap} is not null.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Adds the draggable place marker with its radius circle and registers the map listeners.
     * <p/>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        // Turns on the my-location layer, which supplies the updates handled by onMyLocationChange
        // and shows the My Location button.
        mMap.setMyLocationEnabled(true);
        // The marker starts at 0,0 until the first location fix moves it. AddPlaceReq treats a
        // zero latitude or longitude as no location, so a marker that never leaves 0,0 cannot be
        // saved.
        placeMarker = mMap.addMarker(new MarkerOptions().draggable(true).position(new LatLng(0, 0)));

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(0, 0));
        circleOptions.fillColor(Color.parseColor("#6633B5E5"));
        circleOptions.strokeWidth(0.0f);
        // The circle starts with radius 0, so it is invisible until the seek bar moves.
        // CreatePlaces still sends a radius of 10 when progress is 0.
        circleOptions.radius(0);
        markerCircle = mMap.addCircle(circleOptions);

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
            new CameraPosition.Builder().target(placeMarker.getPosition()).zoom(16).build()));

        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Only the first fix after loading, or the first after the My Location button is
                // pressed, recentres the marker. Later fixes are ignored, so a position the user
                // dragged to is not overwritten.
                if (!isMaploaded) {
                    isMaploaded = true;
                    changeMarkerLocation(new LatLng(location.getLatitude(), location.getLongitude()), false);
                }
            }
        });

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Clearing the flag lets the next location update move the marker to the current
                // position. Returning false keeps the map's default handling of the button.
                isMaploaded = false;
                return false;
            }
        });

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // The map already moves a dragged marker, so the call passes true to skip
                // repositioning and the camera and only move the circle and markerlocation. This
                // happens only after showcase index 6 has been dismissed.
                if (sharedStorage.getDrawInstructionCompleted(6))
                    changeMarkerLocation(marker.getPosition(),true);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }
        });

        // The showcase appears each time until its button is pressed, which stores index 6 as
        // completed.
        if(!sharedStorage.getDrawInstructionCompleted(6))
            drawShowCase();
    }

    public void drawShowCase() {
        // The highlight point is at the horizontal centre, and its height is 52 percent of 60
        // percent of the screen height, both computed with UtilData.getPercent.
        Target target = new Target() {
            @Override
            public Point getPoint() {
                Point p = new Point();
                p.x = UtilData.getPercent(UtilData.screenWith, 50);
                p.y = UtilData.getPercent(UtilData.getPercent(UtilData.screenHeigth, 60), 52);
                return p;
            }
        };
        final ShowcaseView showcaseView = new ShowcaseView.Builder(activity, true)
                .setTarget(target)
                .setContentTitle("")
                .setContentText("")
                .setStyle(R.style.CustomShowcaseTheme2)
                .build();
        showcaseView.setButtonText("Next");
        // The showcase button box is 30 percent of the screen width and 7 percent of its height,
        // placed 68 percent from the left and 92 percent from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UtilData.getPercent(UtilData.screenWith, 30), UtilData.getPercent(UtilData.screenHeigth, 7));
        params.leftMargin = UtilData.getPercent(UtilData.screenWith, 68);
        params.topMargin = UtilData.getPercent(UtilData.screenHeigth, 92);
        showcaseView.setButtonPosition(params);

        CustomTextView title = new CustomTextView(context);
        // The title gets an id so the description below can be placed under it with
        // RelativeLayout.BELOW.
        title.setId(R.id.TextTitle);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(tf);
        title.setText(UtilData.getNameFromStringFile(context,R.string.Add_Place_Instruction_Heading));
        title.setTextColor(context.getResources().getColor(R.color.bottomColor));
        title.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsTitle.topMargin = UtilData.getPercent(UtilData.screenHeigth, 50);
        title.setLayoutParams(paramsTitle);
        showcaseView.addView(title);

        // Replaces the "Next" text set earlier, so the button reads "Continue".
        showcaseView.setButtonText("Continue");
        CustomTextView des = new CustomTextView(context);
        des.setId(R.id.TextDes);
        des.setGravity(Gravity.CENTER);
        des.setTypeface(tf);
        String instructionMessage = UtilData.getNameFromStringFile(context,R.string.Add_Place_Instruction_Message);
        des.setText(instructionMessage);
        des.setTextColor(context.getResources().getColor(R.color.textColor));
        des.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
        RelativeLayout.LayoutParams paramsDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDes.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsDes.addRule(RelativeLayout.BELOW, R.id.TextTitle);
        paramsDes.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
        des.setLayoutParams(paramsDes);
        showcaseView.addView(des);

        // Dismissing hides the overlay and marks index 6 completed. From then on, dragging updates
        // the circle, and setUpMap no longer shows the showcase.
        showcaseView.overrideButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseView.hide();
                sharedStorage.setDrawInstructionCompleted(6, true);
            }
        });
    }

    /**
     * For a location fix (isMarkerDrrag false) it moves the marker and animates the camera to zoom
     * 16. For a drag it leaves both alone, since the map has already moved the marker. In both
     * cases the circle is recentred and markerlocation is stored for the save request.
     */
    public void changeMarkerLocation(LatLng location, boolean isMarkerDrrag) {
        if (!isMarkerDrrag) {
            placeMarker.setPosition(location);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(location).zoom(16).build()));
        }
        markerCircle.setCenter(location);
        markerlocation = location;
    }

    public void setLog(String log) {
        // Logs at error level under the MapsActivity tag.
        Log.e(TAG, "message  :" + log);
    }

    /**
     * Reverse-geocodes the point on a background thread into newline-separated address lines
     * followed by locality, postal code and country name. The result is null when no address comes
     * back or the lookup throws.
     */
    private void getAddress(final LatLng location) {
        Log.e(TAG, "getAddress :" + location);
        new AsyncTask<LatLng, Void, String>() {
            @Override
            protected String doInBackground(LatLng... latLngs) {
                LatLng loc = latLngs[0];
                // The Geocoder uses the device's default locale, and at most one result is
                // requested.
                Geocoder geocoder = new Geocoder(AddPlacesActivity.this, Locale.getDefault());
                String result = null;
                try {
                    List<Address> addressList = geocoder.getFromLocation(
                            loc.latitude, loc.longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);

                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i));
                            sb.append("\n");
                        }
                        sb.append(address.getLocality());
                        sb.append("\n");
                        sb.append(address.getPostalCode());
                        sb.append("\n");
                        sb.append(address.getCountryName());

                        result = sb.toString();
                    }
                } catch (Exception e) {
                    // Any failure, for example an I/O error when the geocoding service is
                    // unreachable, is logged and leaves the result null.
                    Log.e(TAG, "Unable connect to Geocoder", e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.addPlaceSaveBtnLayout:
                // Validation.isValidLength is given a minimum length of 1 and the place-name error
                // message, and the save path runs only when it passes.
                if(Validation.isValidLength(editText, 1, UtilData.getNameFromStringFile(context,R.string.place_name_error))) {
                    // A null markerlocation means no location fix or drag has happened yet, so a
                    // location-services dialog is shown instead of saving.
                    if (markerlocation != null) {
                        saveGeoFencing();
                    } else {
                        Bundle fragArgs = new Bundle();
                        fragArgs.putBoolean("locationServicesEnabled", false);
                        FragmentManager fm = getSupportFragmentManager();
                        String heading = UtilData.getNameFromStringFile(context,R.string.location_service_disabled_heading);
                        String message = UtilData.getNameFromStringFile(context,R.string.location_service_disabled_message);
                        LocationProviderDialog locationProviderDialog = new LocationProviderDialog(mainActivity, heading,
                                message, UtilData.getNameFromStringFile(context,R.string.settings_tag));
                        locationProviderDialog.show(fm, "Location");
                    }
                }

                break;
            default:
                break;
        }
    }

    public void AddPlaceReq() {
        // The connectivity check runs asynchronously, so the rest of the flow continues in
        // afterCheck, not after execute returns.
        final InternetConnectionCheck icc = new InternetConnectionCheck(getApplicationContext()) {
            @Override
            public void beforeCheck() {

            }

            @Override
            public void afterCheck(Boolean b) {
                if (b) {
                    isNetwork = true;
                    // A zero latitude or longitude counts as no location; for example, a marker
                    // still at its initial 0,0 opens the location-services dialog.
                    if (markerlocation.latitude != 0 && markerlocation.longitude != 0) {
                        // Runs on the thread pool executor, so the request runs in parallel with
                        // other AsyncTasks instead of waiting on the default serial executor.
                        new CreatePlaces(sharedStorage.getMobileNumber(),sharedStorage.getSessionId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Bundle fragArgs = new Bundle();
                        fragArgs.putBoolean("locationServicesEnabled", false);
                        FragmentManager fm = getSupportFragmentManager();
                        String heading = UtilData.getNameFromStringFile(context,R.string.location_service_disabled_heading);
                        String message = UtilData.getNameFromStringFile(context,R.string.location_service_disabled_message);
                        LocationProviderDialog locationProviderDialog = new LocationProviderDialog(mainActivity, heading, message, UtilData.getNameFromStringFile(context,R.string.settings_tag));
                        locationProviderDialog.show(fm, "Location");

                    }
                } else {
                    // With no connection, the internet dialog is shown and nothing is sent.
                    isNetwork = false;
                    FragmentManager fm = getSupportFragmentManager();
                    InternetDialog colorDialog = new InternetDialog();
                    colorDialog.show(fm, "internetDialog");
                }

            }
        };
        icc.execute();
    }


    /**
     * Sends the add-place request in the background with a loading dialog shown. The place fields
     * are filled from the server's reply, not from the screen.
     */
    public class CreatePlaces extends AsyncTask<Void, Void, Void> {
        String uMobile = "";
        String groupId = "";
        String place_id;
        String place_name;
        String place_range;
        double lat, lng;

        public CreatePlaces(String uMobile,String groupId) {
            this.uMobile = uMobile;
            this.groupId = groupId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            GetMembersMethod();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown on the UI thread before doInBackground starts.
            UtilData.showLoadingDialog(getSupportFragmentManager(),UtilData.getNameFromStringFile(context,R.string.adding_place_message));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the dialog and finishes the activity whatever the outcome. Error toasts
            // posted with runOnUiThread may therefore appear as the screen closes.
            UtilData.closeLoadingDialog();
            activity.finish();
            super.onPostExecute(aVoid);
        }

        public void GetMembersMethod() {

            // The timestamp uses month/day/year with a 12-hour clock and AM/PM marker, in the
            // device's default locale.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String time = df.format(c.getTime());

            String radius;
            // Progress 0 is sent as "10", so the server never receives a zero radius. Otherwise
            // progress 7 is sent as "70", matching the seek bar label.
            if (radiusPB.getProgress() <= 0) {
                radius = "10";
            } else {
                radius = "" + radiusPB.getProgress() * 10;
            }

            // appendQueryParameter encodes each value. place_location is sent as "lat,lng", and
            // the place id is generated on the device by UtilData.makePlaceId.
            final String URL = Uri.parse(SharedData.SERVER_LINK + "addPlace.php?").buildUpon()
                    .appendQueryParameter("uMobile", uMobile)
                    .appendQueryParameter("group_id", groupId)
                    .appendQueryParameter("place_id", UtilData.makePlaceId())
                    .appendQueryParameter("place_name", editText.getText().toString())
                    .appendQueryParameter("place_location", "" + markerlocation.latitude + "," + markerlocation.longitude)
                    .appendQueryParameter("place_range", radius)
                    .appendQueryParameter("t", time)
                    .build().toString();

            // This blocking GET runs on the task's background thread.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);

            try {
                HttpResponse responseGet = httpClient.execute(httpGet);
                HttpEntity resEntityGet = responseGet.getEntity();
                String result = EntityUtils.toString(resEntityGet);
                // An empty body or the literal text "null" gets the generic error toast.
                if (!result.equals("null") && !result.equals("") && result != null) {
                    try {
                        // The reply is expected to be a JSON array whose first object holds the
                        // response code and, on success, the stored place fields.
                        JSONArray jsonarray = new JSONArray(result);
                        JSONObject jsonobj = jsonarray.getJSONObject(0);

                        final int res = jsonobj.getInt("response");

                        // Code 200 stores and lists the place, 102 shows the create_place_error
                        // message, and any other code shows create_place_error1.
                        if (res == 200) {

                            String place_location = jsonobj.getString("place_location");
                            place_id = jsonobj.getString("place_id");
                            place_name = jsonobj.getString("place_name");
                            place_range = jsonobj.getString("place_range");

                            // place_location is "lat,lng"
                            lat = Double.parseDouble(place_location.substring(0, place_location.indexOf(",")));
                            // Longitude is the text after the first comma, so "12.5,77.6" gives a
                            // latitude of 12.5 and a longitude of 77.6.
                            lng = Double.parseDouble(place_location.substring(place_location.indexOf(",") + 1, place_location.length()));

                            UtilData.isNotify = true;

                            // Saves the place locally under this group, with place_range parsed as
                            // a long. A non-numeric range throws, and the general catch below
                            // turns that into an error toast.
                            LocateGroupLocation mHandler = new LocateGroupLocation(getApplicationContext());
                            try {
                                mHandler.open();
                                mHandler.createRow(new GroupPlaces(groupId, place_id, lat, lng, Long.parseLong(place_range), false));
                                mHandler.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }


                            // The list update is posted to the UI thread because this method runs
                            // on the background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PlacesActivity.addPlaceInList(new LatLng(lat, lng), place_name, place_id, place_range,uMobile);
                                }
                            });


                        } else if (res == 102) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error1), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error1), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error1), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error1), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddPlacesActivity.this, UtilData.getNameFromStringFile(context,R.string.create_place_error1), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        // Ends the analytics session begun in onCreate.
        FlurryAgent.onEndSession(context);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the notification badge each time the screen returns to the foreground.
        UtilData.setNotificationCount(context,noticationCount);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_location, menu);
        MenuItem notification = menu.findItem(R.id.notification);
        // The badge view inflated in onCreate becomes the notification item's action view. The
        // cast requires the badge layout's root to be a RippleView.
        RippleView actionBarLayout = (RippleView) MenuItemCompat.setActionView(notification, view).getActionView();

        noticationCount = (TextView)actionBarLayout.findViewById(R.id.actionbar_notifcation_textview);

        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams)noticationCount.getLayoutParams();
        // The count bubble is a square 6 percent of the screen width on a side. It starts from the
        // stored count and is then refreshed through UtilData.
        tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith,6);
        tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith,6);
        noticationCount.setLayoutParams(tvLayoutParams);

        noticationCount.setBackgroundResource(R.drawable.red_dot2);
        noticationCount.setText("" + sharedStorage.getIsNotificationCount());

        UtilData.setNotificationCount(context,noticationCount);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_help:
                // Help shows the add-place instructions with their illustration.
                CommonHelpDialog helpDialog = new CommonHelpDialog(activity, UtilData.getNameFromStringFile(context,R.string.Add_Place_Dialog_Message), R.drawable.addplaceinfo, "");
                helpDialog.show(getSupportFragmentManager(), "commondialog");
                return true;
            case R.id.sos:
                // With SOS enabled, the SOS screen opens. Otherwise a settings dialog is shown,
                // after MainActivity.isSosActivityOpen is set.
                if (sharedStorage.getSOSStatus()) {
                    Intent intent = new Intent(activity, SackingActivity.class);
                    startActivity(intent);
                } else {
                    Bundle fragArgs = new Bundle();
                    fragArgs.putBoolean("locationServicesEnabled", false);
                    FragmentManager fm = getSupportFragmentManager();

                    String heading = UtilData.getNameFromStringFile(context,R.string.sos_service_disabled_heading);
                    String message = UtilData.getNameFromStringFile(context,R.string.sos_service_disabled_message);
                    MainActivity.isSosActivityOpen = true;
                    LocationProviderDialog locationProviderDialog = new LocationProviderDialog(mainActivity, heading, message, UtilData.getNameFromStringFile(context,R.string.settings_tag));
                    locationProviderDialog.show(fm, "Location");
                }
                return true;

            default:
                break;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
