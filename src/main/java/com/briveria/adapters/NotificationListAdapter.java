/*
 * Feeds a ListView of stored notification rows, choosing one of five row layouts from each row's
 * key string and binding that row's fields into it. Each row view is inflated and sized against
 * the screen width only once, kept through a view holder in the view's tag, and given fresh data
 * and click listeners on every getView call. Most row buttons log an analytics event and then open
 * a profile, help, nearby or dialer screen, or start Maps directions. Invitation rows run a
 * connectivity check with a loading dialog and, when it passes, start AcceptInvitation or
 * IgnoreInvitation in the background. On a 200 reply those tasks, on the UI thread, drop the row
 * from the shared list and from the notification database, and accepting also stores the group
 * locally.
 */
package com.briveria.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateNotifications;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.HelpFriend;
import com.briveria.locate.Invitation;
import com.briveria.locate.MainActivity;
import com.briveria.locate.NearbyActivity;
import com.briveria.locate.NotificationListActivity;
import com.briveria.locate.R;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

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
import org.json.JSONObject;

/**
 * Keeps the caller's list itself, not a copy, so rows removed after an accept or ignore also
 * disappear from the caller's list. getCount and getView read rowItem live, so they see each
 * removal once notifyDataSetChanged runs.
 */
public class NotificationListAdapter extends BaseAdapter {

	
	/**
	 * Key values are compared case-sensitively with equals. A row whose key matches none of the
	 * nine constants falls to view type 4 and shows as an empty view.
	 */
	private static final String SOS = "sos";
	private static final String SHARE = "share";
	private static final String INVITE = "gInvite";
	private static final String ACCEPT = "GAccept";
	private static final String CHECKEDIN = "checkin";
	
	/**
	 * Like ACCEPT, these four keys render in the check-in layout, with the group name as the title
	 * and the row's address field as the message.
	 */
	private static final String ADD_PLACE = "addPlace";
	private static final String REMOVE_PLACE = "removePlace";
	private static final String EDIT_PLACE = "editPlace";
	private static final String NAME_EDIT = "gNameEdit";
	
	/**
	 * Used for the inflater, string resource lookups and the blank type-4 view. Starting
	 * activities and showing dialogs go through the static NotificationListActivity.context
	 * instead.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private List<LocateNotifications.LocateNotificationRow> rowItem;
	int[] array = null;
	SharedStorage sharedStorage;
	/**
	 * Read only when a navigate click finds no usable location, as the owner passed to
	 * LocationProviderDialog.
	 */
	MainActivity mainActivity;
	/**
	 * Holds the loading dialog most recently shown by an accept or ignore click. Both task types
	 * dismiss whatever this field holds in onPostExecute, so after two quick clicks only the later
	 * dialog is still referenced.
	 */
	LoadingDialog loadingDialog;
	
	/**
	 * Takes the storage singleton once, so every analytics event and invitation request reads the
	 * current user's name, gender, date of birth and mobile from the same instance.
	 */
	public NotificationListAdapter(Context context,
			List<LocateNotifications.LocateNotificationRow> rowItem,MainActivity mainActivity) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.rowItem = rowItem;
		this.mainActivity=mainActivity;
		sharedStorage=SharedStorage.getInstance(mContext);	
					
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, 0 to 4. ListView sizes its
	 * recycle bins from this count, and a type value at or above it would be out of range.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	// 0: group/place/check-in notices, 1: shared location, 2: SOS, 3: group invitation, 4: unknown
	@Override
	public int getItemViewType(int position) {			
		// Tests the key in order: the six group, place and check-in keys give 0, then the share,
		// SOS and invitation keys give 1, 2 and 3. For example, "GAccept" gives 0, but "gaccept"
		// matches nothing and gives 4. A null key throws NullPointerException here before any view
		// is built.
		return rowItem.get(position).getKey().equals(NAME_EDIT)
				|| rowItem.get(position).getKey().equals(ACCEPT)
				|| rowItem.get(position).getKey().equals(CHECKEDIN) 				
				|| rowItem.get(position).getKey().equals(ADD_PLACE)
				|| rowItem.get(position).getKey().equals(EDIT_PLACE)
				|| rowItem.get(position).getKey().equals(REMOVE_PLACE) ? 0
				: rowItem.get(position).getKey().equals(SHARE) ? 1 : rowItem
						.get(position).getKey().equals(SOS) ? 2 : rowItem.get(position).getKey().equals(INVITE) ? 3 : 4;
	}

	@Override
	public int getCount() {
		// Drops as soon as removeRowById removes a row, so notifyDataSetChanged must follow any
		// removal before the list asks for positions again.
		return rowItem.size();
	}

	/**
	 * Returns the boxed position rather than the notification row. Code that needs the row reads
	 * rowItem directly, as getView does.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each case reuses convertView when one is given. ListView only hands back a view that was
	 * built for the same view type, which is why casting its tag to that case's holder holds.
	 * Otherwise the case inflates, sizes and tags a fresh row. Text and listeners are set after
	 * that on every call, so a recycled row never keeps an earlier row's content or click target.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// One-slot holder that each case fills with the row it built or reused; it is returned at
		// the end.
		View[] view = new View[1];
		View checkInRow=null;
		View sosRow=null;
		View sharedLocationRow=null;
		View invitationRow=null;

		switch (getItemViewType(position)) {
		
		case 0:
			CheckInViewHolder checkInviewHolder = null;

			checkInRow = convertView;

			if (checkInRow == null) {
				// Inflated with no parent, so the root gets no layout params from a parent. The
				// child views still carry params from their own parents in the layout file, and
				// the casts below rely on those.
				checkInRow = inflater.inflate(R.layout.check_in_item, null);
				checkInviewHolder = new CheckInViewHolder();
				

				checkInviewHolder.checkInMain = (RelativeLayout) checkInRow
						.findViewById(R.id.checkInMain);

				checkInviewHolder.checkInIconLayout = (RelativeLayout) checkInRow
				.findViewById(R.id.checkInIconLayout);				

				checkInviewHolder.checkInIcon = (ImageView) checkInRow
						.findViewById(R.id.checkInIcon);				
				checkInviewHolder.checkedInTextView = (TextView) checkInRow
						.findViewById(R.id.checkedInUserName);

				checkInviewHolder.checkedInMsg = (TextView) checkInRow
						.findViewById(R.id.checkedInMsg);
				
				
				// The cast requires checkInMain's parent in check_in_item to be a FrameLayout;
				// changing that parent in the layout makes this line throw ClassCastException. The
				// width is set only at inflation, and recycled rows keep it.
				FrameLayout.LayoutParams checkInMainParams = (FrameLayout.LayoutParams) checkInviewHolder.checkInMain.getLayoutParams();
				checkInMainParams.width=UtilData.getPercent(UtilData.screenWith, 92);
				
				checkInviewHolder.checkInMain.setLayoutParams(checkInMainParams);
				
				// The icon frame is made square: width and height both come from the same 12 value
				// against UtilData.screenWith.
				LinearLayout.LayoutParams checkInIconLayoutParams=(android.widget.LinearLayout.LayoutParams) checkInviewHolder.checkInIconLayout.getLayoutParams();
				checkInIconLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 12);
				checkInIconLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 12);
				
				checkInviewHolder.checkInIconLayout.setLayoutParams(checkInIconLayoutParams);
				

				
				// The icon inside its frame is also square, using 7 in place of 12.
				RelativeLayout.LayoutParams checkInIconParams=(RelativeLayout.LayoutParams) checkInviewHolder.checkInIcon.getLayoutParams();
				checkInIconParams.width = UtilData.getPercent(UtilData.screenWith, 7);
				checkInIconParams.height = UtilData.getPercent(UtilData.screenWith, 7);
				checkInviewHolder.checkInIcon.setLayoutParams(checkInIconParams);
				
				 

				// Storing the holder in the tag lets the else branch recover every child view
				// without another findViewById.
				checkInRow.setTag(checkInviewHolder);

			} else {
				checkInviewHolder = (CheckInViewHolder) checkInRow.getTag();
			}
			
			
			
			
			
			
			

			// Fetched after the inflate-or-reuse step, so new and recycled rows are bound the same
			// way.
			final LocateNotifications.LocateNotificationRow locateNotificationRow = rowItem.get(position);

			// Each of the six type-0 keys has a branch, so the title, message and icon are always
			// overwritten. A key newly routed to type 0 without its own branch would leave a
			// recycled row showing the previous row's content.
			if (locateNotificationRow.getKey().equals(CHECKEDIN)) {

				checkInviewHolder.checkedInTextView.setText(locateNotificationRow
						.getGroup_name());
				
				// Only check-ins compose their message: the friend name, fixed text, a blank line,
				// then the address. For example, friend "Sam" at "Park Road" shows "Sam checked-in
				// here." above "Park Road".
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getFriend_name() + " checked-in here.\n\n" + locateNotificationRow.getAddress() );
				
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.checkin);
				
				
				
			} else if(locateNotificationRow.getKey().equals(NAME_EDIT)){
				
				checkInviewHolder.checkedInTextView.setText(locateNotificationRow.getGroup_name());
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getAddress());
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.group);
				
			} else if(locateNotificationRow.getKey().equals(ACCEPT)){
				
				// Among the type-0 keys, only accepted invitations use the invitationaccepted
				// icon; the place and name-edit keys use the group icon.
				checkInviewHolder.checkedInTextView.setText(locateNotificationRow.getGroup_name());
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getAddress());
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.invitationaccepted);
				
			} else if(locateNotificationRow.getKey().equals(EDIT_PLACE)){
				
				checkInviewHolder.checkedInTextView.setText(locateNotificationRow.getGroup_name());
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getAddress());
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.group);
				
			} else if(locateNotificationRow.getKey().equals(REMOVE_PLACE)){
				
				checkInviewHolder.checkedInTextView.setText(locateNotificationRow.getGroup_name());
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getAddress());
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.group);
				
			} else if(locateNotificationRow.getKey().equals(ADD_PLACE)){
				
				checkInviewHolder.checkedInTextView.setText(locateNotificationRow.getGroup_name());
				checkInviewHolder.checkedInMsg.setText(locateNotificationRow.getAddress());
				checkInviewHolder.checkInIcon.setBackgroundResource(R.drawable.group);
				
			}

			view[0] = checkInRow;
			
			break;

		case 1:
			SharedLocationViewHolder sharedLocationviewHolder = null;

			sharedLocationRow = convertView;

			if (sharedLocationRow == null) {
				sharedLocationRow = inflater.inflate(
						R.layout.shared_location_notification, null);
				sharedLocationviewHolder = new SharedLocationViewHolder();
				

				sharedLocationviewHolder.sharedLocationMain = (RelativeLayout) sharedLocationRow
						.findViewById(R.id.sharedLocationMain);

				sharedLocationviewHolder.SharedLocationIconLayout = (RelativeLayout) sharedLocationRow
				.findViewById(R.id.SharedLocationIconLayout);

				sharedLocationviewHolder.SharedLocationIcon = (ImageView) sharedLocationRow
						.findViewById(R.id.SharedLocationIcon);				
				sharedLocationviewHolder.SharedLocationTextView = (TextView) sharedLocationRow
						.findViewById(R.id.SharedLocationTextView);

				sharedLocationviewHolder.SharedLocationMsg = (TextView) sharedLocationRow
						.findViewById(R.id.shareLocationText);


				sharedLocationviewHolder.locationViewbtn = (RelativeLayout) sharedLocationRow
						.findViewById(R.id.locationViewbtn);

				sharedLocationviewHolder.locationViewIcon = (ImageView) sharedLocationRow
						.findViewById(R.id.locationViewIcon);

				sharedLocationviewHolder.locationViewText = (TextView) sharedLocationRow
						.findViewById(R.id.locationViewText);
				
				
				FrameLayout.LayoutParams sharedLocationMainParams = (FrameLayout.LayoutParams) sharedLocationviewHolder.sharedLocationMain.getLayoutParams();
				sharedLocationMainParams.width=UtilData.getPercent(UtilData.screenWith, 92);
				
				sharedLocationviewHolder.sharedLocationMain.setLayoutParams(sharedLocationMainParams);
				
				LinearLayout.LayoutParams sharedLocationIconLayoutParams=(android.widget.LinearLayout.LayoutParams) sharedLocationviewHolder.SharedLocationIconLayout.getLayoutParams();
				sharedLocationIconLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 12);
				sharedLocationIconLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 12);
				
				sharedLocationviewHolder.SharedLocationIconLayout.setLayoutParams(sharedLocationIconLayoutParams);
				
				

				
				RelativeLayout.LayoutParams sharedLocationIconParams=(RelativeLayout.LayoutParams) sharedLocationviewHolder.SharedLocationIcon.getLayoutParams();
				sharedLocationIconParams.width = UtilData.getPercent(UtilData.screenWith, 7);
				sharedLocationIconParams.height = UtilData.getPercent(UtilData.screenWith, 7);
				sharedLocationviewHolder.SharedLocationIcon.setLayoutParams(sharedLocationIconParams);
								
				
				// The view button spans the 92 width minus the 4 value. Its bottom margin is half
				// of the 4 value by integer division, so a value of 15 gives 7.
				RelativeLayout.LayoutParams locationViewBtnParams=(RelativeLayout.LayoutParams) sharedLocationviewHolder.locationViewbtn.getLayoutParams();
				locationViewBtnParams.width=UtilData.getPercent(UtilData.screenWith, 92)-UtilData.getPercent(UtilData.screenWith, 4);
				// The height is the shared UtilData.COMMONBUTTONHEIGHT, not a share of the screen
				// width.
				locationViewBtnParams.height=UtilData.COMMONBUTTONHEIGHT;
				locationViewBtnParams.bottomMargin=(UtilData.getPercent(UtilData.screenWith, 4)/2);
				sharedLocationviewHolder.locationViewbtn.setLayoutParams(locationViewBtnParams);
				
				
				RelativeLayout.LayoutParams locationViewIconParams=(RelativeLayout.LayoutParams) sharedLocationviewHolder.locationViewIcon.getLayoutParams();
				locationViewIconParams.width=UtilData.getPercent(UtilData.screenWith, 6);
				locationViewIconParams.height=UtilData.getPercent(UtilData.screenWith, 6);
				sharedLocationviewHolder.locationViewIcon.setLayoutParams(locationViewIconParams);
				
				
				

				sharedLocationRow.setTag(sharedLocationviewHolder);
			} else {
				sharedLocationviewHolder = (SharedLocationViewHolder) sharedLocationRow.getTag();
			}
			
			
			
			
			
			
			

			final LocateNotifications.LocateNotificationRow locateNotificationRow1 = rowItem.get(position);

			// Only the friend name is bound to the row's views. The listener below reads the id
			// and name again through the captured final row reference.
			sharedLocationviewHolder.SharedLocationTextView.setText(locateNotificationRow1.getFriend_name());
			
						
			// A new listener is attached on every bind, so the captured locateNotificationRow1
			// always matches the row this recycled view now shows.
			sharedLocationviewHolder.locationViewbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Analytics parameters are the current user's name, gender and date of birth
					// from SharedStorage, plus the friend id. The SOS call, nearby and view
					// buttons build the same four keys, and both invitation tasks add a group id.
					Map<String, String> articleParams = new HashMap<String, String>();
					 
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("User_Gender", sharedStorage.getGender());
					articleParams.put("User_DOB", sharedStorage.getDOB());
					articleParams.put("F_ID", locateNotificationRow1.getFriend_id());
					
					FlurryAgent.logEvent("SHARE_VIEW", articleParams);
					
					String fName = locateNotificationRow1.getFriend_name();
					// Starts from the static NotificationListActivity.context, which must still be
					// set when the click happens.
					Intent intentToSend = new Intent(NotificationListActivity.context, FriendsProfile_new.class);

					intentToSend.putExtra("name", locateNotificationRow1.getFriend_name());
					// The friend id is sent under "mobile"; the SOS call button dials the same
					// value.
					intentToSend.putExtra("mobile", locateNotificationRow1.getFriend_id());

					// initials of first and last name, or the first two letters of a single name
					String name;
					// For example, "Ann Marie Lee" gives "AL", "Sam" gives "Sa" and "S" gives "S".
					// Leading and trailing spaces are ignored.
					String tagName = fName.trim();
					// After trim, a name that contains a space has a non-empty first and last
					// word, so both charAt(0) calls are in range. An empty name gives an empty
					// tag.
					if (tagName.contains(" ")) {
						name = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1).charAt(0);
					} else {
						name = tagName.substring(0, Math.min(2, tagName.length()));
					}

					intentToSend.putExtra("tag", name);
					// REORDER_TO_FRONT brings an existing FriendsProfile_new instance in the task
					// to the front instead of stacking a new one. That instance then receives
					// these extras through onNewIntent.
					intentToSend.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					NotificationListActivity.context.startActivity(intentToSend);
				}
			});
			

			view[0] = sharedLocationRow;

			break;

		case 2:
			SosViewHolder sosViewHolder = null;

			sosRow = convertView;

			if (sosRow == null) {
				sosRow = inflater.inflate(R.layout.sos_notification, null);
				sosViewHolder = new SosViewHolder();

				sosViewHolder.sosMain = (RelativeLayout) sosRow.findViewById(R.id.sosMain);

				sosViewHolder.sosIconLayout = (RelativeLayout) sosRow.findViewById(R.id.sosIconLayout);

				sosViewHolder.sosIcon = (ImageView) sosRow.findViewById(R.id.sosIcon);

				sosViewHolder.sosTextView = (TextView) sosRow.findViewById(R.id.sosTextView);
				
				sosViewHolder.sosMsg = (TextView) sosRow.findViewById(R.id.sosNotificationMsg);

				sosViewHolder.callBtn = (LinearLayout) sosRow.findViewById(R.id.callBtn);
				sosViewHolder.navigateBtn = (LinearLayout) sosRow.findViewById(R.id.navigateBtn);
				sosViewHolder.nearbyBtn = (LinearLayout) sosRow.findViewById(R.id.nearbyBtn);
				sosViewHolder.viewBtn = (LinearLayout) sosRow.findViewById(R.id.viewBtn);
				
				sosViewHolder.call= (ImageView) sosRow.findViewById(R.id.callIcon);
				sosViewHolder.navigate= (ImageView) sosRow.findViewById(R.id.navigateIcon);
				sosViewHolder.nearby= (ImageView) sosRow.findViewById(R.id.nearbyIcon);
				sosViewHolder.view= (ImageView) sosRow.findViewById(R.id.viewIcon);
				
				
				// Uses the same width rule as the other layouts; each of the four action buttons
				// below takes a quarter of this width.
				FrameLayout.LayoutParams sosMainParams = (FrameLayout.LayoutParams) sosViewHolder.sosMain.getLayoutParams();
				sosMainParams.width=UtilData.getPercent(UtilData.screenWith, 92);
				
				sosViewHolder.sosMain.setLayoutParams(sosMainParams);
				
				LinearLayout.LayoutParams sosIconLayoutParams=(android.widget.LinearLayout.LayoutParams) sosViewHolder.sosIconLayout.getLayoutParams();
				sosIconLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 12);
				sosIconLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 12);
				
				sosViewHolder.sosIconLayout.setLayoutParams(sosIconLayoutParams);
				
				

				
				RelativeLayout.LayoutParams sosIconParams=(RelativeLayout.LayoutParams) sosViewHolder.sosIcon.getLayoutParams();
				sosIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				sosIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				sosViewHolder.sosIcon.setLayoutParams(sosIconParams);
				
				 
				RelativeLayout.LayoutParams callBtnParams=(RelativeLayout.LayoutParams) sosViewHolder.callBtn.getLayoutParams();
				// Integer division gives all four buttons the same width and drops any remainder.
				// For example, 331 gives 82 per button and leaves 3 pixels unused.
				callBtnParams.width=UtilData.getPercent(UtilData.screenWith, 92)/4;
				sosViewHolder.callBtn.setLayoutParams(callBtnParams);
				
				
				RelativeLayout.LayoutParams nearbyBtnParams=(RelativeLayout.LayoutParams) sosViewHolder.nearbyBtn.getLayoutParams();
				nearbyBtnParams.width=UtilData.getPercent(UtilData.screenWith, 92)/4;
				sosViewHolder.nearbyBtn.setLayoutParams(nearbyBtnParams);
				
				
				RelativeLayout.LayoutParams navigateBtnParams=(RelativeLayout.LayoutParams) sosViewHolder.navigateBtn.getLayoutParams();
				navigateBtnParams.width=UtilData.getPercent(UtilData.screenWith, 92)/4;
				sosViewHolder.navigateBtn.setLayoutParams(navigateBtnParams);
				
				
				RelativeLayout.LayoutParams viewBtnParams=(RelativeLayout.LayoutParams) sosViewHolder.viewBtn.getLayoutParams();
				viewBtnParams.width=UtilData.getPercent(UtilData.screenWith, 92)/4;
				sosViewHolder.viewBtn.setLayoutParams(viewBtnParams);

				// The icons sit inside LinearLayout buttons, so their params are LinearLayout
				// ones, unlike the RelativeLayout params of the buttons themselves.
				LinearLayout.LayoutParams callIconParams = (android.widget.LinearLayout.LayoutParams) sosViewHolder.call.getLayoutParams();
				callIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				callIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				sosViewHolder.call.setLayoutParams(callIconParams);
				
				LinearLayout.LayoutParams viewIconParams = (android.widget.LinearLayout.LayoutParams) sosViewHolder.view.getLayoutParams();
				viewIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				viewIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				sosViewHolder.view.setLayoutParams(viewIconParams);
				
				
				LinearLayout.LayoutParams nearbyIconParams = (android.widget.LinearLayout.LayoutParams) sosViewHolder.nearby.getLayoutParams();
				nearbyIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				nearbyIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				sosViewHolder.nearby.setLayoutParams(nearbyIconParams);
				
				
				LinearLayout.LayoutParams navigateIconParams = (android.widget.LinearLayout.LayoutParams) sosViewHolder.navigate.getLayoutParams();
				navigateIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				navigateIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				sosViewHolder.navigate.setLayoutParams(navigateIconParams);

				sosRow.setTag(sosViewHolder);
			} else {
				sosViewHolder = (SosViewHolder) sosRow.getTag();
			}
			
			
			
			
			
			
			

			final LocateNotifications.LocateNotificationRow locateNotificationRow2 = rowItem.get(position);				
				
			// The title is the friend name and the message is the address. The friend id and place
			// location are read only by the button listeners.
			sosViewHolder.sosTextView.setText(locateNotificationRow2.getFriend_name());
			
			sosViewHolder.sosMsg.setText(locateNotificationRow2.getAddress());
			
						
			sosViewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Map<String, String> articleParams = new HashMap<String, String>();
					 
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("User_Gender", sharedStorage.getGender());
					articleParams.put("User_DOB", sharedStorage.getDOB());
					articleParams.put("F_ID", locateNotificationRow2.getFriend_id());
					
					FlurryAgent.logEvent("SOS_CALL", articleParams);
					
					// Dials the friend id as a phone number. ACTION_CALL places the call directly
					// rather than opening the dialer, which Android allows only with the
					// CALL_PHONE permission. The flags start the call screen in a new task and
					// clear anything above an existing instance.
					Uri number = Uri.parse("tel:" + locateNotificationRow2.getFriend_id());
					Intent callIntent = new Intent(Intent.ACTION_CALL, number);
					callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					NotificationListActivity.context.startActivity(callIntent);
				}
			});
			
			// Directions need both a location service and a current fix. When either is missing,
			// the same location-settings dialog is shown from two branches.
			sosViewHolder.navigateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(NotificationListActivity.locationService!=null){
						
						LatLng myLatlng = NotificationListActivity.locationService.getCurrentLocation();
						// Zero in either coordinate counts as no fix, so (0.0, 77.5) goes to the
						// dialog even though its longitude is set.
						if(myLatlng.latitude!=0 && myLatlng.longitude!=0){
							// place location is stored as "lat,lng"
							String placeLocation = locateNotificationRow2.getPlace_location();
							// For "12.5,77.25" the two slices parse to 12.5 and 77.25. A string
							// with no comma makes substring(0, -1) throw
							// StringIndexOutOfBoundsException.
							double dLat = Double.parseDouble(placeLocation.substring(0, placeLocation.indexOf(",")));
							double dLong = Double.parseDouble(placeLocation.substring(placeLocation.indexOf(",")+1, placeLocation.length()));
							
							// Routes from the device's current position to the SOS location
							// through navigate, defined below.
							navigate(myLatlng.latitude, myLatlng.longitude,dLat, dLong);							
						}else{
							// The dialog reads locationServicesEnabled from its arguments; it is
							// passed as false here, as in the branch without a service.
							Bundle args = new Bundle();
							args.putBoolean("locationServicesEnabled", false);
							
							FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
					        
							String heading=UtilData.getNameFromStringFile(mContext,R.string.sos_service_disabled_heading);
							String message=UtilData.getNameFromStringFile(mContext,R.string.sos_service_disabled_message);
					        
					        // setting() is overridden so the dialog's settings action opens the
					        // system location source settings screen.
					        LocationProviderDialog locationProviderDialog=new LocationProviderDialog(mainActivity,heading,message,UtilData.getNameFromStringFile(mContext, R.string.settings_tag)){ 	        	        	
					        	@Override
					        	public void setting(){	        		
					        		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					        		startActivity(intent);
					        	}	
					        };
					        locationProviderDialog.setArguments(args);
					        // Shown through the support FragmentManager of
					        // NotificationListActivity.context, so that context must be a
					        // FragmentActivity or the cast throws.
					        locationProviderDialog.show(fm,"locationProviderDialog");				        
						}
						
					}else{
						
						// Same dialog as above, shown when
						// NotificationListActivity.locationService is null.
						Bundle args = new Bundle();
						args.putBoolean("locationServicesEnabled", false);
						
						FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
				        
						String heading=UtilData.getNameFromStringFile(mContext,R.string.sos_service_disabled_heading);
						String message=UtilData.getNameFromStringFile(mContext,R.string.sos_service_disabled_message);
				        
				        LocationProviderDialog locationProviderDialog=new LocationProviderDialog(mainActivity,heading,message,UtilData.getNameFromStringFile(mContext, R.string.settings_tag)){ 	        	        	
				        	@Override
				        	public void setting(){	        		
				        		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				        		startActivity(intent);
				        	}	
				        };
				        locationProviderDialog.setArguments(args);
				        locationProviderDialog.show(fm,"locationProviderDialog");
					}
				}
				
				
			});
			
			sosViewHolder.nearbyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The SOS place location, not the device's own position, is sent to
					// NearbyActivity under myLat and myLng.
					String location=locateNotificationRow2.getPlace_location();
					String fName=locateNotificationRow2.getFriend_name();
					
					Map<String, String> articleParams = new HashMap<String, String>();
					 
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("User_Gender", sharedStorage.getGender());
					articleParams.put("User_DOB", sharedStorage.getDOB());
					articleParams.put("F_ID", locateNotificationRow2.getFriend_id());
					
					FlurryAgent.logEvent("SOS_NEARBY", articleParams);
					
					Intent it = new Intent(NotificationListActivity.context, NearbyActivity.class);
					
					// Has the same comma requirement as the navigate button's parsing; a location
					// without a comma throws here after SOS_NEARBY is already logged.
					it.putExtra("myLat", Double.parseDouble(location.substring(0, location.indexOf(","))));
					it.putExtra("myLng", Double.parseDouble(location.substring(location.indexOf(",")+1, location.length())));
					// Uses the same tag rule as the shared-location listener. The rule is written
					// out in three listeners, so any change must be made in all three.
					String name;
					String tagName = fName.trim();
					if (tagName.contains(" ")) {
						name = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1).charAt(0);
					} else {
						name = tagName.substring(0, Math.min(2, tagName.length()));
					}
					it.putExtra("tag", name);
					it.putExtra("myName", fName);
					NotificationListActivity.context.startActivity(it);										
				}
			});
			
			// Opens HelpFriend with the SOS row's name, id, address, parsed coordinates and tag;
			// imagePath is passed as an empty string.
			sosViewHolder.viewBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String fName=locateNotificationRow2.getFriend_name();
					
					Map<String, String> articleParams = new HashMap<String, String>();
					 
					articleParams.put("Name", sharedStorage.getName());
					articleParams.put("User_Gender", sharedStorage.getGender());
					articleParams.put("User_DOB", sharedStorage.getDOB());
					articleParams.put("F_ID", locateNotificationRow2.getFriend_id());
					
					FlurryAgent.logEvent("SOS_VIEW", articleParams);
					
					Intent intentToSend = new Intent(NotificationListActivity.context, HelpFriend.class);					
					intentToSend.putExtra("name", fName);
					intentToSend.putExtra("mobile", locateNotificationRow2.getFriend_id());
					intentToSend.putExtra("address", locateNotificationRow2.getAddress());					
				
					String location=locateNotificationRow2.getPlace_location();
					// Parsed after the SOS_VIEW event is logged, so a location without a comma
					// throws only after the event is recorded.
					intentToSend.putExtra("lat", Double.parseDouble(location.substring(0, location.indexOf(","))));
					intentToSend.putExtra("lng", Double.parseDouble(location.substring(location.indexOf(",")+1, location.length())));
					
								
					
					String name;
					String tagName = fName.trim();
					if (tagName.contains(" ")) {
						name = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1).charAt(0);
					} else {
						name = tagName.substring(0, Math.min(2, tagName.length()));
					}

					intentToSend.putExtra("tag", name);
					intentToSend.putExtra("imagePath", "");
					NotificationListActivity.context.startActivity(intentToSend);										
				}
			});
			
			view[0] = sosRow;

			break;
			
		case 3:
			InvitationViewHolder invitationViewHolder = null;

			invitationRow = convertView;

			if (invitationRow == null) {
				invitationRow = inflater.inflate(R.layout.invitation_notification, null);
				invitationViewHolder = new InvitationViewHolder();

				invitationViewHolder.invitaitonMain = (RelativeLayout) invitationRow.findViewById(R.id.invitaitonMain);

				invitationViewHolder.invitationIconLayout = (RelativeLayout) invitationRow.findViewById(R.id.invitationIconLayout);

				invitationViewHolder.invitationIcon = (ImageView) invitationRow.findViewById(R.id.invitationIcon);

				invitationViewHolder.invitationTextView = (TextView) invitationRow.findViewById(R.id.invitationTextView);
				
				invitationViewHolder.invitationMsg = (TextView) invitationRow.findViewById(R.id.invitation_notification_text);

				invitationViewHolder.acceptBtnLayout = (LinearLayout) invitationRow.findViewById(R.id.acceptBtnLayout);
				invitationViewHolder.cancelBtnLayout = (LinearLayout) invitationRow.findViewById(R.id.cancelBtnLayout);
				
				invitationViewHolder.cancelIcon= (ImageView) invitationRow.findViewById(R.id.cancelIcon);
				invitationViewHolder.acceptIcon= (ImageView) invitationRow.findViewById(R.id.acceptIcon);
				
				
				FrameLayout.LayoutParams invitationMainParams = (FrameLayout.LayoutParams) invitationViewHolder.invitaitonMain.getLayoutParams();
				invitationMainParams.width=UtilData.getPercent(UtilData.screenWith, 92);				
				invitationViewHolder.invitaitonMain.setLayoutParams(invitationMainParams);
				
				LinearLayout.LayoutParams invitationIconLayoutParams=(android.widget.LinearLayout.LayoutParams) invitationViewHolder.invitationIconLayout.getLayoutParams();
				invitationIconLayoutParams.width=UtilData.getPercent(UtilData.screenWith, 12);
				invitationIconLayoutParams.height=UtilData.getPercent(UtilData.screenWith, 12);				
				invitationViewHolder.invitationIconLayout.setLayoutParams(invitationIconLayoutParams);				
				
				RelativeLayout.LayoutParams invitationIconParams=(RelativeLayout.LayoutParams) invitationViewHolder.invitationIcon.getLayoutParams();
				invitationIconParams.width = UtilData.getPercent(UtilData.screenWith, 7);
				invitationIconParams.height = UtilData.getPercent(UtilData.screenWith, 7);
				invitationViewHolder.invitationIcon.setLayoutParams(invitationIconParams);
				 
				
				
				// The cancel button gets a right margin and the accept button a left margin, both
				// from the same 4 value.
				RelativeLayout.LayoutParams cancelBtnLayoutParams=(RelativeLayout.LayoutParams) invitationViewHolder.cancelBtnLayout.getLayoutParams();
				cancelBtnLayoutParams.rightMargin = UtilData.getPercent(UtilData.screenWith, 4);
				invitationViewHolder.cancelBtnLayout.setLayoutParams(cancelBtnLayoutParams);
				
				RelativeLayout.LayoutParams acceptBtnLayoutParams=(RelativeLayout.LayoutParams) invitationViewHolder.acceptBtnLayout.getLayoutParams();
				acceptBtnLayoutParams.leftMargin = UtilData.getPercent(UtilData.screenWith, 4);
				invitationViewHolder.acceptBtnLayout.setLayoutParams(acceptBtnLayoutParams);
				
				
				LinearLayout.LayoutParams acceptIconParams = (android.widget.LinearLayout.LayoutParams) invitationViewHolder.acceptIcon.getLayoutParams();
				acceptIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				acceptIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				invitationViewHolder.acceptIcon.setLayoutParams(acceptIconParams);
				
				
				
				LinearLayout.LayoutParams cancelIconParams = (android.widget.LinearLayout.LayoutParams) invitationViewHolder.cancelIcon.getLayoutParams();
				cancelIconParams.width = UtilData.getPercent(UtilData.screenWith, 6);
				cancelIconParams.height = UtilData.getPercent(UtilData.screenWith, 6);
				invitationViewHolder.cancelIcon.setLayoutParams(cancelIconParams);				

				invitationRow.setTag(invitationViewHolder);
			} else {
				invitationViewHolder = (InvitationViewHolder) invitationRow.getTag();
			}
			
			
			
			
			
			
			

			final LocateNotifications.LocateNotificationRow locateNotificationRow3 = rowItem.get(position);				
				
			// Invitation rows show the inviting user's name from getUser_name, where the other row
			// types use the friend name.
			invitationViewHolder.invitationTextView.setText(locateNotificationRow3.getUser_name());
									
			invitationViewHolder.invitationMsg.setText(locateNotificationRow3.getAddress());			
			
			// A connectivity check wraps the request. beforeCheck shows a loading dialog, and
			// afterCheck either starts AcceptInvitation or shows InternetDialog.
			invitationViewHolder.acceptBtnLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InternetConnectionCheck icc = new InternetConnectionCheck(NotificationListActivity.context) {
					
					@Override
					public void beforeCheck() {
						Bundle args = new Bundle();
                        args.putBoolean("showLoading", true);
                        args.putString("headingText", UtilData.getNameFromStringFile(mContext, R.string.please_wait));
                        args.putString("messageText", UtilData.getNameFromStringFile(mContext, R.string.accepting_request));
                        loadingDialog = new LoadingDialog();
                        loadingDialog.setArguments(args);
                        // setCancelable(false) stops back presses and outside touches from closing
                        // the dialog; the task's onPostExecute dismisses it through the
                        // loadingDialog field.
                        loadingDialog.setCancelable(false);
                        FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
                        loadingDialog.show(fm, "loadingDialog");						
					}
					
					@Override
					public void afterCheck(Boolean isSuccess) {
						if(isSuccess){
							// Arguments follow the AcceptInvitation constructor order: user
							// mobile, inviting user id as fMobile, group id, row id, then group
							// name. THREAD_POOL_EXECUTOR runs the task in parallel instead of
							// queueing it behind other AsyncTasks on the default serial executor.
							new AcceptInvitation(sharedStorage.getMobileNumber(),locateNotificationRow3.getUser_id(),locateNotificationRow3.getGroup_id(),locateNotificationRow3.getID(),locateNotificationRow3.getGroup_name()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							InternetDialog internetDialog=new InternetDialog();
				        	FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
				        	internetDialog.show(fm, "internetDialog");
						
						}
					}
				};

				icc.execute();


				}
			});
			
			// Mirrors the accept flow, using the ignoring_request message and IgnoreInvitation,
			// which takes no group name.
			invitationViewHolder.cancelBtnLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					InternetConnectionCheck icc = new InternetConnectionCheck(NotificationListActivity.context) {
						
						@Override
						public void beforeCheck() {
					
							Bundle args = new Bundle();
					        args.putBoolean("showLoading", true);
					        args.putString("headingText", UtilData.getNameFromStringFile(mContext, R.string.please_wait));
					        args.putString("messageText", UtilData.getNameFromStringFile(mContext, R.string.ignoring_request));
					        loadingDialog = new LoadingDialog();
					        loadingDialog.setArguments(args);
					        loadingDialog.setCancelable(false);
					        FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
					        loadingDialog.show(fm, "loadingDialog");						
						}
					
						@Override
						public void afterCheck(Boolean isSuccess) {
							if(isSuccess){
							new IgnoreInvitation(sharedStorage.getMobileNumber(),locateNotificationRow3.getUser_id(),locateNotificationRow3.getGroup_id(),locateNotificationRow3.getID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}else{
								InternetDialog internetDialog=new InternetDialog();
					        	FragmentManager fm = ((FragmentActivity)NotificationListActivity.context).getSupportFragmentManager();
					        	internetDialog.show(fm, "internetDialog");
							
							}
						}
					};

					icc.execute();


				}
			});			

			view[0] = invitationRow;

			break;

		default:
			// Type-4 rows reuse any recycled view or get a plain empty View, so rows with unknown
			// keys take up a position without content.
			view[0] = convertView != null ? convertView : new View(mContext);
			break;
		}
		return view[0];
	}
	
	/**
	 * Child views of a type-0 row, looked up once at inflation and recovered later through the
	 * row's tag.
	 */
	class CheckInViewHolder {
		RelativeLayout checkInMain;
		RelativeLayout checkInIconLayout;
		ImageView checkInIcon;
		
		TextView checkedInTextView, checkedInMsg;
	}

	/**
	 * Child views of a shared-location row, including the button that opens the friend's profile.
	 */
	class SharedLocationViewHolder {
		RelativeLayout sharedLocationMain;
		RelativeLayout SharedLocationIconLayout;
		ImageView SharedLocationIcon;
		
		TextView SharedLocationTextView, SharedLocationMsg;
		
		RelativeLayout locationViewbtn;
		ImageView locationViewIcon;
		TextView locationViewText;
	}
	
	/**
	 * Child views of an SOS row: four action buttons, each a quarter of the row width, and their
	 * icons.
	 */
	class SosViewHolder {
		RelativeLayout sosMain;
		RelativeLayout sosIconLayout;
		ImageView sosIcon;
		
		TextView sosTextView, sosMsg;
		
		LinearLayout callBtn,navigateBtn,nearbyBtn,viewBtn;
		
		ImageView call,navigate,nearby,view;
	}

	/**
	 * Child views of an invitation row, with its accept and cancel buttons.
	 */
	class InvitationViewHolder {
		RelativeLayout invitaitonMain;
		RelativeLayout invitationIconLayout;
		ImageView invitationIcon;
		
		ImageView cancelIcon,acceptIcon;
		
		TextView invitationTextView, invitationMsg;
		
		LinearLayout acceptBtnLayout,cancelBtnLayout;
	}
	
	/**
	 * Sends the accept request for one invitation on a worker thread and applies the result on the
	 * UI thread. onPreExecute logs analytics, doInBackground makes the HTTP call, and
	 * onPostExecute dismisses the loading dialog. As an inner class it uses the adapter's
	 * sharedStorage, loadingDialog, rowItem and notifyDataSetChanged.
	 */
	public class AcceptInvitation extends AsyncTask<Void, Void, Void> {

		String uMobile = "";
		String fMobile = "";
		String group_id = "";
		String group_name = "";
		String row_id = "";

		/**
		 * Parameter order differs from the field order: row_id comes fourth and group_name last.
		 * Since every argument is a String, a caller that swaps them still compiles.
		 */
		public AcceptInvitation(String uMobile, String fMobile, String group_id, String row_id, String group_name) {

			this.uMobile = uMobile;
			this.fMobile = fMobile;
			this.group_id = group_id;
			this.group_name = group_name;
			this.row_id = row_id;

		}

		/**
		 * Runs after doInBackground returns. Because AcceptInvitationMethod catches its own
		 * exceptions, this also happens after a failed request, so the dialog is dismissed on
		 * failure too.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

		}

		/**
		 * Runs on the UI thread before the request, so INVITATION_ACCEPT_FNOTI is logged whatever
		 * the server answers.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Map<String, String> articleParams = new HashMap<String, String>();
			 
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("Group_Id", group_id);
			articleParams.put("F_ID", fMobile);
			
			
	        FlurryAgent.logEvent("INVITATION_ACCEPT_FNOTI", articleParams);

		}

		/**
		 * Runs on a worker thread. Its only work is AcceptInvitationMethod, and returning null
		 * lets onPostExecute run.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			AcceptInvitationMethod();

			return null;

		}

		/**
		 * Builds the request URL from the server base, the three ids and the local time, then
		 * reads the JSON reply. Every exception is printed and swallowed, so the task always
		 * finishes normally.
		 */
		public void AcceptInvitationMethod() {
			Calendar c = Calendar.getInstance();

			// The pattern gives two-digit month and day, four-digit year, an unpadded hour from 1
			// to 12, minutes and the AM/PM marker. With no locale given, the marker follows the
			// device's default locale. time is final because the Runnable below captures it.
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
			final String time = df.format(c.getTime());

			// appendQueryParameter encodes each value, so ids containing spaces or plus signs
			// reach the server intact.
			String URL = Uri.parse(SharedData.SERVER_LINK + "AcceptGroupInvitation.php?")
					.buildUpon().appendQueryParameter("uMobile", uMobile)
					.appendQueryParameter("fMobile", fMobile)
					.appendQueryParameter("group_id", group_id)
					.appendQueryParameter("t", time).build().toString();

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();

				String response = EntityUtils.toString(responseEntity);
				// The body must be a JSON array whose first object holds an integer "response".
				// Anything else throws JSONException and ends in the catch with no toast.
				JSONArray responseArray = new JSONArray(response);
				JSONObject responseObject = responseArray.getJSONObject(0);

				int res = responseObject.getInt("response");

				// A 200 reply applies the acceptance locally. 102, 103 and 104 only show the
				// accept_success string, and any other code shows internal_error.
				if (res == 200) {

					// Set on the worker thread before the UI updates are posted.
					Invitation.isRefresh = true;

					// List, adapter and toast work must run on the main thread, so it is posted
					// through runOnUiThread on the static NotificationListActivity.activity.
					NotificationListActivity.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(NotificationListActivity.context,
									"You joined group successfully", Toast.LENGTH_SHORT).show();
							// The row is found by its id, wherever it now stands.
							// notifyDataSetChanged then rebinds the rows with their new positions
							// and listeners.
							removeRowById(row_id);
							notifyDataSetChanged();
							LocateNotifications locateNotifications = new LocateNotifications(
									NotificationListActivity.context);
							// Each database step has its own try, so an SQLException while
							// deleting the notification still lets the group and chat rows be
							// written.
							try {
								locateNotifications.open();
								locateNotifications.deleteRow(row_id);
								locateNotifications.close();

							} catch (SQLException e1) {
								e1.printStackTrace();
							}

							LocateChatGroup locateChatGroup = new LocateChatGroup(
									NotificationListActivity.context);

							try {
								locateChatGroup.open();
								// The local group row stores the group id, group name, inviting
								// user and the request's time.
								locateChatGroup.createRow(new LocateChatGroup.LocateChatGroupRow(
										group_id, group_name, fMobile, time));
								locateChatGroup.close();

							} catch (SQLException e) {
								e.printStackTrace();
							}

							LocateGroupChat locateGroupChat = new LocateGroupChat(
									NotificationListActivity.context);

							try {
								locateGroupChat.open();
								// Seeds the group chat with a "You joined group" line from the
								// user, stamped with the same time sent to the server.
								locateGroupChat.createRow(new LocateGroupChat.LocateGroupChatRow(
										group_id, uMobile,
										"You joined group", time));
								locateGroupChat.close();

							} catch (SQLException e) {
								e.printStackTrace();
							}
							// Fetches the user's groups from the server after the local rows are
							// written.
							UtilData.downloadGroups(NotificationListActivity.context, uMobile);


							// Skipped when MainActivity has no spinner adapter yet; otherwise the
							// new group is added and the spinner refreshed.
							if (MainActivity.spinnerAdapter != null) {
								MainActivity.spinnerAdapter.add(new RowItem(group_id,group_name));
								MainActivity.spinnerAdapter.notifyDataSetChanged();
							}
						}
					});

				} else if (res == 102 || res == 103|| res == 104) {
					NotificationListActivity.activity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											NotificationListActivity.context,
											UtilData.getNameFromStringFile(mContext, R.string.accept_success),
											Toast.LENGTH_SHORT).show();

								}
							});
				} else {
					NotificationListActivity.activity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											NotificationListActivity.context,
											UtilData.getNameFromStringFile(mContext, R.string.internal_error),
											Toast.LENGTH_SHORT).show();

								}
							});
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on success and failure alike and releases the client's connections.
				httpClient.getConnectionManager().shutdown();
			}

		}

	}
	
	/**
	 * Follows the same flow as AcceptInvitation, against IgnoreGroupInvitation.php. On 200 it only
	 * removes the notification from the list and the database, with no group or chat rows.
	 */
	public class IgnoreInvitation extends AsyncTask<Void, Void, Void> {

		String uMobile = "";
		String fMobile = "";
		String group_id = "";
		String row_id = "";

		/**
		 * Takes no group name; the fourth argument is the notification row id.
		 */
		public IgnoreInvitation(String uMobile, String fMobile, String group_id, String row_id) {

			this.uMobile = uMobile;
			this.fMobile = fMobile;
			this.group_id = group_id;
			this.row_id = row_id;

		}

		/**
		 * Dismisses whatever dialog loadingDialog holds, after both successful and failed
		 * requests.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Map<String, String> articleParams = new HashMap<String, String>();
			 
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("Group_Id", group_id);
			articleParams.put("F_ID", fMobile);
			
			
	        FlurryAgent.logEvent("INVITATION_IGNORE_FNOTI", articleParams);

		}

		@Override
		protected Void doInBackground(Void... params) {

			IgnoreInvitationMethod();

			return null;

		}

		public void IgnoreInvitationMethod() {
			Calendar c = Calendar.getInstance();

			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
			// Not final here because no Runnable captures it.
			String time = df.format(c.getTime());

			String URL = Uri.parse(SharedData.SERVER_LINK + "IgnoreGroupInvitation.php?")
					.buildUpon().appendQueryParameter("uMobile", uMobile)
					.appendQueryParameter("fMobile", fMobile)
					.appendQueryParameter("group_id", group_id)
					.appendQueryParameter("t", time).build().toString();

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();

				String response = EntityUtils.toString(responseEntity);
				JSONArray responseArray = new JSONArray(response);
				JSONObject responseObject = responseArray.getJSONObject(0);

				int res = responseObject.getInt("response");

				// Code handling matches the accept task, with the ignore_success and ignore_error
				// strings in place of the accept ones.
				if (res == 200) {

					Invitation.isRefresh = true;

					NotificationListActivity.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									NotificationListActivity.context,
									UtilData.getNameFromStringFile(mContext, R.string.ignore_success),
									Toast.LENGTH_SHORT).show();
							// Same removal, refresh and database delete as the accept path, in the
							// same order.
							removeRowById(row_id);
							notifyDataSetChanged();
							LocateNotifications locateNotifications = new LocateNotifications(
									NotificationListActivity.context);
							try {
								locateNotifications.open();
								locateNotifications.deleteRow(row_id);
								locateNotifications.close();

							} catch (SQLException e1) {
								e1.printStackTrace();
							}
							
						}
					});

				} else if (res == 102 || res == 103|| res == 104) {
					NotificationListActivity.activity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											NotificationListActivity.context,
											UtilData.getNameFromStringFile(mContext, R.string.ignore_error),
											Toast.LENGTH_SHORT).show();

								}
							});
				} else {
					NotificationListActivity.activity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											NotificationListActivity.context,
											UtilData.getNameFromStringFile(mContext, R.string.internal_error),
											Toast.LENGTH_SHORT).show();

								}
							});
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}

	}
	
	/**
	 * Linear scan comparing ids with equals. Only the first match is removed, a missing id leaves
	 * the list unchanged, and a null rowId throws NullPointerException. Callers run it on the UI
	 * thread and follow it with notifyDataSetChanged, as both tasks do.
	 */
	private void removeRowById(String rowId) {
		for (int i = 0; i < rowItem.size(); i++) {
			if (rowId.equals(rowItem.get(i).getID())) {
				rowItem.remove(i);
				return;
			}
		}
	}
	
	// opens Google Maps directions, falling back to any app that handles the maps URL
	public void navigate(double sLat,double sLong, double dLat ,double dLong){
		// Locale.ENGLISH keeps a dot as the decimal separator. Under a locale that writes
		// 12,500000, the extra commas would clash with the comma separating latitude and
		// longitude. %f prints six decimals, so 12.5 becomes 12.500000.
		String URL = String.format(Locale.ENGLISH,"http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", sLat, sLong, dLat, dLong);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URL));
		// Setting the class name restricts the intent to the Google Maps app's activity. If that
		// app isn't installed, startActivityForResult throws ActivityNotFoundException, and the
		// catch retries without the restriction.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");		
		try {
	        NotificationListActivity.activity.startActivityForResult(intent,10010);
	    } catch (ActivityNotFoundException innerEx) {
	    	try{
	    		// Any app that handles the maps URL, such as a browser, may take this intent; if
	    		// none does, a toast asks the user to install a maps app.
	    		Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URL));
	    		NotificationListActivity.activity.startActivityForResult(unrestrictedIntent,10010);
	    	}catch (ActivityNotFoundException inerInnerEx){
	    		 Toast.makeText(NotificationListActivity.context, "Please install a maps application", Toast.LENGTH_LONG).show();
	    	}	        
	    }	
	}
	
}
