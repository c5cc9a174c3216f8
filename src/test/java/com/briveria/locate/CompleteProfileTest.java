/*
 * Checks the profile step that follows code verification. A filled form is stored on the stub
 * backend and seeds local storage and databases. A user the backend already knows gets their group
 * places, and can restore their data from a prompt. An empty first name is refused. Known users
 * are made by calling the backend directly before the app registers the same number, so the app's
 * flow meets existing server data.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateContactDetail;
import com.briveria.database.LocateGroupLocation;
import com.briveria.others.GroupPlaces;
import com.briveria.stub.Store;
import com.briveria.utils.SharedStorage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompleteProfileTest extends AppTest {

	@Test
	public void aCompletedProfileIsSyncedAndOpensTheMainScreen() throws Exception {
		String number = newNumber();
		CompleteProfileActivity profile = verify(register(number), number);
		dismissRestorePrompt(profile);
		type(profile, R.id.fname, "Anil");
		type(profile, R.id.lname, "Menon");
		profile.findViewById(R.id.male).performClick();
		profile.findViewById(R.id.contRippleView).performClick();
		// The intent to the main screen carries the full name and a tag made of the first and last
		// name's initials.
		Intent main = nextIntent(profile);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Anil Menon", main.getStringExtra("name"));
		assertEquals("AM", main.getStringExtra("tag"));

		// The backend stores the number with the +91 prefix, because register types country code
		// 91 separately.
		Store.User user = server.accounts.store.user("+91" + number);
		assertEquals("Anil", user.first);
		assertEquals("Male", user.gender);
		SharedStorage storage = SharedStorage.getInstance(profile);
		// Download flags 1 to 5 must all be set after the profile step.
		for (int i = 1; i <= 5; i++) {
			assertTrue("download " + i, storage.isDownload(i));
		}
		LocateChatGroup groups = new LocateChatGroup(profile);
		groups.open();
		JSONArray myGroups = new JSONArray(groups.getData());
		groups.close();
		// Exactly one group, named after the user, is stored locally for a new user.
		assertEquals(1, myGroups.length());
		assertEquals("Anil Menon", myGroups.getJSONObject(0).getString("group_name"));
		LocateContactDetail contacts = new LocateContactDetail(profile);
		contacts.open();
		// Two contacts, matching the two rows of the base class's Contacts provider.
		assertEquals(2, contacts.getContactCount());
		contacts.close();
	}

	@Test
	public void aKnownUsersGroupPlacesComeDownWithTheirRadius() throws Exception {
		// me is the number as the backend stores it, with the country code.
		String number = newNumber(), me = "+91" + number;
		call("registerUser", "mob", me, "senderId", "LOCATE", "channel_id", "");
		call("completeUserProfile", "mob", me, "fname", "Kiran", "lname", "Das", "gender", "Female", "dob", "", "email", "");
		String friend = friend("Asha", "Rao");
		// The group id is made from the friend's mobile with a "g" in front; the same id links the
		// place and the invitation.
		call("CreateGroup", "uMobile", friend, "group_id", "g" + friend, "group_name", "Hikers", "t", Store.now());
		// The place_range of 300 sent here must come back as the radius of the local place.
		call("addPlace", "uMobile", friend, "group_id", "g" + friend, "place_id", "camp", "place_name", "Camp",
				"place_location", "12.97,77.59", "place_range", "300", "t", Store.now());
		call("SendGroupInvitation", "uMobile", friend, "group_id", "g" + friend, "fMobile", me, "t", Store.now());
		call("AcceptGroupInvitation", "uMobile", me, "fMobile", friend, "group_id", "g" + friend, "t", Store.now());

		CompleteProfileActivity profile = verify(register(number), number);
		dismissRestorePrompt(profile);
		// No name is typed; for a user the backend already knows, Continue still leads to the main
		// screen.
		profile.findViewById(R.id.contRippleView).performClick();
		next(profile, MainActivity.class);
		LocateGroupLocation places = new LocateGroupLocation(profile);
		places.open();
		// get(0) expects the camp to be the first stored place.
		GroupPlaces camp = places.getdata().get(0);
		places.close();
		assertEquals("camp", camp.getPlaceId());
		assertEquals(300, camp.getRadius());
	}

	@Test
	public void anEmptyNameIsRefused() {
		String number = newNumber();
		CompleteProfileActivity profile = verify(register(number), number);
		dismissRestorePrompt(profile);
		// Only the last name is filled, so the first name stays empty.
		type(profile, R.id.lname, "Menon");
		profile.findViewById(R.id.male).performClick();
		profile.findViewById(R.id.contRippleView).performClick();
		assertEquals(profile.getString(R.string.update_profile_error), ShadowToast.getTextOfLatestToast());
		// Pending work runs first, so an activity started late would still show up in the null
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void aKnownUserRestoresTheirData() throws Exception {
		String number = newNumber();
		call("registerUser", "mob", "+91" + number, "senderId", "LOCATE", "channel_id", "");
		call("completeUserProfile", "mob", "+91" + number, "fname", "Kiran", "lname", "Das", "gender", "Female",
				"dob", "", "email", "");
		CompleteProfileActivity profile = verify(register(number), number);
		shadowOf(Looper.getMainLooper()).idle();
		// For a user with backend data the restore prompt appears; its share button asks for the
		// restore.
		Fragment prompt = profile.getSupportFragmentManager().findFragmentByTag("permissionDialog");
		prompt.getView().findViewById(R.id.shareBtn).performClick();
		waitFor("the restore", () -> SharedStorage.getInstance(profile).isRestore());
		// The stub backend marks the user as restored when the app asks for it.
		assertTrue(server.accounts.store.user("+91" + number).restored);
		waitFor("the toast", () -> profile.getString(R.string.restore_success).equals(ShadowToast.getTextOfLatestToast()));
	}
}
