/*
 * Tests the members screen, which lists who may track the user and draws the friends the user can
 * track on the circles map. Trackers are seeded with addMember calls, where uMobile is the user
 * who may be tracked and fMobile the one who may track. They are also added through the add-member
 * dialog, whose fields are typed and submitted. Results are checked on the list, on the map
 * markers and in the stub store's locators. The location service is made bindable before the
 * screen opens, and the map is read by reflection from a static field of CirclesFragment.
 */
package com.briveria.locate;

import static com.briveria.locate.MembersInvitationTest.open;
import static com.briveria.locate.MembersInvitationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.briveria.fragments.CirclesFragment;
import com.briveria.stub.Store;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class MembersTrackersTest extends AppTest {

	@Test
	public void theMembersScreenShowsWhoTracksMeAndWhomICanTrackOnTheMap() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String asha = friend("Asha", "Rao"), ravi = friend("Ravi", "Kumar");
		// Asha adds the user, so the user may see Asha; her location update gives the map a point
		// to mark.
		call("addMember", "t", Store.now(), "uMobile", asha, "fMobile", me, "uName", "Asha Rao", "fName", "Anil Menon");
		call("locationUpdate", "t", Store.now(), "mobile", asha, "lat", "12.97", "lon", "77.59", "type", "dynamic");
		// The user adds Ravi, so Ravi is the one tracker listed.
		call("addMember", "t", Store.now(), "uMobile", me, "fMobile", ravi, "uName", "Anil Menon", "fName", "Ravi Kumar");

		// Called before the screen opens so that a bind to the location service can succeed.
		bindableLocationService();
		MembersActivity members = open(main, "Members", MembersActivity.class);
		ListView trackers = (ListView) members.findViewById(R.id.locate_members_list);
		waitFor("who tracks me", () -> trackers.getAdapter() != null && trackers.getAdapter().getCount() == 1);
		assertEquals("Ravi Kumar", text(trackers.getAdapter().getView(0, null, trackers), R.id.name));

		List<Marker> markers = map().getMarkers();
		// Asha's marker is taken as the last one added, after any marker the map already had.
		Marker asha1 = markers.get(markers.size() - 1);
		assertEquals("Asha Rao", asha1.getTitle());
		assertEquals(12.97, asha1.getPosition().latitude, 1e-9);
		// The circles list holds only Asha, the one friend the user can track.
		assertEquals(1, CirclesFragment.locateMemberListAdapter.getCount());
	}

	@Test
	public void aTrackerIsAddedAndRemoved() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String ravi = friend("Ravi", "Kumar");
		bindableLocationService();
		MembersActivity members = open(main, "Members", MembersActivity.class);
		ListView trackers = (ListView) members.findViewById(R.id.locate_members_list);

		// The dialog is filled as a user would fill it: a name, the country code without a plus,
		// and the local number.
		DialogFragment dialog = addDialog(members);
		type(dialog, R.id.name, "Ravi");
		type(dialog, R.id.countryCode, "91");
		// substring(3) strips the +91 from Ravi's server number.
		type(dialog, R.id.mob, ravi.substring(3));
		dialog.getView().findViewById(R.id.addBtn).performClick();
		waitFor("the tracker", () -> trackers.getAdapter() != null && trackers.getAdapter().getCount() == 1);
		// The tracker is recorded in the user's locators in the stub store, keyed by the full +91
		// number.
		assertTrue(server.accounts.store.user(me).locators.containsKey(ravi));

		trackers.getAdapter().getView(0, null, trackers).findViewById(R.id.removeBtn).performClick();
		// The removal is awaited through its success toast, after which both the list and the
		// store must be empty.
		waitFor("the removal", () -> members.getString(R.string.remove_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, trackers.getAdapter().getCount());
		assertTrue(server.accounts.store.user(me).locators.isEmpty());
	}

	@Test
	public void aBadNumberIsRefused() {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		bindableLocationService();
		MembersActivity members = open(main, "Members", MembersActivity.class);
		DialogFragment dialog = addDialog(members);
		type(dialog, R.id.name, "Ravi");
		type(dialog, R.id.countryCode, "91");
		// A two-digit number is expected to be refused on the spot.
		type(dialog, R.id.mob, "12");
		dialog.getView().findViewById(R.id.addBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Refusal leaves an error on the number field, keeps the dialog open and sends nothing to
		// the store.
		assertNotNull(((EditText) dialog.getView().findViewById(R.id.mob)).getError());
		assertTrue(dialog.isAdded());
		assertTrue(server.accounts.store.user(me).locators.isEmpty());
	}

	static DialogFragment addDialog(MembersActivity members) {
		// The add button is looked up only once it exists on a screen that hasn't finished.
		waitFor("the members", () -> !members.isFinishing() && members.findViewById(R.id.add_member) != null);
		members.findViewById(R.id.add_member).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found under the tag addmemeber once the looper has run the transaction
		// that shows it.
		return (DialogFragment) members.getSupportFragmentManager().findFragmentByTag("addmemeber");
	}

	static void type(DialogFragment dialog, int id, String text) {
		((EditText) dialog.getView().findViewById(id)).setText(text);
	}

	/** The map the circles tab draws on (a static of the fragment, shared by every instance of the screen). */
	static GoogleMap map() throws Exception {
		// The field is read with a null target because it is static.
		Field map = CirclesFragment.class.getDeclaredField("mMap");
		map.setAccessible(true);
		return (GoogleMap) map.get(null);
	}
}
