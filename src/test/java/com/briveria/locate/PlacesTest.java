/*
 * Drives the app's places screens under Robolectric against the backend held in server, covering a
 * group's places from listing through adding, editing, deleting and the arrival and leave notices.
 * Each test signs up a fresh number and uses that user's session id as the group id. A place is
 * then created either by a backend call or through the add screen, and the test checks both the
 * screens and the backend's store. Screens are opened by clicking as a user would, and the started
 * intent is picked up with next or nextIntent. Location fixes are pushed through the shadow
 * location manager after six seconds of looper time.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briveria.stub.Store;
import com.briveria.utils.SharedStorage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The group's places: list, add, edit and delete, members' alerts, arrival and leave. */
public class PlacesTest extends AppTest {

	/** A fresh phone's app holds no list of places yet (the list outlives its screen). */
	@Before
	public void noPlacesInMemory() {
		// placeData is static, so a place loaded in one test would otherwise still be listed when
		// the next test starts and would break its count checks.
		PlacesActivity.placeData.clear();
	}

	@Test
	public void theGroupsPlacesAreListed() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Meera", "Iyer");
		addPlaceFromMyOtherPhone(main, number, "Home");
		PlacesActivity places = openPlaces(main);
		GridView grid = (GridView) places.findViewById(R.id.placesList);
		// The list loads after the screen opens, so the test waits for exactly one entry before
		// reading the first child's title.
		waitFor("the places", () -> grid.getAdapter().getCount() == 1);
		assertEquals("Home", ((TextView) grid.getChildAt(0).findViewById(R.id.placeTitle)).getText().toString());
		// With a place listed, the alert message stays empty instead of showing the no-places
		// text.
		assertEquals("", ((TextView) places.findViewById(R.id.alert_message)).getText().toString());
	}

	@Test
	public void aPlaceIsAddedOnTheMapAndAnEmptyNameIsRefused() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Arun", "Pillai");
		String group = SharedStorage.getInstance(main).getSessionId();
		PlacesActivity places = openPlaces(main);
		// Waiting for the no-places text makes sure the empty load has finished before the add
		// button is used.
		waitFor("the empty list", () -> places.getString(R.string.no_places)
				.equals(((TextView) places.findViewById(R.id.alert_message)).getText().toString()));
		// The fix is sent before the add screen opens; the test then waits for that screen's
		// markerlocation to be set before it saves.
		fix(12.97, 77.59);
		places.findViewById(R.id.AddPlacesBtnLayout).performClick();
		AddPlacesActivity add = next(places, AddPlacesActivity.class);
		waitFor("the first fix", () -> add.markerlocation != null);

		// Saving with the name still empty must set the field's error and leave the screen open;
		// idling runs the click's posted work before the checks.
		add.findViewById(R.id.addPlaceSaveBtnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add.getString(R.string.place_name_error), ((EditText) add.findViewById(R.id.editText)).getError().toString());
		assertFalse(add.isFinishing());

		type(add, R.id.editText, "Office");
		((SeekBar) add.findViewById(R.id.seekBar)).setProgress(15);
		// The saved range is ten times the seek bar's progress, so progress 15 is stored as 150,
		// as asserted below.
		add.findViewById(R.id.addPlaceSaveBtnLayout).performClick();
		waitFor("the place to be saved", add::isFinishing);
		// The new place is the group's only one, at index 0, and its position is the fix sent
		// earlier.
		Store.Place place = server.accounts.store.groups.get(group).places.get(0);
		assertEquals("Office", place.name);
		assertEquals(150, place.range);
		assertEquals(12.97, place.lat, 1e-9);
		assertEquals(77.59, place.lng, 1e-9);
		// The list screen shows the new place without being reopened.
		assertEquals(1, ((GridView) places.findViewById(R.id.placesList)).getAdapter().getCount());
	}

	@Test
	public void aPlaceIsEditedAndDeleted() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Kavya", "Nair");
		String group = addPlaceFromMyOtherPhone(main, number, "Home");
		((ListView) main.findViewById(R.id.drwerListId)).performItemClick(null, 2, 0);
		// The list screen is built through a controller from the drawer's intent, instead of with
		// next, so the test can pause and resume it around the edit.
		ActivityController<PlacesActivity> placesScreen = Robolectric.buildActivity(PlacesActivity.class, nextIntent(main)).setup();
		PlacesActivity places = placesScreen.get();
		GetPlaceInfo info = openPlace(places);
		// The list is paused while the info screen covers it; the test expects the new name only
		// after the resume below.
		placesScreen.pause();

		shadowOf(info).clickMenuItem(R.id.action_edit);
		EditPlaceActivity edit = next(info, EditPlaceActivity.class);
		// The name field is edited only after its pen button is clicked.
		edit.findViewById(R.id.placeNameEditBtn).performClick();
		type(edit, R.id.placeNameEdit, "Gym");
		((SeekBar) edit.findViewById(R.id.placeRadiusSeekBar)).setProgress(30);
		// The edit map holds a single marker; dragging it to 12.98, 77.6 sets the position
		// expected on the backend, and progress 30 becomes range 300.
		GoogleMap map = ((SupportMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.editPlaceMap)).getMap();
		map.dragMarker(map.getMarkers().get(0), new LatLng(12.98, 77.6));
		edit.findViewById(R.id.editBtnPlaceLayout).performClick();
		waitFor("the edit to be saved", edit::isFinishing);
		Store.Place place = server.accounts.store.groups.get(group).places.get(0);
		assertEquals("Gym", place.name);
		assertEquals(300, place.range);
		assertEquals(12.98, place.lat, 1e-9);
		assertEquals(77.6, place.lng, 1e-9);
		placesScreen.resume();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) places.findViewById(R.id.placesList);
		assertEquals("Gym", ((TextView) grid.getChildAt(0).findViewById(R.id.placeTitle)).getText().toString());
		placesScreen.pause();

		// Second round: the edit screen is opened again from the still-open info screen, this time
		// to delete the place.
		shadowOf(info).clickMenuItem(R.id.action_edit);
		EditPlaceActivity delete = next(info, EditPlaceActivity.class);
		shadowOf(delete).clickMenuItem(R.id.action_delete);
		TextView message = (TextView) places.findViewById(R.id.alert_message);
		// the screens close before the list is told, on the main thread
		waitFor("the place to be deleted", () -> delete.isFinishing() && info.isFinishing() && message.getText().length() > 0);
		// After the delete the group holds no places, and the list shows the no-places text.
		assertTrue(server.accounts.store.groups.get(group).places.isEmpty());
		assertEquals(places.getString(R.string.no_places), message.getText().toString());
	}

	@Test
	public void aMembersAlertsAreChanged() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Nikhil", "Rao");
		String group = addPlaceFromMyOtherPhone(main, number, "School");
		GetPlaceInfo info = openPlace(openPlaces(main));

		// The info screen lists each member with an arrival toggle and a leave toggle; for a new
		// place both start on for the only member.
		ListView members = (ListView) info.findViewById(R.id.user_Placestatus);
		assertEquals(1, members.getAdapter().getCount());
		View row = members.getAdapter().getView(0, null, members);
		assertEquals("Nikhil Rao", ((TextView) row.findViewById(R.id.geoUserItem)).getText().toString());
		ToggleButton leaves = (ToggleButton) row.findViewById(R.id.userLeavesToggleBtn);
		assertTrue(((ToggleButton) row.findViewById(R.id.userArrivesToggleBtn)).isChecked());
		assertTrue(leaves.isChecked());
		// Leave is turned off and done is pressed; the backend then keys the alerts by the
		// member's full number, with "1" for on and "0" for off.
		leaves.performClick();
		info.findViewById(R.id.doneBtnLayout).performClick();
		waitFor("the alerts to be saved", info::isFinishing);
		Map<String, String> alerts = server.accounts.store.groups.get(group).places.get(0).alerts.get("+91" + number);
		assertEquals("1", alerts.get("arrival"));
		assertEquals("0", alerts.get("leave"));
	}

	@Test
	public void arrivingAtAndLeavingAPlaceAreNotified() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Lata", "Bose");
		String group = SharedStorage.getInstance(main).getSessionId();
		// The location service must be running to compare fixes with places; it is started from
		// the intent the main screen queued.
		startLocationService(main);
		fix(12.97, 77.59);
		PlacesActivity places = openPlaces(main);
		places.findViewById(R.id.AddPlacesBtnLayout).performClick();
		AddPlacesActivity add = next(places, AddPlacesActivity.class);
		waitFor("the first fix", () -> add.markerlocation != null);
		type(add, R.id.editText, "Home");
		((SeekBar) add.findViewById(R.id.seekBar)).setProgress(10);
		// By the same ten-to-one rule, progress 10 gives a range of 100.
		add.findViewById(R.id.addPlaceSaveBtnLayout).performClick();
		waitFor("the place to be saved", add::isFinishing);
		// The list is held as a reference, so the waits below see the notices the backend adds to
		// this same list.
		List<Map<String, String>> notices = server.accounts.store.groups.get(group).places.get(0).notices;

		// 0.0002° of latitude is about 22 m, inside the 100 m range, which makes this an arrival;
		// 12.98 is about 1.1 km north, which gives the leave.
		fix(12.9702, 77.5901);
		waitFor("the arrival", () -> notices.size() == 1);
		fix(12.98, 77.59);
		waitFor("the leave", () -> notices.size() == 2);
		assertEquals("arrival", notices.get(0).get("type"));
		assertEquals("leave", notices.get(1).get("type"));
		assertEquals("+91" + number, notices.get(1).get("mobile"));
	}

	@Test
	public void aPlaceDeletedMeanwhileDoesNotOpen() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Rohan", "Das");
		String group = addPlaceFromMyOtherPhone(main, number, "Park");
		PlacesActivity places = openPlaces(main);
		GridView grid = (GridView) places.findViewById(R.id.placesList);
		waitFor("the places", () -> grid.getAdapter().getCount() == 1);
		// The place is removed on the backend after the list loaded it, so the list still shows
		// it; p1 is the id the helper gave it.
		call("RemoveGroupPlaces", "uMobile", "+91" + number, "group_id", group, "place_id", "p1");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping the removed place must show the error toast instead of opening it.
		waitFor("the message", () -> places.getString(R.string.getting_place_info_error1).equals(ShadowToast.getTextOfLatestToast()));
		// Drains every activity the list started; only BigAds may appear, so no place info screen
		// opened.
		for (Intent started; (started = shadowOf(places).getNextStartedActivity()) != null; ) {
			assertEquals(BigAds.class.getName(), started.getComponent().getClassName());
		}
	}

	/** The user's other phone adds a place to the group shown on the main screen; returns the group's id. */
	private static String addPlaceFromMyOtherPhone(MainActivity main, String number, String name) throws Exception {
		// The place always gets id p1, position 12.97,77.59 and range 200, so tests can refer to
		// it by that id.
		String group = SharedStorage.getInstance(main).getSessionId();
		call("addPlace", "uMobile", "+91" + number, "group_id", group, "place_id", "p1", "place_name", name,
				"place_location", "12.97,77.59", "place_range", "200", "t", "01/02/2026 9:00 AM");
		return group;
	}

	/** Taps the first place of the list once it is loaded. */
	private static GetPlaceInfo openPlace(PlacesActivity places) {
		GridView grid = (GridView) places.findViewById(R.id.placesList);
		// Waits for exactly one entry, so callers must have created only one place.
		waitFor("the places", () -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return next(places, GetPlaceInfo.class);
	}

	/** Starts the location service as the system does when the main screen asks for it. */
	private static void startLocationService(MainActivity main) {
		Intent intent;
		// Queued service starts are taken in order and any that are not the location service are
		// dropped; the service gets startId 1 and is idled so its posted setup runs.
		while ((intent = shadowOf(main).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(LocationService.class.getName())) {
				Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("the main screen did not start the location service");
	}

	/** Some seconds later, the phone's location providers report a fix. */
	private static void fix(double lat, double lng) {
		// The looper clock moves first, so consecutive fixes arrive at least six seconds apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(20);
		// Android treats a Location that lacks a time or an elapsed-realtime stamp as incomplete,
		// so both are set from the current clocks.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** The Places item of the main screen's drawer. */
	private static PlacesActivity openPlaces(MainActivity main) {
		((ListView) main.findViewById(R.id.drwerListId)).performItemClick(null, 2, 0);
		// Position 2 of the drawer is the places item; next returns the screen the click started.
		return next(main, PlacesActivity.class);
	}
}
