/*
 * Shows the signed-in group's saved places in a grid and opens a place's member details when a
 * cell is tapped. onCreate logs an analytics event and inflates the notification badge. It then
 * calls initView, which sizes the views, binds the shared static placeData list to the adapter and
 * calls reqPlaceList. reqPlaceList checks connectivity, and GetPlaces fetches the places in the
 * background and swaps them into placeData on the UI thread. A tap runs getPlaceInfo, which fills
 * UtilData.placeInfoRowItems and opens GetPlaceInfo. The static list, adapter and grid let
 * addPlaceInList and removePlaceFromList be called from other screens, but only after initView has
 * created them.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.briveria.adapters.PlacesListAdapter;
import com.briveria.customview.RippleView;
import com.briveria.others.CustomTextView;
import com.briveria.others.GetPlaceInfoRowItem;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class PlacesActivity extends ActionBarActivity {
	/**
	 * Shared by every instance and handed to the adapter by reference, so any change here shows in
	 * the grid after adapter.notifyDataSetChanged().
	 */
	public static ArrayList<PlaceRowData> placeData = new ArrayList<PlaceRowData>();
	private static GridView placesList;
	RelativeLayout adNewPlaceBtnLayout;
	public SharedStorage sharedStorage;
	Toolbar toolBar;
	FragmentManager fm;
	/**
	 * Static so the static add and remove methods can notify it; it stays null until initView
	 * runs.
	 */
	private static PlacesListAdapter adapter;
	static Context context;
	View view;
	/**
	 * Assigned in onCreateOptionsMenu, so onResume can run before it is set.
	 */
	TextView noticationCount;
	Activity activity;
	/**
	 * One grid row as received from the server; radius stays the raw place_range string.
	 */
	public static class PlaceRowData {
		private LatLng location;
		private String placeName, placeID, radius, createdBy;
		public PlaceRowData(LatLng location,
				String placeName, String placeID,String radius, String createdBy) {
			this.location = location;
			this.placeName = placeName;
			this.placeID = placeID;
			this.radius = radius;
			this.createdBy = createdBy;
		}
		public void setLocation(LatLng ll) {
			location = ll;
		}
		public void setPlaceName(String n) {
			placeName = n;
		}
		public void setPlacceID(String id) {
			placeID = id;
		}
		public void setRadius(String r) {
			radius = r;
		}
		public void setCreatedBy(String m) {
			createdBy = m;
		}
		public LatLng getLocation() {
			return location;
		}
		public String getPlaceName() {
			return placeName;
		}
		public String getPlaceID() {
			return placeID;
		}
		public String getRadius() {
			return radius;
		}
		public String getCreatedBy() {
			return createdBy;
		}
	}
	/**
	 * Shows the no-places notice when placeData is empty and is cleared otherwise; it is updated
	 * by removePlaceFromList, onResume and GetPlaces.
	 */
	static CustomTextView alertMessage;
	/**
	 * Set to true only after a successful connectivity check in reqPlaceList.
	 */
	boolean isNetwork = false;

	MainActivity mainActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places);
		context = this;
		activity=this;
		mainActivity = new MainActivity();
		sharedStorage = SharedStorage.getInstance(this);
		// This session start is paired with onEndSession in onStop and restarted in onRestart.
		FlurryAgent.onStartSession(context);

		// Event parameters come from the profile saved in SharedStorage.
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		articleParams.put("Group_Id", sharedStorage.getSessionId());

		FlurryAgent.logEvent("PLACES_ACTIVITY", articleParams);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The badge view is built here so onCreateOptionsMenu can attach it as the notification
		// item's action view; tapping it opens NotificationListActivity.
		view = mInflater.inflate(R.layout.actionbar_badge_layout,
				(ViewGroup) findViewById(R.id.badgeLayout));
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent i = new Intent(PlacesActivity.context, NotificationListActivity.class);
				startActivity(i);
			}});
		// Must be set before initView, because reqPlaceList shows its no-internet dialog and
		// GetPlaces its loading dialog through fm.
		fm = getSupportFragmentManager();
		// Runs before initView, which sizes the views from UtilData.screenHeigth,
		// UtilData.screenWith and the common button sizes.
		UtilData.initData(PlacesActivity.this);
		initView();
		SharedData.interstitalAd(activity,context);
	}

	public void initView() {
		toolBar = (Toolbar) findViewById(R.id.placesToolbar);
		ViewGroup.LayoutParams mToolBarParams = toolBar.getLayoutParams();
		mToolBarParams.height = (int) UtilData.getPercent(UtilData.screenHeigth,
				10);
		toolBar.setLayoutParams(mToolBarParams);
		setSupportActionBar(toolBar);

		Spinner spinnerNav = (Spinner) toolBar.findViewById(R.id.spinner_nav);
		spinnerNav.setVisibility(View.GONE);
		placesList = (GridView) findViewById(R.id.placesList);

		placesList.setVerticalSpacing((int) UtilData.getPercent(
				UtilData.screenWith, 4));
		placesList.setHorizontalSpacing((int) UtilData.getPercent(
				UtilData.screenWith, 4));

		// The adapter receives the same list object, not a copy made here, so GetPlaces refills
		// placeData in place instead of replacing it.
		adapter = new PlacesListAdapter(PlacesActivity.this, placeData);
		placesList.setAdapter(adapter);

		adNewPlaceBtnLayout = (RelativeLayout) findViewById(R.id.AddPlacesBtnLayout);

		alertMessage = (CustomTextView) findViewById(R.id.alert_message);

		setUpLayoutParams();
		reqPlaceList(); // for requesting location data from server
	}

	public void setUpLayoutParams() {
		RelativeLayout.LayoutParams addNewPlaceBtnLayoutParams = (RelativeLayout.LayoutParams) adNewPlaceBtnLayout
				.getLayoutParams();
		addNewPlaceBtnLayoutParams.width = (int) UtilData.COMMONBUTTONWIDTH;
		addNewPlaceBtnLayoutParams.height = (int) UtilData.COMMONBUTTONHEIGHT;
		// Sets the bottom margin to half the screen width minus half the button width. For a 1080
		// screen width and a 300 button width, that is 540 − 150 = 390.
		addNewPlaceBtnLayoutParams.bottomMargin = (int) (UtilData.screenWith / 2 - UtilData.COMMONBUTTONWIDTH / 2);
		adNewPlaceBtnLayout.setLayoutParams(addNewPlaceBtnLayoutParams);

		adNewPlaceBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PlacesActivity.this,
						AddPlacesActivity.class);
				startActivity(it);
			}
		});

		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped index in UtilData, then requests details for that row's
				// placeID.
				UtilData.selectedPlaceIndex = position;
				getPlaceInfo(placeData.get(position).placeID);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_members, menu);
		MenuItem notification = menu.findItem(R.id.notification);
		MenuItem refresh=menu.findItem(R.id.action_refresh);
		// The refresh action from the shared menu is hidden on this screen.
		refresh.setVisible(false);
		// Reuses the badge view inflated in onCreate as the notification item's action view. Its
		// count text starts from the stored count, then UtilData.setNotificationCount updates it.
		noticationCount = (TextView) ((RippleView) MenuItemCompat.setActionView(
				notification, view).getActionView())
				.findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) noticationCount.getLayoutParams();
		tvLayoutParams.width = (int)UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height = (int)UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		noticationCount.setText(""+sharedStorage.getIsNotificationCount());
		
		UtilData.setNotificationCount(context, noticationCount);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;

		switch (item.getItemId()) {

		case R.id.sos:
			// When SOS is enabled, SackingActivity opens directly. Otherwise a dialog explains
			// that the service is disabled and offers a settings button.
			if (sharedStorage.getSOSStatus()) {
				Intent sakingService = new Intent(activity,SackingActivity.class);
				startActivity(sakingService);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("locationServicesEnabled", false);
				FragmentManager fm = getSupportFragmentManager();
				String heading=UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_heading);
				String message=UtilData.getNameFromStringFile(context, R.string.sos_service_disabled_message);
				MainActivity.isSosActivityOpen = true;
				LocationProviderDialog alertDialog = new LocationProviderDialog(mainActivity,heading, message,UtilData.getNameFromStringFile(context, R.string.settings_tag));
				alertDialog.show(fm, "Location");
			}
			break;

		default:
			// Any other item is left to the superclass, whose result is returned.
			flag = super.onOptionsItemSelected(item);
			break;
		}

		return flag;

	}

	/**
	 * Requires initView to have run so that adapter and placesList exist. It does not update
	 * alertMessage; onResume refreshes that notice.
	 */
	public static void addPlaceInList(LatLng latlng, String placename,
			String placeId, String radius, String createdBy) {
		placeData.add(new PlaceRowData(latlng, placename, placeId, radius,
				createdBy));

		adapter.notifyDataSetChanged();
		placesList.invalidate();
	}

	/**
	 * PlaceRowData does not override equals, so only the very instance held in placeData is
	 * removed. Removal also sets or clears the empty-list notice.
	 */
	public static void removePlaceFromList(PlaceRowData placeRowData) {
		placeData.remove(placeRowData);
		adapter.notifyDataSetChanged();
		placesList.invalidate();
		if (placeData.size() == 0) {
			alertMessage.setText(UtilData.getNameFromStringFile(context,R.string.no_places));
		} else {
			alertMessage.setText("");
		}
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(context);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FlurryAgent.onStartSession(context);
	}

	@Override
	protected void onResume() {
		// Refreshes the badge count each time the screen comes back to the front.
		UtilData.setNotificationCount(context, noticationCount);
		super.onResume();
		// The list may have changed while another screen was on top (EditPlaceActivity edits its
		// entries in place), so the grid and the empty-list notice are refreshed on each return.
		adapter.notifyDataSetChanged();
		if (placeData.size() == 0) {
			alertMessage.setText(UtilData.getNameFromStringFile(context,R.string.no_places));
		} else {
			alertMessage.setText("");
		}
	}

	/**
	 * Shows a loading dialog and sends a GET with the mobile number, group id and place id. The
	 * reply is a JSON array whose first object carries a numeric "response" code. On 200, each
	 * entry in "member" becomes a GetPlaceInfoRowItem, and GetPlaceInfo is opened. Code 102 and
	 * every other code show different error toasts.
	 */
	public void getPlaceInfo(final String selectedPlaceId) {
		AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				UtilData.showLoadingDialog(getSupportFragmentManager(),UtilData.getNameFromStringFile(context, R.string.getting_place_info));
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				UtilData.closeLoadingDialog();
				super.onPostExecute(aVoid);
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				// appendQueryParameter percent-encodes each value, so ids with spaces or symbols
				// are sent intact.
				String URL = Uri.parse(SharedData.SERVER_LINK + "GetPlaceInfo.php?")
						.buildUpon()
						.appendQueryParameter("uMobile",sharedStorage.getMobileNumber())
						.appendQueryParameter("group_id", sharedStorage.getSessionId())
						.appendQueryParameter("place_id", selectedPlaceId).build()
						.toString();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(URL);
				try {
					HttpResponse responsePost = httpClient.execute(httpGet);
					HttpEntity responseEntity = responsePost.getEntity();
					String response = EntityUtils.toString(responseEntity);

					if (!response.equals("null") && !response.equals("")
							&& response != null) {
						try {
							JSONArray array = new JSONArray(response);
							JSONObject object = array.getJSONObject(0);
							int res = object.getInt("response");
							// The shared list is emptied before the code is checked, so any
							// non-200 reply leaves it empty.
							if (UtilData.placeInfoRowItems != null)
								UtilData.placeInfoRowItems.clear();
							else
								UtilData.placeInfoRowItems = new ArrayList<GetPlaceInfoRowItem>();

							if (res == 200) {
								JSONArray obj1 = array.getJSONObject(0)
										.getJSONArray("member");

								for (int i = 0; i < obj1.length(); i++) {

									String personId = obj1.getJSONObject(i)
											.getString("id");
									String personName = obj1.getJSONObject(i)
											.getString("name");
									// Boolean.parseBoolean gives true only for "true", ignoring
									// case. For example, "TRUE" gives true, while "1" or "yes"
									// gives false.
									boolean personArrivsActive = Boolean
											.parseBoolean(obj1.getJSONObject(i)
													.getString("arrival"));
									boolean personLeavesActive = Boolean
											.parseBoolean(obj1.getJSONObject(i)
													.getString("leave"));

									UtilData.placeInfoRowItems.add(new GetPlaceInfoRowItem(
											personId, personName,
											personArrivsActive,
											personLeavesActive));

								}

								// The detail screen opens only after every member is parsed. A
								// JSONException partway through shows the error toast instead and
								// leaves the entries added so far in the list.
								Intent it = new Intent(PlacesActivity.this,
										GetPlaceInfo.class);
								startActivity(it);

							} else if (res == 102) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error1),
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error),
												Toast.LENGTH_SHORT).show();
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error),
											Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error),
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error),
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// A new client is created for each request, and its connections are released
					// here whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}

				return null;
			}

		};
		// execute runs on AsyncTask's default executor, whereas GetPlaces is started on
		// THREAD_POOL_EXECUTOR.
		at.execute();
	}

	/**
	 * The connectivity check runs first. If it passes, GetPlaces loads the list on the thread pool
	 * with the stored mobile number and session id. If it fails, the no-internet dialog is shown
	 * and placeData is left unchanged.
	 */
	public void reqPlaceList() {

		InternetConnectionCheck icc = new InternetConnectionCheck(
				getApplicationContext()) {
			public void beforeCheck() {

			}

			public void afterCheck(Boolean result) {
				if (result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

					isNetwork = true;
					GetPlaces bcPlaces = new GetPlaces(sharedStorage.getMobileNumber(),sharedStorage.getSessionId());
					bcPlaces.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					InternetDialog internetDialog = new InternetDialog();
					internetDialog.show(fm, "internetDialog");
				}
			}
		};
		icc.execute();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The static list outlives the activity, so it is cleared on back. The next launch then
		// starts empty until GetPlaces returns.
		placeData.clear();
	}
	

	
	/**
	 * Fetches the place list in the background into loaded and publishes it in onPostExecute. The
	 * list is published only if the reply was parsed at least as far as the response code. If the
	 * request fails, or the text is empty or not JSON, loaded stays null and placeData is kept as
	 * it was.
	 */
	public class GetPlaces extends AsyncTask<Void, Void, Void> {
		String uMobile = "", groupId = "";
		/**
		 * Built off the UI thread and copied into placeData only on the UI thread, so the
		 * adapter's list never changes during a background parse.
		 */
		ArrayList<PlaceRowData> loaded;

		public GetPlaces(String uM, String gId) {
			uMobile = uM;
			groupId = gId;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			GetMembersMethod();

			return null;
		}

		@Override
		protected void onPreExecute() {
			UtilData.showLoadingDialog(fm,UtilData.getNameFromStringFile(context, R.string.places_loading));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			UtilData.closeLoadingDialog();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null here means no response code was read, so the old list stays on
					// screen. An empty list, from a non-200 code or a reply with no places, clears
					// the grid and shows the notice.
					if (loaded != null) {
						placeData.clear();
						placeData.addAll(loaded);
					}
					if (placeData.size() == 0) {
						alertMessage.setText(UtilData.getNameFromStringFile(context,R.string.no_places));
					} else {
						alertMessage.setText("");
					}
					adapter.notifyDataSetChanged();

				}
			});

			super.onPostExecute(aVoid);
		}

		public void GetMembersMethod() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
			df.format(c.getTime());

			String URL = Uri.parse(SharedData.SERVER_LINK + "GetPlaces.php?")
					.buildUpon().appendQueryParameter("uMobile", uMobile)
					.appendQueryParameter("group_id", groupId).build()
					.toString();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			
			try {

				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);

				if (!response.equals("null") && !response.equals("")
						&& response != null) {
					try {
						JSONArray array = new JSONArray(response);
						JSONObject object = array.getJSONObject(0);
						int res = object.getInt("response");

						// Replaced on any parsed response, even a non-200 code, which then shows
						// the no-places notice.
						loaded = new ArrayList<PlaceRowData>();

						// On 200, the "places" array in the first object supplies place_location,
						// place_name, place_id, place_range and created_by for each row.
						if (res == 200) {

							JSONObject obj1 = array.getJSONObject(0);
							JSONArray list = obj1.getJSONArray("places");

							for (int i = 0; i < list.length(); i++) {

								String location = list.getJSONObject(i)
										.getString("place_location");
								String name = list.getJSONObject(i).getString(
										"place_name");
								String id = list.getJSONObject(i).getString(
										"place_id");
								String radius = list.getJSONObject(i).getString(
										"place_range");
								String created_by = list.getJSONObject(i)
										.getString("created_by");

								// place_location is "lat,lon"
								double lat = Double.parseDouble(location
										.substring(0, location.indexOf(",")));
								// For example, "12.5,77.25" has its comma at index 4, giving lat
								// 12.5 and lon 77.25. A value with no comma makes substring throw.
								// The generic handler below catches that, and the rows already in
								// loaded are still shown.
								double lon = Double
										.parseDouble(location.substring(
												location.indexOf(",") + 1,
												location.length()));

								loaded.add(new PlaceRowData(new LatLng(lat,
										lon), name, id, radius, created_by));

							}

						} else if (res == 102) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error));
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error));
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error));
							}
						});
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context, R.string.getting_place_info_error));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilData.showToastMsg(PlacesActivity.this,UtilData.getNameFromStringFile(context,R.string.getting_place_info_error));
					}
				});
			} finally {
				// Releases this request's connections whatever the outcome.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
