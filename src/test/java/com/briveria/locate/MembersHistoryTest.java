/*
 * Drives the app's history screens against the stub backend. Each test signs a user up, seeds
 * server state through call or push, opens a screen, and checks the rows it shows and the intents
 * its buttons start. The timeline test reads back one location update and one place arrival. The
 * SOS request test follows a friend's SOS into the requests list and on to the help screen. The
 * push test builds the help screen from the intent of a posted notification and taps its call,
 * route and nearby buttons. Screen opening and text reading come from MembersInvitationTest.
 */
package com.briveria.locate;

import static com.briveria.locate.MembersInvitationTest.open;
import static com.briveria.locate.MembersInvitationTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.briveria.fragments.ReceivedRequestsFragment;
import com.briveria.utils.SharedStorage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My timeline, SOS requests, help a friend. */
public class MembersHistoryTest extends AppTest {

	@Test
	public void myTimelineShowsMyCheckInsAndWhereIWas() throws Exception {
		// The server keys users by the +91 form of the number, while signUp takes the bare number.
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String myGroup = SharedStorage.getInstance(main).getSessionId();
		// The update is sent with a lowercase am, yet the history row is expected to show 9:05 AM.
		call("locationUpdate", "t", "12/17/2025 9:05 am", "mobile", me, "lat", "12.97", "lon", "77.59", "type", "dynamic");
		// The place is stored before the arrival notice names it by place_id p1, so the check-in
		// row can show its name, Office.
		call("addPlace", "uMobile", me, "group_id", myGroup, "place_id", "p1", "place_name", "Office",
				"place_location", "12.97,77.59", "place_range", "100", "t", "12/17/2025 9:00 AM");
		call("GroupPlaceNotify", "uMobile", me, "group_id", myGroup, "place_id", "p1", "type", "arrival", "t", "12/17/2025 9:06 AM");

		TimelineHistory timeline = open(main, "My timeline", TimelineHistory.class);
		ListView history = (ListView) timeline.findViewById(R.id.locationHistoryList);
		ListView checkins = (ListView) timeline.findViewById(R.id.checkInList);
		// Both lists fill from background requests, so the test polls until each holds its one row
		// instead of asserting at once.
		waitFor("the history", () -> history.getAdapter().getCount() == 1 && checkins.getAdapter().getCount() == 1);
		// Rows are built straight from the adapter with no recycled view, so the checks don't
		// depend on the list having been laid out.
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("Anil Menon", text(row, R.id.name));
		assertEquals(timeline.getString(R.string.History_item_title), text(row, R.id.date));
		assertEquals("12/17/2025 9:05 AM", text(row, R.id.time));
		View checkin = checkins.getAdapter().getView(0, null, checkins);
		assertEquals("Office", text(checkin, R.id.address));
		assertEquals(timeline.getString(R.string.Checked_In_Item_Title), text(checkin, R.id.date));
		assertEquals("12/17/2025 9:06 AM", text(checkin, R.id.time));
	}

	@Test
	public void aReceivedSosRequestOpensHelpForThatFriend() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String asha = friend("Asha", "Rao");
		// Asha's SOS settings name this user as a contact, so the SendSOS that follows lands in
		// this user's received requests.
		call("SaveSOSSettings", "mobile", asha, "status", "active", "sos_numbers", me, "sos_names", "Anil Menon");
		call("SendSOS", "mobile", asha, "lat", "12.97", "lon", "77.59", "t", "12/17/2025 3:05PM");

		RequestsActivity requests = open(main, "SOS requests", RequestsActivity.class);
		// The adapter is a static field of the fragment and may still be one built by an earlier
		// screen; comparing its context with this screen waits for this screen's own adapter.
		waitFor("the request", () -> ReceivedRequestsFragment.receivedRequestAdapter != null
				&& ReceivedRequestsFragment.receivedRequestAdapter.getContext() == requests);
		assertEquals(1, ReceivedRequestsFragment.receivedRequestAdapter.getCount());
		View row = ReceivedRequestsFragment.receivedRequestAdapter.getView(0, null, null);
		assertEquals("From : Asha Rao", text(row, R.id.from));
		// Only the clock part of the sent time is expected on the row.
		assertEquals("3:05PM", text(row, R.id.time));

		// Clicking the row starts HelpFriend with the sender's number and the SOS latitude as
		// extras.
		row.performClick();
		Intent help = shadowOf(requests).getNextStartedActivity();
		assertEquals(HelpFriend.class.getName(), help.getComponent().getClassName());
		assertEquals(asha, help.getStringExtra("mobile"));
		assertEquals(12.97, help.getDoubleExtra("lat", 0), 1e-9);
	}

	@Test
	public void anSosPushOpensHelpWithCallTheWayAndNearby() throws Exception {
		String number = newNumber(), me = "+91" + number;
		signUp(number, "Anil", "Menon");
		String asha = friend("Asha", "Rao");
		push("key", "sos", "lid", me, "dest", me, "frm", asha, "sender_name", "Asha Rao", "title", "needs help",
				"message", "Please help me", "address", "MG Road", "lat", "12.9716", "lon", "77.5946");
		// The sos push posts under notification id 9; the shadow PendingIntent's saved intent is
		// what tapping it would start.
		Intent opens = shadowOf(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9).contentIntent).getSavedIntent();
		// setup takes the activity through create, start and resume, so its views and map fragment
		// exist before they are read.
		HelpFriend help = Robolectric.buildActivity(HelpFriend.class, opens).setup().get();

		assertEquals("Asha Rao needs help", text(help.getWindow().getDecorView(), R.id.helpFriendName));
		assertEquals("MG Road", text(help.getWindow().getDecorView(), R.id.helpFriendAddress));
		// The friend's marker is expected to be the first on the map, titled with the sender name
		// and placed at the pushed coordinates.
		GoogleMap map = ((SupportMapFragment) help.getSupportFragmentManager().findFragmentById(R.id.helpFriendMap)).getMap();
		Marker marker = map.getMarkers().get(0);
		assertEquals("Asha Rao", marker.getTitle());
		assertEquals(12.9716, marker.getPosition().latitude, 1e-9);

		// getNextStartedActivity is read right after each tap, so each check sees the intent that
		// tap started.
		help.findViewById(R.id.helpFriendCall).performClick();
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + asha, call.getDataString());
		help.findViewById(R.id.helpFriendRoute).performClick();
		Intent route = shadowOf(help).getNextStartedActivity();
		assertEquals(FindRoute.class.getName(), route.getComponent().getClassName());
		assertEquals(77.5946, route.getDoubleExtra("friendLng", 0), 1e-9);
		help.findViewById(R.id.helpFriendNearby).performClick();
		Intent nearby = shadowOf(help).getNextStartedActivity();
		assertEquals(NearbyActivity.class.getName(), nearby.getComponent().getClassName());
		// The nearby screen is expected to receive the tag extra AR.
		assertEquals("AR", nearby.getStringExtra("tag"));

		// Going back from a help screen opened by a notification starts MainActivity.
		help.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

}
