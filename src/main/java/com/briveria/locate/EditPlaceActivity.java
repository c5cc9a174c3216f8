/*
 * Lets the user change one saved group place (its name, map position and radius) or delete it,
 * sending each change to the server before the local database is updated. The selected place is
 * the shared entry PlacesActivity.placeData at UtilData.selectedPlaceIndex; initView fills the
 * name label and seek bar from it, and setUpMap puts a draggable marker and a radius circle on it.
 * Saving writes the new values into that entry and then calls editPlace, whose background request
 * reads them back from it. Deleting first runs a connectivity check and then deletePlace. Both
 * tasks show a loading dialog and turn the server's numeric response code into a toast or a local
 * database change, closing the screen on success.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.TransparentSupportMapFragment;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.briveria.utils.Validation;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class EditPlaceActivity extends ActionBarActivity {
	/**
	 * Both point at this activity and are set first in onCreate, before the listeners and
	 * background tasks that use them.
	 */
	Context context;
	Activity activity;
	/**
	 * Used only as the owner handed to LocationProviderDialog in the SOS menu branch; it is
	 * created with new in onCreate.
	 */
	MainActivity mainActivity;
	private GoogleMap map;
	private Marker placeMarker;
	/**
	 * The circle drawn around the marker; its radius in meters follows the seek bar, and its
	 * center follows the marker while it is dragged.
	 */
	Circle placeMarkerCircle;
	private Toolbar toolbar;
	private RelativeLayout bottomLayout_EditPlace;
	ImageView plus, minus;

	private RelativeLayout seekerValueLayout, seekerBarLayout;
	private RippleView editPlaceTextRipple;
	private RelativeLayout editPlaceTextLayout;
	private TextView editPlaceNameText;
	private RippleView editPlaceNameBtn;
	private ImageView placeNameEditBtnImg;
	private EditText editPlaceNameInput;
	/**
	 * Set once the pencil button opens the name input; on save it decides whether the typed name
	 * is checked and stored, or whether the current name is kept.
	 */
	boolean isEditPlaceNameBtnPressed = false;
	/**
	 * Snapshot of the entry taken on every save tap, so editPlace can put the entry back when the
	 * server does not answer with 200.
	 */
	private String oldPlaceName, oldRadius;
	private LatLng oldLocation;
	/**
	 * Progress is the radius divided by 10: 25 stands for 250 meters.
	 */
	private SeekBar seekBar;

	// ---------------Main Action Bar------------------------------
	View view;
	/**
	 * Badge on the notification action view; it stays null until onCreateOptionsMenu has run.
	 */
	TextView noticationCount;
	/**
	 * Label under the seek bar showing the radius as text such as "250 M".
	 */
	CustomTextView seekerValue;
	RelativeLayout.LayoutParams seekerValueParams;
	// ------------------------------------------------------------

	SharedStorage sharedStorage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_place);

		// Read again in the background tasks for the mobile number and session id sent with every
		// request.
		sharedStorage = SharedStorage.getInstance(this);

		activity = this;
		context = this;
		mainActivity = new MainActivity();
		// Starts the analytics session that onStop ends; the event below records the user's
		// profile fields and group id.
		FlurryAgent.onStartSession(context);
		{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("Group_Id", sharedStorage.getSessionId());

			FlurryAgent.logEvent("EDIT_PLACE_ACTIVITY", articleParams);
		}

		// The badge layout is inflated here and kept in view, because onCreateOptionsMenu later
		// installs it as the notification item's action view; tapping it opens the notification
		// list.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.actionbar_badge_layout,
				(ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, NotificationListActivity.class);
				startActivity(i);
			}
		});
		// initView sizes its views from UtilData.screenWith and screenHeigth, so initData is
		// called before it.
		UtilData.initData(activity);
		// initView runs before setUpMap. The seek bar gets its starting progress before its
		// listener is attached, so that first setProgress does not reach placeMarkerCircle, which
		// setUpMap has not created yet.
		initView();
		setUpMap();
		SharedData.interstitalAd(activity,context);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit_place, menu);
		// Replaces the notification item's action view with the badge inflated in onCreate. The
		// count text is sized from the screen width and filled first from the stored count, then
		// refreshed through UtilData.setNotificationCount.
		final MenuItem item = menu.findItem(R.id.notification);
		final RippleView rv = (RippleView) MenuItemCompat.setActionView(item,
				view).getActionView();
		noticationCount = (TextView) rv
				.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount
				.getLayoutParams();
		tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		noticationCount.setText(sharedStorage.getIsNotificationCount() + "");
		UtilData.setNotificationCount(context, noticationCount);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean val = true;
		switch (item.getItemId()) {
		case R.id.action_delete:
			// The delete request is sent only when the check's afterCheck receives true; with
			// false, nothing happens and the screen stays open.
			InternetConnectionCheck internetConnectionCheck = (InternetConnectionCheck) new InternetConnectionCheck(
					this) {
				@Override
				public void beforeCheck() {
				}

				@Override
				public void afterCheck(Boolean result) {
					if (result) {
						deletePlace();
					}
				}
			}.execute();
			break;
		case R.id.action_help:
			// The help dialog shows the edit-place message string and image; the empty last
			// argument is passed as it stands.
			CommonHelpDialog dialogFragment = new CommonHelpDialog(activity,
					UtilData.getNameFromStringFile(context,
							R.string.edit_place_dialog_message),
					R.drawable.editplaceinfo, "");
			dialogFragment.show(getSupportFragmentManager(), "help dialog");
			break;

		case R.id.sos:
			
			  // With SOS enabled the SOS screen opens directly. Otherwise a settings dialog
			  // explains that the service is off, and MainActivity.isSosActivityOpen is set before
			  // it is shown.
			  if (sharedStorage.getSOSStatus()) { 
				  Intent intent = new  Intent(activity, SackingActivity.class);
				  startActivity(intent); 
			  } else {
				  Bundle bundle = new Bundle();
					bundle.putBoolean("locationServicesEnabled", false);
					FragmentManager fm = getSupportFragmentManager();
					String heading = UtilData.getNameFromStringFile(context,R.string.sos_service_disabled_heading);
					String message = UtilData.getNameFromStringFile(context,R.string.sos_service_disabled_message);
					MainActivity.isSosActivityOpen = true;
					LocationProviderDialog locAlertDialog = new LocationProviderDialog(mainActivity,heading, message, UtilData.getNameFromStringFile(context,R.string.settings_tag));
					locAlertDialog.show(fm, "locationProviderDialog");
				    
			  }
			 
			break;

		default:
			// Any other item, including Home/Up, goes to the default handling, whose return value
			// is passed back.
			val = super.onOptionsItemSelected(item);
		}

		return val;
	}

	/**
	 * Gets the map from the layout's map fragment and shows the selected place. The marker and
	 * circle are first added at 0,0 with radius 0, then moved to the entry's stored location and
	 * radius. The radius string must be integer text, or Integer.parseInt throws. The camera then
	 * zooms to level 16 on the marker.
	 */
	public void setUpMap() {
		TransparentSupportMapFragment mapfragment = (TransparentSupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.editPlaceMap);
		map = mapfragment.getMap();

		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);

		placeMarker = map.addMarker(new MarkerOptions().position(
				new LatLng(0.0, 0.0)).title("Current Location")
				.draggable(true));
		placeMarkerCircle = map.addCircle(new CircleOptions()
				.center(new LatLng(0.0, 0.0)).radius(0.0)
				.fillColor(Color.parseColor("#6633B5E5")).strokeWidth(0.0f));

		placeMarker
				.setPosition(PlacesActivity.placeData
						.get(UtilData.selectedPlaceIndex).getLocation());
		placeMarkerCircle
				.setCenter(PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
						.getLocation());
		placeMarkerCircle
				.setRadius(Integer.parseInt(PlacesActivity.placeData
						.get(UtilData.selectedPlaceIndex).getRadius()));

		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition.Builder()
						.target(placeMarker.getPosition()).zoom(16).build()));

		// Only onMarkerDrag does work: it keeps the circle centered on the marker as it moves. The
		// marker's final position is read when the user saves, so a drag does not change the entry
		// by itself.
		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDragStart(Marker marker) {

			}

			@Override
			public void onMarkerDrag(Marker marker) {
				placeMarkerCircle.setCenter(marker.getPosition());
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {

			}
		});
	}

	/**
	 * Looks up every view, sizes each one from the screen size or from UtilData's common button
	 * sizes, fills the name and radius from the selected entry, and attaches the edit, seek bar
	 * and save listeners. The nav spinner in the toolbar is hidden here.
	 */
	public void initView() {
		toolbar = (Toolbar) findViewById(R.id.editToolBar);

		android.view.ViewGroup.LayoutParams mToolBarParams = (android.view.ViewGroup.LayoutParams) toolbar
				.getLayoutParams();
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		toolbar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolbar);
		Spinner s = (Spinner) toolbar.findViewById(R.id.spinner_nav);
		s.setVisibility(View.GONE);

		bottomLayout_EditPlace = (RelativeLayout) findViewById(R.id.bottomLayout_EditPlace);
		plus = (ImageView) findViewById(R.id.plus);
		minus = (ImageView) findViewById(R.id.minus);
		RelativeLayout.LayoutParams plusParams = (RelativeLayout.LayoutParams) plus
				.getLayoutParams();
		plusParams.width = UtilData.getPercent(UtilData.screenWith, 8);
		plusParams.height = UtilData.getPercent(UtilData.screenWith, 8);
		plus.setLayoutParams(plusParams);

		RelativeLayout.LayoutParams minusParams = (RelativeLayout.LayoutParams) minus
				.getLayoutParams();
		minusParams.width = UtilData.getPercent(UtilData.screenWith, 8);
		minusParams.height = UtilData.getPercent(UtilData.screenWith, 8);
		minus.setLayoutParams(minusParams);

		seekerValueLayout = (RelativeLayout) findViewById(R.id.seekerValueLayout);
		RelativeLayout.LayoutParams seekerValueLayoutParams = (RelativeLayout.LayoutParams) seekerValueLayout
				.getLayoutParams();
		seekerValueLayoutParams.width = UtilData.COMMONBUTTONWIDTH;
		seekerValueLayoutParams.topMargin = UtilData.getPercent(
				UtilData.screenWith, 1);
		seekerValueLayoutParams.bottomMargin = UtilData.getPercent(
				UtilData.screenWith, 1);
		seekerValueLayout.setLayoutParams(seekerValueLayoutParams);

		seekerBarLayout = (RelativeLayout) findViewById(R.id.seekerBarLayout);
		RelativeLayout.LayoutParams seekerBarLayoutParams = (RelativeLayout.LayoutParams) seekerBarLayout
				.getLayoutParams();
		seekerBarLayout.setLayoutParams(seekerBarLayoutParams);
		seekerValue = (CustomTextView) findViewById(R.id.seekerValue);
		seekerValueParams = (RelativeLayout.LayoutParams) seekerValue
				.getLayoutParams();

		seekerValueParams.width = UtilData.getPercent(UtilData.screenWith, 20);
		seekerValueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seekerValue.setLayoutParams(seekerValueParams);
		seekBar = (SeekBar) findViewById(R.id.placeRadiusSeekBar);
		editPlaceTextRipple = (RippleView) findViewById(R.id.editBtnPlaceLayout);
		editPlaceTextLayout = (RelativeLayout) findViewById(R.id.editPlaceinputLayout);
		editPlaceNameText = (TextView) findViewById(R.id.placeNametext);
		editPlaceNameBtn = (RippleView) findViewById(R.id.placeNameEditBtn);
		placeNameEditBtnImg = (ImageView) findViewById(R.id.placeNameEditBtnImg);
		editPlaceNameInput = (EditText) findViewById(R.id.placeNameEdit);

		// Starting values come from the shared entry. A stored radius of "255" gives progress
		// 255/10 = 25 under integer division, while the label still shows "255 M" until the bar is
		// moved.
		editPlaceNameText.setText(PlacesActivity.placeData
				.get(UtilData.selectedPlaceIndex).getPlaceName());
		seekBar.setProgress(Integer.parseInt(PlacesActivity.placeData
				.get(UtilData.selectedPlaceIndex).getRadius())/10);
		seekerValue.setText(PlacesActivity.placeData.get(
				UtilData.selectedPlaceIndex).getRadius()
				+" M");

		RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout_EditPlace
				.getLayoutParams();
		bottomLayoutParams.height = UtilData.getPercent(UtilData.screenHeigth,
				45);
		bottomLayout_EditPlace.setLayoutParams(bottomLayoutParams);
		RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBar
				.getLayoutParams();
		seekBarParams.width = UtilData.getPercent(UtilData.screenWith, 75);
		seekBar.setLayoutParams(seekBarParams);

		RelativeLayout.LayoutParams editPlaceTextLayoutparams = (RelativeLayout.LayoutParams) editPlaceTextLayout
				.getLayoutParams();
		editPlaceTextLayoutparams.width = UtilData.COMMONBUTTONWIDTH;
		editPlaceTextLayoutparams.height = UtilData.COMMONBUTTONHEIGHT;
		editPlaceTextLayout.setLayoutParams(editPlaceTextLayoutparams);

		RelativeLayout.LayoutParams editBtnParams = (RelativeLayout.LayoutParams) editPlaceNameBtn
				.getLayoutParams();
		editBtnParams.width = UtilData.getPercent(
				UtilData.COMMONBUTTONHEIGHT, 80);
		editBtnParams.height = UtilData.getPercent(
				UtilData.COMMONBUTTONHEIGHT, 80);
		editBtnParams.rightMargin = UtilData.getPercent(UtilData.screenWith, 2);
		editPlaceNameBtn.setLayoutParams(editBtnParams);

		RelativeLayout.LayoutParams editBtnImgParams = (RelativeLayout.LayoutParams) placeNameEditBtnImg
				.getLayoutParams();
		// The image is the button's size (80 percent of the common button height) less 2 percent
		// of the screen width, the same amount as the button's right margin.
		editBtnImgParams.width = UtilData
				.getPercent(UtilData.COMMONBUTTONHEIGHT, 80)
				- UtilData.getPercent(UtilData.screenWith, 2);
		editBtnImgParams.height = UtilData
				.getPercent(UtilData.COMMONBUTTONHEIGHT, 80)
				- UtilData.getPercent(UtilData.screenWith, 2);
		placeNameEditBtnImg.setLayoutParams(editBtnImgParams);

		RelativeLayout.LayoutParams editPlaceNameTextParams = (RelativeLayout.LayoutParams) editPlaceNameText
				.getLayoutParams();
		editPlaceNameTextParams.width = UtilData.getPercent(
				UtilData.COMMONBUTTONWIDTH, 80)
				- UtilData.getPercent(UtilData.COMMONBUTTONHEIGHT, 60);
		editPlaceNameTextParams.height = UtilData.getPercent(
				UtilData.COMMONBUTTONHEIGHT, 80);
		editPlaceNameText.setLayoutParams(editPlaceNameTextParams);

		RelativeLayout.LayoutParams editPlaceNameInputParams = (RelativeLayout.LayoutParams) editPlaceNameInput
				.getLayoutParams();
		editPlaceNameInputParams.width = UtilData.getPercent(
				UtilData.COMMONBUTTONWIDTH, 80);
		editPlaceNameInputParams.height = UtilData.getPercent(
				UtilData.COMMONBUTTONHEIGHT, 80);
		editPlaceNameInput.setLayoutParams(editPlaceNameInputParams);

		// Swaps the read-only name and the pencil for the text input, prefilled with the current
		// name, and sets the flag that makes a save validate and store the typed name.
		editPlaceNameBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPlaceNameText.setVisibility(View.GONE);
				editPlaceNameBtn.setVisibility(View.GONE);
				editPlaceNameInput.setVisibility(View.VISIBLE);
				isEditPlaceNameBtnPressed = true;
				if (editPlaceNameText.getText() != null) {
					editPlaceNameInput.setText(editPlaceNameText.getText());
				}
			}
		});

		// Each step is 10 meters: progress 25 sets the circle radius to 250 and the label to "250
		// M". Only onProgressChanged does work.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				placeMarkerCircle.setRadius(progress* 10);
				seekerValue.setText(progress* 10 + " M");
			}
		});

		// Saves the edit. The entry's current name, location and radius are copied into the old
		// fields first, because the entry itself is overwritten before the request goes out.
		editPlaceTextRipple.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPlaceName = PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).getPlaceName();
				oldLocation = PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).getLocation();
				oldRadius = PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).getRadius();
				// With the name input open, a name that fails the length check (at least 1) stops
				// the save: the entry is not changed and no request is sent.
				if (isEditPlaceNameBtnPressed) {
					if (!Validation
							.isValidLength(
									editPlaceNameInput,
									1,
									UtilData.getNameFromStringFile(context,
											R.string.place_name_error)))
						;
					else {
						// The shared place entry is changed before the request is sent, and
						// editPlace reads its values from it. If the edit is not saved, the entry
						// gets its previous values back.
						PlacesActivity.placeData
								.get(UtilData.selectedPlaceIndex)
								.setPlaceName(
										editPlaceNameInput.getText().toString());
						PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
								.setLocation(placeMarker.getPosition());
						String radius;
						// A progress of 0 is saved as "10", so the radius is never stored as 0.
						// Otherwise progress 7 is saved as "70".
						if (seekBar.getProgress() <= 0)
							radius = "10";
						else
							radius = seekBar.getProgress() * 10 + "";
						PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
								.setRadius(radius);
						editPlace();
					}
				} else {
					// Without the name input open, the stored name is kept, and only the marker
					// position and radius are written before the request.
					PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
							.setLocation(placeMarker.getPosition());
					String radius;
					if (seekBar.getProgress() <= 0)
						radius = "10";
					else
						radius = seekBar.getProgress() * 10 + "";
					PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
							.setRadius(radius);
					editPlace();
				}
			}
		});

		RelativeLayout.LayoutParams editPlaceTextRippleparams = (RelativeLayout.LayoutParams) editPlaceTextRipple
				.getLayoutParams();
		editPlaceTextRippleparams.width = UtilData.COMMONBUTTONWIDTH;
		editPlaceTextRippleparams.height = UtilData.COMMONBUTTONHEIGHT;
		editPlaceTextRippleparams.topMargin = UtilData.getPercent(
				UtilData.screenHeigth, 2);
		editPlaceTextRipple.setLayoutParams(editPlaceTextRippleparams);

		
	}

	@Override
	protected void onStop() {
		// Ends the analytics session started in onCreate.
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
		// Refreshes the badge count each time the screen comes back to the front.
		UtilData.setNotificationCount(context, noticationCount);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Sends a GET to RemoveGroupPlaces.php with the user's mobile, group id and the selected place
	 * id, inside a loading dialog. The reply is read as a JSON array whose first object holds an
	 * int "response".
	 */
	public void deletePlace() {
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				UtilData.showLoadingDialog(
						getSupportFragmentManager(),
						UtilData.getNameFromStringFile(context,
								R.string.delete_place_loading));
				super.onPreExecute();
			};

			protected void onPostExecute(Void result) {
				UtilData.closeLoadingDialog();
				super.onPostExecute(result);
			};

			protected Void doInBackground(Void... voids1) {

				// This timestamp is formatted but not added to the delete URL.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"MM/dd/yyyy h:mm a");
				String formattedDate = df.format(c.getTime());
				String URL = Uri
						.parse(SharedData.SERVER_LINK
								+ "RemoveGroupPlaces.php?")
						.buildUpon()
						.appendQueryParameter("uMobile",
								sharedStorage.getMobileNumber())
						.appendQueryParameter("group_id",
								sharedStorage.getSessionId())
						.appendQueryParameter(
								"place_id",
								PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getPlaceID()).build().toString();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(URL);
				HttpResponse responsePost;
				try {
					responsePost = httpClient.execute(httpGet);
					HttpEntity responseEntity = responsePost.getEntity();
					String response = EntityUtils.toString(responseEntity);
					// An empty body or the text "null" is reported with the general delete error
					// and changes nothing.
					if (response.equals("null") || response.equals("")
							|| response == null) {
						// Toasts are posted with runOnUiThread because doInBackground runs off the
						// main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										EditPlaceActivity.this,
										UtilData.getNameFromStringFile(
												context,
												R.string.delete_place_error1),
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						try {
							JSONArray array = new JSONArray(response);
							JSONObject object = array.getJSONObject(0);
							int res = object.getInt("response");

							// Code 200 means the server removed the place. The row is deleted from
							// the local database, this screen and GetPlaceInfo's activity are
							// closed, and the entry is then removed from PlacesActivity's list on
							// the UI thread.
							if (res == 200) {
								UtilData.isNotify = true;
								LocateGroupLocation locateGroupLocation = new LocateGroupLocation(
										getApplicationContext());
								// A local database error is only printed; the screens still close
								// and the list entry is still removed.
								try {
									locateGroupLocation.open();
									locateGroupLocation
											.DeletePlace(PlacesActivity.placeData
													.get(UtilData.selectedPlaceIndex)
													.getPlaceID());
									locateGroupLocation.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								finish();
								GetPlaceInfo.activity.finish();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PlacesActivity
												.removePlaceFromList(PlacesActivity.placeData
														.get(UtilData.selectedPlaceIndex));
									}
								});
							} else if (res == 102) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												EditPlaceActivity.this,
												UtilData.getNameFromStringFile(
														context,
														R.string.delete_place_error),
												Toast.LENGTH_SHORT).show();
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												EditPlaceActivity.this,
												UtilData.getNameFromStringFile(
														context,
														R.string.delete_place_error1),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException je) {
							je.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											EditPlaceActivity.this,
											UtilData.getNameFromStringFile(
													context,
													R.string.delete_place_error1),
											Toast.LENGTH_SHORT).show();
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											EditPlaceActivity.this,
											UtilData.getNameFromStringFile(
													context,
													R.string.delete_place_error1),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									EditPlaceActivity.this,
									UtilData.getNameFromStringFile(context,
											R.string.delete_place_error1),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Sends the selected entry's current values to EditGroupPlaceDetailSetting.php with a time
	 * parameter, inside a loading dialog. On code 200 it also updates the local database and
	 * closes the screen; on anything else onPostExecute restores the old values saved by the save
	 * tap.
	 */
	public void editPlace() {
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				UtilData.showLoadingDialog(
						getSupportFragmentManager(),
						UtilData.getNameFromStringFile(context,
								R.string.edit_place_loading));
				super.onPreExecute();
			};

			// Written only in doInBackground on code 200 and read in onPostExecute. AsyncTask runs
			// onPostExecute after doInBackground has returned, so the value is already final
			// there.
			boolean saved = false;

			protected void onPostExecute(Void result) {
				UtilData.closeLoadingDialog();
				// A reply other than 200, or any failure, leaves saved false. The entry then gets
				// back the name, location and radius captured before the request, so the list does
				// not show values the server never accepted.
				if (!saved) {
					PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).setPlaceName(oldPlaceName);
					PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).setLocation(oldLocation);
					PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).setRadius(oldRadius);
				}
				super.onPostExecute(result);
			};

			protected Void doInBackground(Void... voids1) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"MM/dd/yyyy h:mm:ss a");
				String formattedDate = df.format(c.getTime());
				// The location goes out as "latitude,longitude": a place at 12.5 and 77.25 is sent
				// as "12.5,77.25", and place_range is the radius string such as "70".
				String URL = Uri
						.parse(SharedData.SERVER_LINK
								+ "EditGroupPlaceDetailSetting.php?")
						.buildUpon()
						.appendQueryParameter("uMobile",
								sharedStorage.getMobileNumber())
						.appendQueryParameter("group_id",
								sharedStorage.getSessionId())
						.appendQueryParameter(
								"place_id",
								PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getPlaceID())
						.appendQueryParameter(
								"place_name",
								PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getPlaceName())
						.appendQueryParameter(
								"place_location",
								PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getLocation().latitude
										+ ","
										+ PlacesActivity.placeData.get(
												UtilData.selectedPlaceIndex)
												.getLocation().longitude)
						.appendQueryParameter(
								"place_range",
								PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getRadius()).appendQueryParameter("t", formattedDate).build().toString();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(URL);
				HttpResponse responsePost;
				try {
					responsePost = httpClient.execute(httpGet);
					HttpEntity responseEntity = responsePost.getEntity();
					String response = EntityUtils.toString(responseEntity);
					// An empty body or the text "null" shows the general edit error; saved stays
					// false, so the entry is rolled back.
					if (response.equals("null") || response.equals("")
							|| response == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										EditPlaceActivity.this,
										UtilData.getNameFromStringFile(
												context,
												R.string.edit_place_error3),
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						try {
							JSONArray array = new JSONArray(response);
							JSONObject object = array.getJSONObject(0);
							int res = object.getInt("response");

							// On 200 the local row is updated with the place id, latitude and
							// longitude as strings, and the radius. The screen then closes.
							if (res == 200) {
								saved = true;
								UtilData.isNotify = true;
								LocateGroupLocation locateGroupLocation = new LocateGroupLocation(
										getApplicationContext());
								try {
									locateGroupLocation.open();
									locateGroupLocation
											.UpdatePlaceSetting(
													PlacesActivity.placeData
															.get(UtilData.selectedPlaceIndex)
															.getPlaceID(),
													""
															+ PlacesActivity.placeData
																	.get(UtilData.selectedPlaceIndex)
																	.getLocation().latitude,
													""
															+ PlacesActivity.placeData
																	.get(UtilData.selectedPlaceIndex)
																	.getLocation().longitude,
													PlacesActivity.placeData.get(
															UtilData.selectedPlaceIndex)
															.getRadius());
									locateGroupLocation.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								finish();
							} else if (res == 102 || res == 103 || res == 104
									|| res == 106) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												EditPlaceActivity.this,
												UtilData.getNameFromStringFile(
														context,
														R.string.edit_place_error1),
												Toast.LENGTH_SHORT).show();
									}
								});
							} else if (res == 105) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												EditPlaceActivity.this,
												UtilData.getNameFromStringFile(
														context,
														R.string.edit_place_error2),
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												EditPlaceActivity.this,
												UtilData.getNameFromStringFile(
														context,
														R.string.edit_place_error3),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException je) {
							je.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											EditPlaceActivity.this,
											UtilData.getNameFromStringFile(
													context,
													R.string.edit_place_error3),
											Toast.LENGTH_SHORT).show();
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											EditPlaceActivity.this,
											UtilData.getNameFromStringFile(
													context,
													R.string.edit_place_error3),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									EditPlaceActivity.this,
									UtilData.getNameFromStringFile(context,
											R.string.edit_place_error3),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}
		}.execute();
	}
}
