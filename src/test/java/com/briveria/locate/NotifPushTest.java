/*
 * Delivers pushes of each key to the app and checks what it does with them. The checks cover rows
 * stored in local tables, the badge count in SharedStorage, the notification posted and the intent
 * a tap on it starts, and changes to the main screen's static adapters. Each push names the
 * receiving number in lid, so a test signs up first and pushes to that number. A push for another
 * number is expected to leave no trace. Posted notifications are read by id through the shadow
 * NotificationManager.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateGroupLocation;
import com.briveria.database.LocateNotifications;
import com.briveria.database.LocatePrivateChat;
import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.others.GroupPlaces;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The pushes GCMIntentService handles, delivered as the GCM host would. */
public class NotifPushTest extends AppTest {

	/**
	 * Returns null when nothing was posted under the id, which the null checks rely on.
	 */
	static Notification shown(int id) {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** What tapping the notification opens. */
	static Intent opens(int id) {
		// The shadow PendingIntent keeps the intent it was made from, which is what a tap would
		// start.
		return shadowOf(shown(id).contentIntent).getSavedIntent();
	}

	static String me(MainActivity main) {
		return SharedStorage.getInstance(main).getMobileNumber();
	}

	/** The user's own group, shown on the main screen. */
	static String openGroup(MainActivity main) {
		// The session id is the string null until the user's group is known, so this waits for any
		// other value.
		waitFor("a group on the main screen", () -> !SharedStorage.getInstance(main).getSessionId().equals("null"));
		return SharedStorage.getInstance(main).getSessionId();
	}

	@Test
	public void pushesForTheNotificationListAreStoredCountedAndShown() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main), asha = friend("Asha", "Rao");
		push("key", "sos", "lid", me, "dest", me, "frm", asha, "sender_name", "Asha Rao", "title", "needs help",
				"message", "Please help me", "address", "MG Road", "lat", "12.9716", "lon", "77.5946");
		push("key", "share", "lid", me, "sender_mob", asha, "receiver_mob", me, "name", "Asha Rao",
				"title", "shared a location", "message", "Brigade Road");
		push("key", "gInvite", "lid", me, "fId", me, "fName", "Meera Nair", "uId", asha, "uName", "Asha Rao",
				"group_id", "g1", "group_name", "Trip", "message", "Asha Rao invited you to Trip");
		push("key", "checkin", "lid", me, "group_id", "g1", "group_name", "Trip", "mid", asha, "mName", "Asha Rao",
				"address", "Cubbon Park", "t", "05/01/2026 9:30 AM", "message", "Asha Rao checked in");

		// Four pushes of the list kinds raise the count to four.
		assertEquals(4, SharedStorage.getInstance(main).getIsNotificationCount());
		LocateNotifications notifications = new LocateNotifications(main);
		JSONArray rows = new JSONArray(notifications.getData());
		notifications.close();
		assertEquals(4, rows.length());
		// Stored rows come back newest first: the check-in sent last is row 0 and the SOS sent
		// first is row 3.
		assertEquals("checkin", rows.getJSONObject(0).getString("key"));
		// The SOS row keeps its lat and lon joined as place_location.
		assertEquals("12.9716,77.5946", rows.getJSONObject(3).getString("place_location"));

		// These pushes post under separate ids: 9 for the SOS, 1 for the share, 13 for the
		// invitation and 16 for the check-in.
		assertEquals(HelpFriend.class.getName(), opens(9).getComponent().getClassName());
		assertEquals(12.9716, opens(9).getDoubleExtra("lat", 0), 1e-9);
		assertEquals(asha, opens(1).getStringExtra("mobile"));
		assertEquals(Invitation.class.getName(), opens(13).getComponent().getClassName());
		assertEquals("g1", opens(16).getStringExtra("gid"));
	}

	@Test
	public void chatPushesReachTheOpenChatOrANotification() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main), asha = friend("Asha", "Rao"), group = openGroup(main);
		// A chat for the group on the main screen goes to the open chat list, so no notification 6
		// is posted.
		push("key", "chat_message", "lid", me, "group_id", group, "group_name", "Meera Nair", "message", "Hi",
				"by", new JSONObject().put("mobile", asha).put("message", "Hi all").put("date", "05/01/2026 9:30 AM").toString());
		// listMessages is a static of GroupChatFragment.
		waitFor("the message in the open chat",
				() -> GroupChatFragment.listMessages.stream().anyMatch(m -> m.getMessage().equals("Hi all")));
		assertNull(shown(6));

		// A chat for another group posts notification 6, which opens that group's chat.
		push("key", "chat_message", "lid", me, "group_id", "g2", "group_name", "Trip", "message", "Hello",
				"by", new JSONObject().put("mobile", asha).put("message", "Hello").put("date", "05/01/2026 9:31 AM").toString());
		// The left push comes in between, and the chat notification still holds g2 and Hello
		// afterwards.
		push("key", "left", "lid", me, "group_id", "g3", "group_name", "Office", "uid", asha, "dt", "05/01/2026 9:32 AM",
				"message", "Asha Rao left");
		assertEquals("g2", opens(6).getStringExtra("gid"));
		assertEquals("Hello", shown(6).extras.getString(Notification.EXTRA_TEXT));

		// A private chat is stored for the pair of numbers, and its notification opens with the
		// sender's number.
		push("key", "pChat", "lid", me, "frm", asha, "msg_to", me, "to_name", "Asha Rao", "head", "Asha Rao",
				"message", "Where are you?", "dt", "05/01/2026 9:33 AM");
		LocatePrivateChat chats = new LocatePrivateChat(main);
		assertTrue(chats.getData(asha, me).contains("Where are you?"));
		chats.close();
		assertEquals(asha, opens(12).getStringExtra("mobile"));
	}

	@Test
	public void placePushesKeepTheGroupsPlacesForAlerts() {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main);
		push("key", "addPlace", "lid", me, "group_id", "g1", "group_name", "Trip", "place_id", "p1", "place_name", "Home",
				"place_location", "12.9,77.5", "place_range", "200", "date", "", "message", "Home was added");
		// The place's range is stored as its radius.
		assertEquals(200, places(main).get(0).getRadius());
		push("key", "editPlace", "lid", me, "group_id", "g1", "group_name", "Trip", "place_id", "p1", "place_name", "Home",
				"place_location", "13.0,77.6", "place_range", "500", "message", "Changed");
		// The edit replaces the range and location of the same place_id, so the only row now has
		// radius 500 and latitude 13.0.
		assertEquals(500, places(main).get(0).getRadius());
		assertEquals(13.0, places(main).get(0).getLat(), 1e-9);
		push("key", "place", "lid", me, "group_id", "g1", "group_name", "Trip", "place_id", "p1", "place_name", "Home",
				"message", "Asha Rao arrived");
		// An arrival notice prefixes the message with the place name.
		assertEquals("Home : Asha Rao arrived", shown(18).extras.getString(Notification.EXTRA_TEXT));
		push("key", "removePlace", "lid", me, "group_id", "g1", "group_name", "Trip", "place_id", "p1", "message", "Removed");
		assertTrue(places(main).isEmpty());
		// Three of these four pushes raise the badge count.
		assertEquals(3, SharedStorage.getInstance(main).getIsNotificationCount());
	}

	static ArrayList<GroupPlaces> places(Context context) {
		// Each call opens the table, reads all places and closes it.
		LocateGroupLocation places = new LocateGroupLocation(context);
		ArrayList<GroupPlaces> all = places.getdata();
		places.close();
		return all;
	}

	@Test
	public void groupChangesReachTheMainScreen() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main), asha = friend("Asha", "Rao"), group = openGroup(main);
		push("key", "gNameEdit", "lid", me, "group_id", group, "group_name", "Meera's family", "message", "Renamed");
		LocateChatGroup groups = new LocateChatGroup(main);
		// The rename is written to the local group table, and the spinner's first item then shows
		// the new name.
		assertEquals("Meera's family", new JSONArray(groups.getData()).getJSONObject(0).getString("group_name"));
		waitFor("the new name", () -> ((RowItem) MainActivity.spinnerAdapter.getItem(0)).getGroupName().equals("Meera's family"));

		// GAccept adds the joining friend, with the pushed coordinates, to the map's items.
		push("key", "GAccept", "lid", me, "group_id", group, "group_name", "Meera's family", "fid", asha, "uid", me,
				"fname", "Asha Rao", "profile", "", "lat", "12.9", "lon", "77.5", "dt", "05/01/2026 9:30 AM",
				"message", "Asha Rao joined", "msg", "Asha Rao joined the group");
		waitFor("Asha on the map", () -> LocationFragment.itemList.stream().anyMatch(m -> m.getFromId().equals(asha)));

		// A remove that names the user as the removed member deletes the group locally and empties
		// the spinner.
		push("key", "remove", "lid", me, "group_id", group, "group_name", "Meera's family", "remove_mem_id", me,
				"remove_by", asha, "dt", "05/01/2026 9:40 AM", "message", "Asha Rao removed you");
		assertEquals("[]", groups.getData());
		groups.close();
		waitFor("the group to leave the spinner", () -> MainActivity.spinnerAdapter.getCount() == 0);
	}

	@Test
	public void whereAreYouIsAnsweredWithMyLocation() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main), asha = friend("Asha", "Rao");
		// Clearing the static last fix means the first get push finds no location.
		LocationService.currentLoc = null;
		// The server-side request for the user's location is made before the get push.
		call("getLocation", "uMobile", asha, "fMobile", me);
		push("key", "get", "lid", me, "frm", asha, "name", "Asha Rao", "message", "Asha Rao wants to know where you are");
		// With no fix, the get push posts notification 7, which opens MainActivity.
		assertEquals(MainActivity.class.getName(), opens(7).getComponent().getClassName());

		// the location service MainActivity started gets a fix
		Intent started = shadowOf(main).getNextStartedService();
		// Started services are taken in order until the LocationService one, skipping any others
		// MainActivity started.
		while (!started.getComponent().getClassName().equals(LocationService.class.getName())) {
			started = shadowOf(main).getNextStartedService();
		}
		// The service is created with the intent it was started with and then given a start
		// command.
		Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.9716);
		fix.setLongitude(77.5946);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The fix is fed through the shadow LocationManager, and the wait below polls the service
		// until it has a location.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor("a fix", () -> LocationService.getLocation() != null);
		// With a fix known, the same get push sends it to the server, and GetFriendsLocation then
		// returns it to Asha.
		push("key", "get", "lid", me, "frm", asha, "name", "Asha Rao", "message", "Asha Rao wants to know where you are");
		waitFor("my location for Asha", () -> {
			try {
				return call("GetFriendsLocation", "uMobile", asha, "fMobile", me).contains("12.9716");
			} catch (Exception e) {
				// Checked exceptions from call can't leave the lambda, so they are rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		});

		push("key", "send", "lid", me, "frm", asha, "name", "Asha Rao", "title", "Asha Rao shared a location",
				"message", "Asha Rao is at MG Road");
		// A send push posts notification 8, which opens with Asha's number.
		assertEquals(asha, opens(8).getStringExtra("mobile"));
		push("key", "news", "lid", me, "message", "Locate has new features");
		// A news push shows its message as the text of notification 5.
		assertEquals("Locate has new features", shown(5).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aPushForAnotherNumberIsIgnored() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String other = friend("Asha", "Rao");
		// lid names Asha rather than the signed-up user, so nothing is expected to be counted,
		// stored or shown.
		push("key", "share", "lid", other, "sender_mob", me(main), "receiver_mob", other, "name", "Meera Nair",
				"title", "shared a location", "message", "MG Road");
		assertEquals(0, SharedStorage.getInstance(main).getIsNotificationCount());
		LocateNotifications notifications = new LocateNotifications(main);
		assertEquals("[]", notifications.getData());
		notifications.close();
		assertNull(shown(1));
	}
}
