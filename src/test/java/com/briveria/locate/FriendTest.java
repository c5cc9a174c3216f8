/*
 * Exercises the screens reached from a friend's marker on the group map: the friend's profile with
 * its map and its ask, share and chat actions, and the timeline, live tracking, nearby places and
 * route screens. raviFromTheMap builds the scene for most tests. It registers two users on the
 * stub backend and sends the friend's position as history or as a share. It then joins them in a
 * group, signs the app up as the other user, gives the phone a simulated fix, and lets open tap
 * the friend's marker and info window. The fields anil, ravi, main and profileScreen carry that
 * scene from the helpers into each test. Many checks read static fields of the app's fragments, so
 * they see whatever the most recently created fragment stored there.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.briveria.fragments.FriendLocationFragment;
import com.briveria.fragments.FriendsChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.others.Message;
import com.briveria.stub.Store;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A friend's screens, opened from the friend on the group map. */
public class FriendTest extends AppTest {

	/**
	 * MG_ROAD is the friend's reported position; KORAMANGALA is the simulated fix of the app's own
	 * phone.
	 */
	private static final LatLng MG_ROAD = new LatLng(12.9716, 77.5946), KORAMANGALA = new LatLng(12.9352, 77.6245);

	private String anil, ravi;
	private MainActivity main;
	/**
	 * The controller is kept so tests can send a new intent to the profile, recreate it or destroy
	 * it.
	 */
	private ActivityController<FriendsProfile_new> profileScreen;

	@Test
	public void theProfileShowsWhereTheFriendIsAndAsksWhereAreYou() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		assertEquals("Ravi Kumar", profile.getSupportActionBar().getTitle());
		// myPosition is a static marker set by the profile's map fragment; it must sit at the
		// friend's reported latitude.
		Marker marker = FriendLocationFragment.myPosition;
		assertEquals(MG_ROAD.latitude, marker.getPosition().latitude, 1e-9);
		// The subtitle shows the location time exactly as the backend stored it.
		assertEquals(server.accounts.store.user(ravi).locationTime, profile.getSupportActionBar().getSubtitle());

		// The first-use tour is clicked through before the profile's buttons are tapped.
		passTour(profile);
		profile.findViewById(R.id.wru).performClick();
		waitFor("the question", () -> asks(anil, ravi));
		assertEquals(profile.getString(R.string.fetch_location), ShadowToast.getTextOfLatestToast());

		// Ravi's phone answers with where he is now, and the backend's push brings Anil back to the profile.
		call("ShareYourLocation", "uMobile", ravi, "fMobile", anil, "lat", "12.9800", "lon", "77.6000");
		// Simulates the push the backend would send for the answer; "key" "send" picks that kind
		// of message in GCMIntentService.
		push("key", "send", "lid", anil, "frm", ravi, "name", "Ravi Kumar", "title", "Ravi Kumar sent his location",
				"message", "Ravi Kumar is here");
		NotificationManager notifications = (NotificationManager) profile.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the notification posted under id 8 and delivers its saved intent to the running
		// profile, as tapping it would.
		profileScreen.newIntent(shadowOf(shadowOf(notifications).getNotification(8).contentIntent).getSavedIntent());
		// "12.9800" parses to 12.98, so exact equality shows that the marker moved to the answer.
		waitFor("the answer on the map", () -> FriendLocationFragment.myPosition.getPosition().latitude == 12.98);
		waitFor("the loading to end", () -> profile.getSupportFragmentManager().findFragmentByTag("loadingDialog") == null);
	}

	@Test
	public void myLocationIsSharedWithTheFriend() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		passTour(profile);
		profile.findViewById(R.id.sharelocation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = profile.getSupportFragmentManager().findFragmentByTag("ShareLocaton");
		// The confirmation message names the friend by full name.
		assertEquals("Are you sure you want to share your location with Ravi Kumar?", text(dialog.getView(), R.id.permissionMessage));
		dialog.getView().findViewById(R.id.yesBtn).performClick();
		waitFor("the share", () -> profile.getString(R.string.share_location_success).equals(ShadowToast.getTextOfLatestToast()));
		String seenByRavi = call("GetFriendsLocation", "uMobile", ravi, "fMobile", anil);
		// What is shared is the phone's own fix from locationServiceAt, not the friend's position;
		// the backend returns both values as strings.
		assertTrue(seenByRavi, seenByRavi.contains("\"lat\":\"12.9352\"") && seenByRavi.contains("\"lon\":\"77.6245\""));
	}

	@Test
	public void theShareConfirmationUpWhenTheScreenTurnsCloses() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		passTour(profile);
		profile.findViewById(R.id.sharelocation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the activity is recreated, the share confirmation must not come back.
		profileScreen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(profileScreen.get().getSupportFragmentManager().findFragmentByTag("ShareLocaton"));
	}

	@Test
	public void aPrivateMessageIsSentAndKeptAndAnEmptyOneRefused() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		View chat = FriendsChatFragment.listViewMessages.getRootView();
		// A whitespace-only message is refused with a toast, and nothing reaches the backend.
		type(chat, "   ");
		assertEquals(profile.getString(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());
		type(chat, "On my way");
		// Waits until the single message in the static list has its status flag set.
		waitFor("the message to be sent", () -> FriendsChatFragment.listMessages.size() == 1
				&& FriendsChatFragment.listMessages.get(0).isStatus());
		// The stub server's threads write the store, so it is read under its lock.
		synchronized (server.accounts.store) {
			assertEquals(1, server.accounts.store.privateChats.size());
			assertEquals("On my way", server.accounts.store.privateChats.get(0).get("message"));
			assertEquals(ravi, server.accounts.store.privateChats.get(0).get("to"));
		}

		profile.onBackPressed();
		// The profile is destroyed fully, so the reopened one must load the message again and mark
		// it as the user's own.
		profileScreen.pause().stop().destroy();
		open();
		waitFor("the chat history", () -> FriendsChatFragment.listMessages.size() == 1);
		Message kept = FriendsChatFragment.listMessages.get(0);
		assertEquals("On my way", kept.getMessage());
		assertTrue(kept.isSelf());
	}

	@Test
	public void theTimelineListsWhereTheFriendHasBeen() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		// A second update, of type "dynamic", follows the "first" one, so the timeline has two
		// rows.
		call("locationUpdate", "mobile", ravi, "lat", "12.9800", "lon", "77.6000", "t", Store.now(), "type", "dynamic");
		// In the profile's drawer, position 1 opens the timeline and position 0 opens live
		// tracking.
		drawerItem(profile, 1);
		UserTimeLineActivity timeline = next(profile, UserTimeLineActivity.class);
		ListView rows = (ListView) timeline.findViewById(R.id.userTimeLineListView);
		waitFor("the timeline", () -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Ravi Kumar", text(rows.getAdapter().getView(1, null, rows), R.id.name));
	}

	@Test
	public void anEmptyTimelineSaysSo() throws Exception {
		// With only a shared location and no history, the timeline shows its no-data message
		// instead of rows.
		FriendsProfile_new profile = raviFromTheMap(false);
		drawerItem(profile, 1);
		UserTimeLineActivity timeline = next(profile, UserTimeLineActivity.class);
		TextView message = (TextView) timeline.findViewById(R.id.alertMessage);
		waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
		assertEquals(timeline.getString(R.string.no_location_data), message.getText().toString());
	}

	@Test
	public void liveTrackingShowsTheFriendOnTheMap() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		drawerItem(profile, 0);
		LiveTracking live = next(profile, LiveTracking.class);
		TextView lastUpdate = (TextView) live.findViewById(R.id.lastUpdate);
		// The last-update label shows the backend's stored location time once the live location
		// arrives.
		waitFor("the live location", () -> server.accounts.store.user(ravi).locationTime.equals(lastUpdate.getText().toString()));
		Marker marker = map(live, R.id.map).getMarkers().get(0);
		assertTrue(marker.isVisible());
		assertEquals(MG_ROAD.latitude, marker.getPosition().latitude, 1e-9);
		assertEquals("Ravi Kumar", text(live.getWindow().getDecorView(), R.id.userNameText));
		// The camera zoom must be exactly 16.
		assertEquals(16, map(live, R.id.map).getCameraPosition().zoom, 0);
	}

	@Test
	public void placesNearTheFriendAreListedAndFilteredByKind() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		profile.findViewById(R.id.nearBy).performClick();
		NearbyActivity nearby = next(profile, NearbyActivity.class);
		ListView places = (ListView) nearby.findViewById(R.id.nearByPlacesList);
		waitFor("the places", () -> places.getAdapter() != null);
		int all = places.getAdapter().getCount();
		assertTrue(all > 1);
		// The map has one marker more than the list has rows.
		assertEquals(all + 1, map(nearby, R.id.map).getMarkers().size());

		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(nearby).clickMenuItem(R.id.item_nearby);
		PopupMenu categories = ShadowPopupMenu.getLatestPopupMenu();
		// Picks the cafe category from the popup the menu item opened.
		categories.getMenu().performIdentifierAction(R.id.cafe, 0);
		// The wait ends once the list shrinks; then exactly one cafe must be listed and the title
		// renamed.
		waitFor("the cafes", () -> places.getAdapter().getCount() < all);
		assertEquals("Nearby Cafes", nearby.getSupportActionBar().getTitle());
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("Brigade Corner Cafe", text(places.getAdapter().getView(0, null, places), R.id.placeText));
	}

	@Test
	public void theRouteToTheFriendIsDrawnWithItsSteps() throws Exception {
		FriendsProfile_new profile = raviFromTheMap(true);
		passTour(profile);
		profile.findViewById(R.id.getroute).performClick();
		FindRoute route = next(profile, FindRoute.class);
		ListView steps = (ListView) route.findViewById(R.id.directionList);
		waitFor("the route", () -> steps.getAdapter() != null);
		// Distance, duration and the single step come from the stub's directions reply.
		assertEquals("5.2 km", text(route.getWindow().getDecorView(), R.id.distanceTextEdit));
		assertEquals("8 mins", text(route.getWindow().getDecorView(), R.id.durationTextEdit));
		assertEquals(1, steps.getAdapter().getCount());
		assertEquals("Head northwest to your destination", text(steps.getAdapter().getView(0, null, steps), R.id.directionText));
		// The heading joins the user's and the friend's names with " - ".
		assertEquals("Anil Menon - Ravi Kumar", text(route.getWindow().getDecorView(), R.id.infoHeading));
	}

	@Test
	public void aFriendWhoseLocationIsNotKnownYetGivesAnError() throws Exception {
		// No position is ever sent for the friend, so opening the profile must show the location
		// error toast.
		anil = friend("Anil", "Menon");
		ravi = friend("Ravi", "Kumar");
		group(ravi, "Trip", anil);
		main = signUp(anil.substring(3), "Anil", "Menon");
		locationServiceAt(main, KORAMANGALA);
		open();
		waitFor("the error", () -> RuntimeEnvironment.getApplication().getString(R.string.get_location_error)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Anil and Ravi are in Ravi's group "Trip", and Ravi's phone has told the backend that he is at MG Road:
	 * with its location service (so his history has that place), else by sharing it with Anil. Anil starts
	 * the app with his phone at Koramangala and opens Ravi's profile from the group map.
	 */
	private FriendsProfile_new raviFromTheMap(boolean withHistory) throws Exception {
		anil = friend("Anil", "Menon");
		ravi = friend("Ravi", "Kumar");
		if (withHistory) {
			// With history, the friend's location service reports the position as a "first"
			// update.
			call("locationUpdate", "mobile", ravi, "lat", String.valueOf(MG_ROAD.latitude),
					"lon", String.valueOf(MG_ROAD.longitude), "t", Store.now(), "type", "first");
		} else {
			// Without history, the friend only shares the position with the user, so no timeline
			// entry exists.
			call("ShareYourLocation", "uMobile", ravi, "fMobile", anil, "lat", String.valueOf(MG_ROAD.latitude),
					"lon", String.valueOf(MG_ROAD.longitude));
		}
		group(ravi, "Trip", anil);
		// substring(3) drops "+91", because signUp types the country code separately.
		main = signUp(anil.substring(3), "Anil", "Menon");
		locationServiceAt(main, KORAMANGALA);
		FriendsProfile_new profile = open();
		// Opening the profile is done only once its map shows the friend at the reported latitude.
		waitFor("Ravi on the profile's map", () -> FriendLocationFragment.myPosition != null
				&& FriendLocationFragment.myPosition.getPosition().latitude == MG_ROAD.latitude);
		return profile;
	}

	/** Taps Ravi on the group map, then his window, which opens his profile. */
	private FriendsProfile_new open() {
		// The group map lives inside LocationFragment's child fragments; groupMap is a final copy
		// for the lambdas.
		GoogleMap map = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LocationFragment) {
				map = map(fragment.getChildFragmentManager(), R.id.mapView);
			}
		}
		GoogleMap groupMap = map;
		// Markers are matched by snippet, which holds the friend's mobile number.
		waitFor("Ravi on the group map", () -> marker(groupMap, ravi) != null);
		groupMap.clickMarker(marker(groupMap, ravi));
		// Tapping the info window of the selected marker starts the profile, which is then built
		// from that intent.
		groupMap.clickInfoWindow();
		Intent started = nextIntent(main);
		assertEquals(FriendsProfile_new.class.getName(), started.getComponent().getClassName());
		profileScreen = Robolectric.buildActivity(FriendsProfile_new.class, started).setup();
		return profileScreen.get();
	}

	/** The location service that MainActivity started runs and has a fix; screens that bind to it reach it. */
	private static void locationServiceAt(MainActivity main, LatLng where) {
		// The service is created and started with the intent MainActivity would use; its binder is
		// then registered, because Robolectric binds to nothing by itself.
		LocationService service = Robolectric.buildService(LocationService.class, new Intent(main, LocationService.class))
				.create().startCommand(0, 1).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(main, LocationService.class), service.onBind(null));
		// A network fix stamped with the current time is fed to the shadow LocationManager.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(where.latitude);
		fix.setLongitude(where.longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits until the service reports the fix's latitude as its current location.
		waitFor("my location", () -> service.getCurrentLocation().latitude == where.latitude);
	}

	/** A group made on the creator's phone, which the others accepted on theirs. */
	private static void group(String creator, String name, String... members) throws Exception {
		// newNumber keeps group ids unique across tests on the shared server.
		String id = "g" + newNumber();
		call("CreateGroup", "uMobile", creator, "group_id", id, "group_name", name, "t", Store.now());
		for (String member : members) {
			// Each member is invited by the creator and then accepts from their own phone.
			call("SendGroupInvitation", "uMobile", creator, "group_id", id, "fMobile", member, "t", Store.now());
			call("AcceptGroupInvitation", "uMobile", member, "fMobile", creator, "group_id", id, "t", Store.now());
		}
	}

	/** Reads the first-use tour of the profile's buttons to its end. */
	private static void passTour(FriendsProfile_new profile) {
		waitFor("the tour", () -> profile.showcaseView != null);
		// The tour's button is clicked three times, once per step.
		for (int i = 0; i < 3; i++) {
			profile.showcaseView.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drawerItem(FriendsProfile_new profile, int position) {
		ListView drawer = (ListView) profile.findViewById(R.id.drwerListId);
		// The row view comes from the adapter, since the drawer's own child rows may not exist
		// yet.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
	}

	/** Types into the chat's box and taps send. */
	private static void type(View chat, String message) {
		((TextView) chat.findViewById(R.id.inputMsg)).setText(message);
		// Pending main-thread work runs after the send so toasts and list updates are visible to
		// the caller.
		chat.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean asks(String from, String to) {
		synchronized (server.accounts.store) {
			for (Map<String, String> ask : server.accounts.store.locationAsks) {
				// Only an ask with both the same sender and the same receiver counts.
				if (ask.get("from").equals(from) && ask.get("to").equals(to)) {
					return true;
				}
			}
			return false;
		}
	}

	private static GoogleMap map(FragmentActivity activity, int id) {
		return map(activity.getSupportFragmentManager(), id);
	}

	private static GoogleMap map(android.support.v4.app.FragmentManager fragments, int id) {
		// The map comes from the SupportMapFragment found by its view id.
		return ((SupportMapFragment) fragments.findFragmentById(id)).getMap();
	}

	private static Marker marker(GoogleMap map, String mobile) {
		List<Marker> markers = map.getMarkers();
		for (Marker marker : markers) {
			if (mobile.equals(marker.getSnippet())) {
				return marker;
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
