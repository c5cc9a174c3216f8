/*
 * Shows one saved place, picked by a static index into the places list. The screen has a static
 * map image centred on the place's coordinates, the members' arrival and leave settings from a
 * shared row list, and a button that sends those settings to the server. onCreate sizes the
 * toolbar, logs an analytics event, prepares the badge view for the notification menu item and
 * calls initView. initView also decides whether the edit action is offered, by comparing the
 * place's creator with the stored mobile number. Saving passes through a connectivity check, then
 * a background task that joins the rows into comma lists, calls the server and either closes the
 * screen or shows an error toast. The static isHavingAnyChange flag makes Back ask whether to save
 * first.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.GeoFencingUserListAdapter;
import com.briveria.customview.RippleView;
import com.briveria.others.CommonHelpDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.PermissionDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

public class GetPlaceInfo extends ActionBarActivity {
	public FragmentManager fm;
	/**
	 * Set in onCreate to the current instance. The image loading callback and the help and SOS
	 * branches read it, so it always points at the most recently created screen.
	 */
	public static Activity activity;
	ImageView mapViewImage;
	ListView userStatus_place;
	Context context;
	RippleView doneBtnRippleView;
	RelativeLayout doneBtn;
	MainActivity mainActivity;
	Toolbar toolbar;
	SharedStorage sharedStorage;
	/**
	 * Static and public, so its value outlives this instance and other classes can read it. This
	 * class only reads it in onBackPressed and clears it, either on a 200 response or when the
	 * user chooses cancel in the Back dialog.
	 */
	public static boolean isHavingAnyChange = false;
	CustomTextView error_message;
	DisplayImageOptions options;
	/**
	 * Assigned only in onCreateOptionsMenu, so it stays null until the menu has been built at
	 * least once.
	 */
	TextView noticationCount;
	/**
	 * The badge view is inflated once in onCreate and attached as the notification item's action
	 * view each time the menu is rebuilt, so its click listener is set only once.
	 */
	View view;
	/**
	 * 0 shows the edit action and HIDE_MENU (1) hides it; initView sets it from the creator check.
	 */
	int mState = 0;
	final int HIDE_MENU = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_place_info);
		toolbar = (Toolbar) findViewById(R.id.getPlaceInfoToolbar);
		android.view.ViewGroup.LayoutParams mToolBarParams = toolbar
				.getLayoutParams();
		mToolBarParams.height = UtilData.getPercent(UtilData.screenHeigth, 10);
		toolbar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolbar);
		toolbar.findViewById(R.id.spinner_nav).setVisibility(View.GONE);

		sharedStorage = SharedStorage.getInstance(GetPlaceInfo.this);
		fm = getSupportFragmentManager();
		// Assigned before UtilData.initData and initView, which both receive or use this instance.
		GetPlaceInfo.activity = GetPlaceInfo.this;
		context = GetPlaceInfo.this;
		mainActivity = new MainActivity();

//		Flurry Events
		FlurryAgent.onStartSession(context);
		// Parameters come from the stored profile and the session id, and the event is logged once
		// per creation of the screen.
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		articleParams.put("Group_Id", sharedStorage.getSessionId());
		FlurryAgent.logEvent("PLACE_INFO_ACTIVITY", articleParams);

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.actionbar_badge_layout,
				(ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GetPlaceInfo.this,
						NotificationListActivity.class);
				startActivity(i);
			}
		});

		UtilData.initData(activity);
		// Images are cached in memory and on disk. ARGB_4444 uses two bytes per pixel instead of
		// four, which halves the map bitmap's memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		initView();

    SharedData.interstitalAd(activity,GetPlaceInfo.this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_get_place_info, menu);
		MenuItem item = menu.findItem(R.id.notification);
		// Runs again after each invalidateOptionsMenu call in initView, so the edit item's
		// visibility always follows the latest mState.
		if(mState == HIDE_MENU){
			menu.findItem(R.id.action_edit).setVisible(false);
		}else{
			menu.findItem(R.id.action_edit).setVisible(true);
		}
		// setActionView returns the menu item, and getActionView gives back the badge view, which
		// is cast so the count text inside can be found.
		RippleView rb = (RippleView) MenuItemCompat.setActionView(item, view)
				.getActionView();

		noticationCount = (TextView) rb
				.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount
				.getLayoutParams();
		// Width and height are both derived from the screen width, so the red dot stays square on
		// any aspect ratio.
		tvLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		// Starts from the stored count before UtilData.setNotificationCount applies its own update
		// to the same view.
		noticationCount.setText("" + sharedStorage.getIsNotificationCount());
		UtilData.setNotificationCount(context, noticationCount);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_edit:
			Intent it = new Intent(this, EditPlaceActivity.class);
			startActivity(it);
			return true;
		case R.id.sos:
			// With SOS enabled, this opens SackingActivity directly. Otherwise a dialog explains
			// that the service is disabled and offers a settings action, and isSosActivityOpen is
			// raised before the dialog is shown.
			if (sharedStorage.getSOSStatus() == true) {
				Intent intent = new Intent(activity, SackingActivity.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("locationServicesEnabled", false);
				FragmentManager fm = getSupportFragmentManager();
				String heading = UtilData.getNameFromStringFile(context,
						R.string.sos_service_disabled_heading);
				String message = UtilData.getNameFromStringFile(context,
						R.string.sos_service_disabled_message);
				MainActivity.isSosActivityOpen = true;
				LocationProviderDialog dialog = new LocationProviderDialog(
						mainActivity, heading, message,
						UtilData.getNameFromStringFile(context,
								R.string.settings_tag));
				dialog.show(fm, "locationProviderDialog");
			}
			return true;
		case R.id.action_help:
			String message=UtilData.getNameFromStringFile(context,
					R.string.place_info_dialog_message);
			CommonHelpDialog dialog=new CommonHelpDialog(activity,message,R.drawable.placeinfo,"");
			dialog.show(getSupportFragmentManager(),"help dialog");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lays out the map image and the done button, loads the static map, binds the shared member
	 * rows and picks the menu state. It reads PlacesActivity.placeData at
	 * UtilData.selectedPlaceIndex, so that index must be valid when the screen opens.
	 */
	public void initView() {
		mapViewImage = (ImageView) findViewById(R.id.map_placeImage);
		userStatus_place = (ListView) findViewById(R.id.user_Placestatus);
		error_message = (CustomTextView) findViewById(R.id.error_message);
		RelativeLayout.LayoutParams imageParams = (android.widget.RelativeLayout.LayoutParams) mapViewImage
				.getLayoutParams();
		imageParams.width = UtilData.screenWith;
		imageParams.height = UtilData.COMMONBUTTONHEIGHT * 3;
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mapViewImage.setLayoutParams(imageParams);
		// height of the map image when its width is scaled to 640
		float scaleHeight = (float) (UtilData.COMMONBUTTONHEIGHT * 3)
				/ UtilData.screenWith * 640.0F;
		// The marker value is "size:large|color:red|lat,lng" for the selected place.
		// appendQueryParameter percent-encodes the pipes and the comma.
		String url = Uri.parse("http://maps.google.com/maps/api/staticmap?")
				.buildUpon().appendQueryParameter("zoom", "14")
				.appendQueryParameter("size", "640" + "x" + (int) scaleHeight)
				.appendQueryParameter("sensor", "false")
				.appendQueryParameter("markers",
						"size:large|color:red|"
								+ PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getLocation().latitude
								+ ","
								+ PlacesActivity.placeData.get(
										UtilData.selectedPlaceIndex)
										.getLocation().longitude).build()
				.toString();
		// The loaded bitmap is set as the background rather than the image source, so it stretches
		// to the view's fixed bounds.
		SharedData.imageLoader.displayImage(url, mapViewImage, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mapViewImage.setBackground(new BitmapDrawable(activity
								.getResources(), loadedImage));
					}
				});
		doneBtnRippleView = (RippleView) findViewById(R.id.doneBtnLayoutRippelView);
		doneBtn = (RelativeLayout) findViewById(R.id.doneBtnLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doneBtnRippleView
				.getLayoutParams();
		params.width = UtilData.COMMONBUTTONWIDTH;
		params.height = UtilData.COMMONBUTTONHEIGHT;
		params.bottomMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
		doneBtnRippleView.setLayoutParams(params);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSettings_Places();
			}

		});

		// The adapter wraps the same shared row list that changePlaces_Settings later reads. A
		// null or empty list hides the list and shows the error message instead.
		GeoFencingUserListAdapter geo_status = new GeoFencingUserListAdapter(
				GetPlaceInfo.this, UtilData.placeInfoRowItems);
		userStatus_place.setAdapter(geo_status);

		if (UtilData.placeInfoRowItems != null
				&& UtilData.placeInfoRowItems.size() > 0) {
			userStatus_place.setVisibility(View.VISIBLE);
			error_message.setVisibility(View.GONE);
		} else {
			userStatus_place.setVisibility(View.GONE);
			error_message.setVisibility(View.VISIBLE);
		}

		// contains is a substring test on the creator text against the stored mobile number. A
		// match keeps edit visible; anything else hides it. invalidateOptionsMenu rebuilds the
		// menu with the new state.
		if (PlacesActivity.placeData.get(UtilData.selectedPlaceIndex)
				.getCreatedBy().contains(sharedStorage.getMobileNumber())) {
			mState = 0;
			invalidateOptionsMenu();
		} else {
			mState = 1;
			invalidateOptionsMenu();
		}

	}

	/**
	 * The server call starts only when the connectivity check reports true. On false, this method
	 * shows nothing and the screen stays as it is.
	 */
	public void changeSettings_Places() {
		InternetConnectionCheck check = new InternetConnectionCheck(
				GetPlaceInfo.this) {

			@Override
			public void beforeCheck() {
			}

			@Override
			public void afterCheck(Boolean result) {
				if (result) {
					changePlaces_Settings();
				}
			}
		};
		check.execute();
	}

	/**
	 * Runs the save off the main thread, with a loading dialog shown before it and closed after
	 * it, whatever the outcome.
	 */
	public void changePlaces_Settings() {
		AsyncTask<Void, Void, Void> place_task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				UtilData.showLoadingDialog(
						getSupportFragmentManager(),
						UtilData.getNameFromStringFile(context,
								R.string.changing_place_loading));
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Void result) {
				UtilData.closeLoadingDialog();
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(Void... params) {
				String members = "", members_arrival = "", members_leave = "";
				// Builds three parallel comma lists in row order, with no leading comma on the
				// first entry. For example, rows with ids 5 and 8 give member_id "5,8", and the
				// nth entry of the arrival and leave lists belongs to the same row. An empty list
				// leaves all three as empty strings.
				for (int i = 0; i < UtilData.placeInfoRowItems.size(); i++) {
					if (i == 0) {
						members = UtilData.placeInfoRowItems.get(i)
								.getPersonId();
						members_arrival = UtilData.placeInfoRowItems.get(i)
								.getPersonArrivsActive()
								+ "";
						members_leave = UtilData.placeInfoRowItems.get(i)
								.getPersonLeavesActive() + "";
					} else {
						members = members + ","
								+ UtilData.placeInfoRowItems.get(i).getPersonId();
						members_arrival = members_arrival
								+ ","
								+ UtilData.placeInfoRowItems.get(i).getPersonArrivsActive()
								+ "";
						members_leave = members_leave
								+ ","
								+ UtilData.placeInfoRowItems.get(i).getPersonLeavesActive()
								+ "";
					}
				}
				// Uses the device's default time zone and locale, formatted as month/day/year with
				// a 12-hour clock and an AM/PM marker.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"MM/dd/yyyy h:mm a");
				String time = df.format(c.getTime());
				// Every value goes in the query string of a GET request. appendQueryParameter
				// encodes the commas, slashes and spaces in the lists and the time.
				String URL = Uri
						.parse(SharedData.SERVER_LINK
								+ "EditGroupPlaceMemberSetting.php?").buildUpon()
						.appendQueryParameter("uMobile", sharedStorage.getMobileNumber())
						.appendQueryParameter("group_id", sharedStorage.getSessionId())
						.appendQueryParameter("place_id",  PlacesActivity.placeData.get(UtilData.selectedPlaceIndex).getPlaceID())
						.appendQueryParameter("t", time)
						.appendQueryParameter("member_id", members)
						.appendQueryParameter("member_arrival",
								members_arrival)
						.appendQueryParameter("member_leave", members_leave)
						.build().toString();

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpPost = new HttpGet(URL);
				HttpResponse responsePost;

				try {
					responsePost = httpClient.execute(httpPost);
					HttpEntity resEntity = responsePost.getEntity();
					String response = EntityUtils.toString(resEntity);

					// A body of "null" or an empty body falls through to the generic error toast.
					if (!response.equals("null") && !response.equals("")
							&& response != null) {

						try {
							// Expects a JSON array whose first object has an integer "response".
							// 200 clears the change flag and closes the screen. 102, 103 and 104
							// show the specific error. Any other code shows the generic one. A
							// missing key or a non-array body raises JSONException and also shows
							// the generic message.
							JSONArray jsARR = new JSONArray(response);
							JSONObject jsOBJ = jsARR.getJSONObject(0);
							int res = jsOBJ.getInt("response");
							if (res == 200) {
								isHavingAnyChange = false;
								finish();
							} else if (res==102 || res==103 || res==104) {
								// doInBackground runs on a worker thread, so every toast is posted
								// to the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String message = UtilData
												.getNameFromStringFile(
														context,
														R.string.changing_place_error);
										Toast.makeText(GetPlaceInfo.this,
												message, Toast.LENGTH_SHORT)
												.show();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String message = UtilData
												.getNameFromStringFile(context,
														R.string.changing_place_error1);
										Toast.makeText(GetPlaceInfo.this,
												message, Toast.LENGTH_SHORT)
												.show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String message = UtilData
											.getNameFromStringFile(context,
													R.string.changing_place_error1);
									Toast.makeText(GetPlaceInfo.this, message,
											Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String message = UtilData
											.getNameFromStringFile(context,
													R.string.changing_place_error1);
									Toast.makeText(GetPlaceInfo.this, message,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String message = UtilData
										.getNameFromStringFile(context,
												R.string.changing_place_error1);
								Toast.makeText(GetPlaceInfo.this, message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String message = UtilData
									.getNameFromStringFile(context,
											R.string.changing_place_error1);
							Toast.makeText(GetPlaceInfo.this, message,
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Runs on every path, success or exception, so the client's connections are
					// released after each save.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}

		};
		place_task.execute();
	}

	@Override
	protected void onStop() {
		// Flurry Events
		FlurryAgent.onStartSession(context);

		super.onStop();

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
		// Refreshes the badge each time the screen returns to the foreground, so counts that
		// changed while it was hidden are shown.
		UtilData.setNotificationCount(context, noticationCount);
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// With the change flag set, Back opens a cancel/save dialog instead of leaving. Cancel
		// discards by clearing the flag and finishing. Save runs the same connectivity-checked
		// save, and the screen closes only if the server answers 200; otherwise it stays open with
		// an error toast.
		if(isHavingAnyChange) {
			Bundle bundle = new Bundle();
			bundle.putString(
					"permissionHeading",
					UtilData.getNameFromStringFile(context,
							R.string.changing_permission_heading));
			bundle.putString(
					"permissionMessage",
					UtilData.getNameFromStringFile(context,
							R.string.changing_permission_message));
			PermissionDialog dialog = new PermissionDialog(
					UtilData.getNameFromStringFile(context, R.string.cancel),
					UtilData.getNameFromStringFile(context, R.string.save)) {

				@Override
				public void cancelClicked() {
					dismiss();
					isHavingAnyChange = false;
					// Finishing directly skips super.onBackPressed, so the dialog cannot appear
					// again.
					GetPlaceInfo.this.finish();
				}
				@Override
				public void acceptClicked() {
					changeSettings_Places();
					dismiss();
				}
			};
			dialog.setArguments(bundle);
			dialog.show(fm, "");
		}else{
			// Without unsaved changes, Back behaves normally and closes the screen.
			super.onBackPressed();
		}
	}

}
