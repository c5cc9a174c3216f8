/*
 * Shows the user's group invitations in two swipeable tabs, received and sent, and loads them from
 * the server. Each load first runs an InternetConnectionCheck that shows a blocking spinner; a
 * positive result starts FetchRequests, a negative one shows InternetDialog. FetchRequests
 * requests GetInvitation.php with the stored mobile number and parses "to" entries into sent rows
 * and "from" entries into received rows. It then publishes both through the static lists of
 * InvitationSentFragment and InvitationReceivedFragment and asks those fragments to redraw. Static
 * fields hold the last created activity and context, so StoreArrivalInvitation and other code can
 * post rows to the UI thread. The static isRefresh flag makes the next onResume load the data
 * again.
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.RequestPagerAdapter;
import com.briveria.customview.RippleView;
import com.briveria.fragments.InvitationReceivedFragment;
import com.briveria.fragments.InvitationSentFragment;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.RowItem;
import com.briveria.tabs.SlidingTabLayout;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab callbacks from the support ActionBar only move the pager; the visible tab strip is the
 * SlidingTabLayout, which is bound straight to the ViewPager.
 */
public class Invitation extends ActionBarActivity
implements ActionBar.TabListener{
	private RequestPagerAdapter mAdapter;

	/**
	 * Sized in onCreate to one slot per entry of tabs.
	 */
	TextView[] tv;

	/**
	 * Overwritten by each onCreate, so these point at the most recently created instance;
	 * StoreArrivalInvitation and the progress dialogs depend on them being set.
	 */
	public static Activity requestActivity;
	public static Context requestContext;
	MainActivity mainActivity;
	SharedStorage sharedStorage;
	ProgressDialog progressDialog;
	MenuItem refresh;
	TextView noticationCount;
	private EditText requestSearch;
	View view;
	/**
	 * Static so other code can ask for a reload; onResume consumes it once and clears it, and
	 * onCreate clears it so a fresh start loads only once.
	 */
	public static boolean isRefresh = false;
	private ViewPager viewPager;
	private ActionBar actionBar;
	SearchView mSearchView;
	Toolbar mToolBar;
	SlidingTabLayout mTab;
	ProgressBar progressBar;
	// Tab titles
	private String[] tabs = { "Received", "Sent" };
	/**
	 * Result of the last connectivity check; onCreateOptionsMenu uses it to show the refresh item
	 * only when offline. A push-driven load sets it to true without checking.
	 */
	boolean isNetwork=false;
	/**
	 * Set from the "push" extra; it changes what onBackPressed does.
	 */
	boolean push = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The statics are assigned before anything below builds dialogs or tasks that read them.
		requestActivity = this;
		requestContext = getApplicationContext();
		super.onCreate(savedInstanceState);
		SlidingTabLayout.tabIconIndex=3;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_friend_request);
		LayoutInflater mInflater = (LayoutInflater) requestContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The badge view is inflated once here; onCreateOptionsMenu later installs it as the
		// notification item's action view, so this click listener is what opens the notification
		// list.
		view = mInflater.inflate(R.layout.actionbar_badge_layout, (ViewGroup) findViewById(R.id.badgeLayout));

		view.setFocusable(true);
		mainActivity=new MainActivity();
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent=new Intent(requestContext,NotificationListActivity.class);
				startActivity(intent);
			}

		});
		sharedStorage=SharedStorage.getInstance(getApplicationContext());
		isRefresh=false;
		// The analytics session opened here is closed in onStop and reopened in onRestart, so
		// starts and ends stay paired across stop/restart cycles.
		FlurryAgent.onStartSession(requestContext);
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender",sharedStorage.getGender());
		articleParams.put("User_DOB",sharedStorage.getDOB());
		FlurryAgent.logEvent("INVITATION", articleParams);
		UtilData.initData(requestActivity);
		mToolBar= (Toolbar) findViewById(R.id.invitationToolBar);
		ViewGroup.LayoutParams mToolBarParams=mToolBar.getLayoutParams();
		mToolBarParams.height= UtilData.getPercent(UtilData.screenHeigth, 10);
		mToolBar.setLayoutParams(mToolBarParams);
		setSupportActionBar(mToolBar);
		Spinner spinner=(Spinner) mToolBar.findViewById(R.id.spinner_nav);
		spinner.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		if(extras != null){

			push = extras.getBoolean("push", false);


		}
		tv = new TextView[tabs.length];
		viewPager = (ViewPager) findViewById(R.id.pager_frnd_req);
		actionBar = getSupportActionBar();

		mAdapter = new RequestPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// There are only two pages, so a limit of 2 keeps both fragments alive while either tab is
		// shown.
		viewPager.setOffscreenPageLimit(2);

		// Adding Tabs
		mTab=(SlidingTabLayout) findViewById(R.id.invitationcircleTabBar);
		mTab.setDistributeEvenly(true);
		mTab.setCustomTabView(R.layout.custom_tab_view,R.id.tabIcon,R.id.tabName);
		mTab.setViewPager(viewPager);
		mTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.rippelColor);
			}
		});
		// Before each load, a spinner is shown and then dismissed whatever the result;
		// IllegalStateException from dismiss is swallowed. On success, FetchRequests runs on the
		// parallel thread pool rather than the default serial executor. On failure, the internet
		// error text is written into both tabs and InternetDialog is shown.
		InternetConnectionCheck internetConnectionCheck=new InternetConnectionCheck(requestContext){
			@Override
			public void beforeCheck(){
				progressDialog=new ProgressDialog(requestActivity);
				progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

			}
			@Override
			public void afterCheck(Boolean result){
				if(result){
					try {
						progressDialog.dismiss();
					}catch(IllegalStateException ex){
						ex.printStackTrace();
					}
					isNetwork=true;
					new FetchRequests().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					try{
						progressDialog.dismiss();
					}catch(IllegalStateException ex){
						ex.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							InvitationSentFragment.reqSentFriendMessage(UtilData.getNameFromStringFile(requestContext, R.string.internet_error));
							InvitationReceivedFragment.reqReceivedFriendMessage(UtilData.getNameFromStringFile(requestContext, R.string.internet_error));
						}
					});
					isNetwork=false;
					FragmentManager fm=getSupportFragmentManager();
					InternetDialog dialog=new InternetDialog();
					dialog.show(fm, "internetDialog");
				}

			}

		};
		internetConnectionCheck.execute();

		// Marks this screen as the current session; onDestroy overwrites it with the literal
		// string "null", not a null value.
		sharedStorage.storeSessionId1("invite_activity");
		SharedData.interstitalAd(requestActivity,requestContext);

	}

	@Override
	protected void onResume() {
		// Refreshes the badge whenever the activity comes back to the foreground, since
		// notifications may have arrived meanwhile.
		UtilData.setNotificationCount(requestContext, noticationCount);
		if(isRefresh){
			isRefresh=false;
			// Same check-then-fetch flow as onCreate, except that a failed check here does not
			// write the error text into the fragments.
			InternetConnectionCheck internetConnectionCheck=new InternetConnectionCheck(requestContext){
				@Override
				public void beforeCheck(){
					progressDialog=new ProgressDialog(requestActivity);
					progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

				}
				@Override
				public void afterCheck(Boolean result){
					if(result){
						try {
							progressDialog.dismiss();
						}catch(IllegalStateException ex){
							ex.printStackTrace();
						}
						isNetwork=true;
						new FetchRequests().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else {
						try{
							progressDialog.dismiss();
						}catch(IllegalStateException ex){
							ex.printStackTrace();
						}
						isNetwork=false;
						FragmentManager fm=getSupportFragmentManager();
						InternetDialog dialog=new InternetDialog();
						dialog.show(fm, "internetDialog");
					}

				}

			};
			internetConnectionCheck.execute();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FlurryAgent.onStartSession(requestContext);
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(requestContext);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sharedStorage.storeSessionId1("null");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_members, menu);
		MenuItem notification=menu.findItem(R.id.notification);

		refresh=menu.findItem(R.id.action_refresh);
		// Refresh is offered only after a failed check; FetchRequests.onPostExecute makes it
		// visible again after every load.
		if(!isNetwork){
			refresh.setVisible(true);
		}else{
			refresh.setVisible(false);
		}
		// The notification item's action view becomes the badge view from onCreate; its root is
		// cast to RippleView, and the count TextView is looked up inside it.
		noticationCount=(TextView) ((RippleView)MenuItemCompat.setActionView(notification, view).getActionView()).findViewById(R.id.actionbar_notifcation_textview);
		RelativeLayout.LayoutParams tvLayoutParams=(RelativeLayout.LayoutParams)noticationCount.getLayoutParams();
		// Width and height both come from the screen width, so the red dot stays square.
		tvLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 6);
		tvLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 6);
		noticationCount.setLayoutParams(tvLayoutParams);
		noticationCount.setBackgroundResource(R.drawable.red_dot2);
		noticationCount.setText(""+sharedStorage.getIsNotificationCount());
		UtilData.setNotificationCount(requestContext, noticationCount);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// A manual refresh repeats the same connectivity check and fetch as onResume.
			case R.id.action_refresh:
				InternetConnectionCheck internetConnectionCheck=new InternetConnectionCheck(requestContext){
					@Override
					public void beforeCheck(){
						progressDialog=new ProgressDialog(requestActivity);
						progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();

					}
					@Override
					public void afterCheck(Boolean result){
						if(result){
							try {
								progressDialog.dismiss();
							}catch(IllegalStateException ex){
								ex.printStackTrace();
							}
							isNetwork=true;
							new FetchRequests().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else {
							try{
								progressDialog.dismiss();
							}catch(IllegalStateException ex){
								ex.printStackTrace();
							}
							isNetwork=false;
							FragmentManager fm=getSupportFragmentManager();
							InternetDialog dialog=new InternetDialog();
							dialog.show(fm, "internetDialog");
						}

					}

				};
				internetConnectionCheck.execute();
				return true;
			case R.id.sos:
				// When SOS is enabled, the SackingActivity is opened and control falls out of the
				// switch to the super call. Otherwise the flag is set and a LocationProviderDialog
				// with the disabled heading, message and settings label is shown, and the item
				// counts as handled.
				if(sharedStorage.getSOSStatus()){
					Intent intent= new Intent(requestActivity,SackingActivity.class);
					startActivity(intent);
				}else{
					Bundle bundle=new Bundle();
					bundle.putBoolean("locationServicesEnabled", false);
					FragmentManager fm=getSupportFragmentManager();
					String heading=UtilData.getNameFromStringFile(requestContext, R.string.sos_service_disabled_heading);
					String message=UtilData.getNameFromStringFile(requestContext, R.string.sos_service_disabled_message);
					MainActivity.isSosActivityOpen=true;
					LocationProviderDialog sosDialog=new LocationProviderDialog(mainActivity,heading,message,
							UtilData.getNameFromStringFile(requestContext, R.string.settings_tag));
					sosDialog.show(fm,"locationProviderDialog");
					return true;
				}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle counts as no push.
		boolean push = extras != null && extras.getBoolean("push", false);
		if(push){
			// A push-triggered load skips the connectivity check and its spinner and fetches at
			// once.
			isNetwork=true;
			new FetchRequests().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	/**
	 * Can be called from any thread: it posts to the UI thread of the last created Invitation,
	 * appends one row to the received list and redraws it. onCreate must already have run, or
	 * requestActivity is null.
	 */
	public static void StoreArrivalInvitation(final RowItem rowItem){
		requestActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InvitationReceivedFragment.reqReceiveRowItems.add(rowItem);
				InvitationReceivedFragment.setReqReceiveFriendList();
			}
		});
	}

	/**
	 * Runs the network request off the main thread. The rows reach the static fragment lists only
	 * through runnables posted to the main thread. onPostExecute then redraws both tabs.
	 */
	public class FetchRequests extends AsyncTask<Void,Void,Void>{
		int reqReceivedLength=0;
		int reqSentLength=0;
		String status="";
		/**
		 * Shadows the activity's field, so onPostExecute dismisses exactly the dialog this task
		 * showed and not one created by a later connectivity check.
		 */
		ProgressDialog progressDialog;
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			try{
				progressDialog.dismiss();
			}catch(IllegalStateException ex){
				ex.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The runnables posted from the finally block go to the main looper before the
					// task's result is delivered. So by the time these redraws run, the lists
					// already hold the new rows.
					refresh.setVisible(true);
					InvitationSentFragment.setReqSentFriendList();
					InvitationReceivedFragment.setReqReceiveFriendList();
				}
			});

		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// onPreExecute already runs on the main thread, so this clear happens at once, before
			// the fetched rows are added to the same static lists.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Emptying the lists and views right away keeps stale rows from showing while
					// loading. Either adapter is still null if its fragment has not built its list
					// yet, hence the checks.
					InvitationReceivedFragment.reqReceiveRowItems.clear();
					InvitationSentFragment.reqSentRowItems.clear();
					if(InvitationReceivedFragment.reqReceiveAdapter!=null)
						InvitationReceivedFragment.reqReceiveAdapter.notifyDataSetChanged();
					if(InvitationSentFragment.requestSentAdapter!=null)
						InvitationSentFragment.requestSentAdapter.notifyDataSetChanged();
				}
			});
			progressDialog=new ProgressDialog(requestActivity);
			progressDialog.setMessage(UtilData.getNameFromStringFile(requestContext,R.string.loading_heading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params){
			fetchRequestData();
			return null;
		}
		public void fetchRequestData(){
			// appendQueryParameter encodes the mobile number, so characters such as '+' survive in
			// the query string.
			String URL= Uri.parse(SharedData.SERVER_LINK+"GetInvitation.php").buildUpon()
					.appendQueryParameter("mobile",sharedStorage.getMobileNumber()).build().toString();
			// Rows are gathered locally and handed over only in finally. That keeps the shared
			// lists touched only on the main thread, and a failed load replaces them with whatever
			// was parsed, possibly nothing.
			final List<RowItem> sentRows=new ArrayList<RowItem>();
			final List<RowItem> receivedRows=new ArrayList<RowItem>();
			HttpClient httpClient=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(URL);
			try{
				HttpResponse httpResponse=httpClient.execute(httpGet);
				String response= EntityUtils.toString(httpResponse.getEntity());
				// The body must be a JSON array whose first object carries the numeric "response"
				// code and, on success, the "to" and "from" arrays; anything else throws into the
				// catch below.
				JSONArray jsonArray=new JSONArray(response);
				JSONObject jsonObject=jsonArray.getJSONObject(0);
				int res=jsonObject.getInt("response");
				if(res==200){

						// "to" holds invitations this user sent and feeds the Sent tab; "from"
						// holds ones received. For example, name "N" in group "G" gives "You have
						// invited N to be a part of 'G' group".
						JSONArray toArray=jsonObject.getJSONArray("to");
						JSONArray fromArray=jsonObject.getJSONArray("from");
						if(toArray.length()>0){
							for(int i=0;i<toArray.length();i++){
								JSONObject toObject=toArray.getJSONObject(i);
								String memberId=toObject.getString("mobile");
								String groupId=toObject.getString("group_id");
								String groupName=toObject.getString("group_name");
								String memberName=toObject.getString("name");
								String groupMsg="You have invited "+memberName+" to be a part of '"+groupName+"' group";
								sentRows.add(new RowItem(groupId, groupName,groupMsg, memberId, memberName));
							}
						}
						if(fromArray.length()>0) {
							for (int j = 0; j < fromArray.length(); j++) {
								JSONObject fromObject=fromArray.getJSONObject(j);
								String fromId=fromObject.getString("mobile");
								String fromGroupId=fromObject.getString("group_id");
								String fromGroupName=fromObject.getString("group_name");
								String fromName=fromObject.getString("name");
								String fromMsg=fromName+" has invited you to be a part of '"+fromGroupName+"' group";
								receivedRows.add(new RowItem(fromGroupId,fromGroupName,fromMsg,fromId,fromName));

							}
						}


				}else if(res==102){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String msg=UtilData.getNameFromStringFile(requestContext,R.string.invitation_error);
							InvitationSentFragment.reqSentFriendMessage(msg);
							InvitationReceivedFragment.reqReceivedFriendMessage(msg);
							Toast.makeText(getApplicationContext(), UtilData.getNameFromStringFile(requestContext,R.string.invitation_error),
									Toast.LENGTH_LONG).show();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(requestContext,"Internal Error",Toast.LENGTH_SHORT).show();
						}
					});
				}

			}catch(Exception e){
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg=UtilData.getNameFromStringFile(requestContext,R.string.invitation_error1);
						InvitationSentFragment.reqSentFriendMessage(msg);
						InvitationReceivedFragment.reqReceivedFriendMessage(msg);
						Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
					}
				});
			}finally{
				// Closes the client's connections on every path, success or failure.
				httpClient.getConnectionManager().shutdown();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces rather than appends, so running two loads back to back cannot
						// duplicate rows.
						InvitationSentFragment.reqSentRowItems.clear();
						InvitationSentFragment.reqSentRowItems.addAll(sentRows);
						InvitationReceivedFragment.reqReceiveRowItems.clear();
						InvitationReceivedFragment.reqReceiveRowItems.addAll(receivedRows);
					}
				});
			}
		}

	}
	@Override
	public void onBackPressed(){
		// After a push launch, Back starts MainActivity with the full name and a two-letter tag
		// instead of returning to the previous screen. An empty first or last name makes charAt(0)
		// throw StringIndexOutOfBoundsException.
		if(push){
			push=false;
			Intent intent=new Intent(requestActivity,MainActivity.class);
			intent.putExtra("name",sharedStorage.getFName()+" "+sharedStorage.getLName());
			intent.putExtra("tag",""+sharedStorage.getFName().charAt(0)+sharedStorage.getLName().charAt(0));
			intent.addFlags(805470208);
			startActivity(intent);
			this.finish();
		}else{
			// Without a pending push launch, Back behaves normally.
			super.onBackPressed();
		}
	}

}
