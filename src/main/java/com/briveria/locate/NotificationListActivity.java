/*
 * Lists stored notifications, read from LocateNotifications as JSON, through
 * NotificationListAdapter, and resets the badge count when created. While resumed it binds
 * LocationService and keeps the service, this context and this activity in static fields for the
 * adapter; onPause unbinds. Rows are built once in onCreate, so the list isn't reloaded on resume.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.briveria.adapters.NotificationListAdapter;
import com.briveria.database.LocateNotifications;
import com.briveria.database.LocateNotifications.LocateNotificationRow;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications list: the stored notifications, newest first, each with its actions in
 * NotificationListAdapter. Opening it clears the badge count. The adapter reaches this screen and
 * the bound LocationService through the statics.
 */
public class NotificationListActivity extends ActionBarActivity {

	/**
	 * These statics are overwritten by each new instance in onCreate.
	 */
	public static Context context;
	public static Activity activity;
	public static LocationService locationService;
	ListView notificationList;
	SharedStorage sharedStorage;
	/**
	 * Set from bindService's result and again on connect; it guards the unbind in onPause.
	 */
	boolean isActivityBounded = false;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			LocationService.MyBinder b = (LocationService.MyBinder) binder;
			locationService = b.getService();
			isActivityBounded = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			// locationService is null while disconnected, so users of it must check for null.
			locationService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notif_activity_list);
		setTitle(R.string.notif_title);
		context = this;
		activity = this;
		UtilData.initData(activity);
		sharedStorage = SharedStorage.getInstance(context);
		sharedStorage.setIsNotificationCount(0);
		notificationList = (ListView) findViewById(R.id.notif_list);
		// The empty view shows whenever getNotifications returns no rows.
		notificationList.setEmptyView(findViewById(R.id.notif_empty));
		notificationList.setAdapter(new NotificationListAdapter(context, getNotifications(), new MainActivity()));
	}

	// the rows of LocateNotifications.getData, newest first, keeping _id for deleteRow
	private List<LocateNotificationRow> getNotifications() {
		List<LocateNotificationRow> rows = new ArrayList<LocateNotificationRow>();
		LocateNotifications locateNotifications = new LocateNotifications(context);
		try {
			locateNotifications.open();
			JSONArray notifications = new JSONArray(locateNotifications.getData());
			locateNotifications.close();
			for (int i = 0; i < notifications.length(); i++) {
				JSONObject n = notifications.getJSONObject(i);
				// optString gives "" for any missing key, and the fifteenth argument is always "".
				rows.add(new LocateNotificationRow(n.optString("id"), n.optString("group_id"), n.optString("group_name"),
						n.optString("place_id"), n.optString("place_name"), n.optString("place_location"),
						n.optString("message"), n.optString("key"), n.optString("user_id"), n.optString("friend_id"),
						n.optString("user_name"), n.optString("friend_name"), n.optString("profile"),
						n.optString("date"), "", n.optString("address")));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a SQL or JSON error the rows parsed before it are returned, so an open failure yields
		// an empty list.
		return rows;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, LocationService.class);
		// Binding on resume and unbinding on pause keeps the service bound only while visible;
		// BIND_AUTO_CREATE creates the service if it isn't running.
		isActivityBounded = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		// Android's unbindService throws IllegalArgumentException for a connection that isn't
		// bound, hence the flag check.
		if (isActivityBounded) {
			unbindService(mConnection);
			isActivityBounded = false;
		}
		super.onPause();
	}
}
