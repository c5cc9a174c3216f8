/*
 * Tests the notifications list opened from the badge on the main screen. Pushes are delivered
 * first, then the list is opened and its rows, the badge count and the intents of row buttons are
 * checked. openList registers a bound LocationService before tapping the badge, because the list
 * binds to it. Invitation rows are answered in place. The checks read the stub store under its
 * lock and the app's local tables LocateChatGroup and LocateNotifications.
 */
package com.briveria.locate;

import static com.briveria.locate.NotifPushTest.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateNotifications;
import com.briveria.utils.SharedStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The notifications list, opened from the badge, and its rows' actions. */
public class NotifListTest extends AppTest {

	/** The user taps the notification badge on the main screen; the list binds the location service. */
	static NotificationListActivity openList(MainActivity main) {
		// Robolectric returns a binder only for a service it has been told about, so a created
		// LocationService's binder is registered under its component first.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(main, LocationService.class),
				Robolectric.buildService(LocationService.class).create().get().onBind(null));
		// A one-slot array lets the lambda keep the view it finds while polling for the badge.
		View[] badge = new View[1];
		waitFor("the badge", () -> (badge[0] = main.findViewById(R.id.badgeLayout)) != null);
		badge[0].performClick();
		return next(main, NotificationListActivity.class);
	}

	static View row(NotificationListActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.notif_list);
		// getChildAt sees only rows the ListView has laid out, so this waits until the position is
		// among its children.
		waitFor("the list's rows", () -> rows.getChildCount() > position);
		return rows.getChildAt(position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theStoredNotificationsAreListedNewestFirstAndTheBadgeIsCleared() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String me = me(main), asha = friend("Asha", "Rao");
		// Before any push, the list shows its empty view.
		assertEquals(View.VISIBLE, openList(main).findViewById(R.id.notif_empty).getVisibility());

		push("key", "sos", "lid", me, "dest", me, "frm", asha, "sender_name", "Asha Rao", "title", "needs help",
				"message", "Please help me", "address", "MG Road", "lat", "12.9716", "lon", "77.5946");
		push("key", "share", "lid", me, "sender_mob", asha, "receiver_mob", me, "name", "Asha Rao",
				"title", "shared a location", "message", "Brigade Road");
		push("key", "checkin", "lid", me, "group_id", "g1", "group_name", "Trip", "mid", asha, "mName", "Asha Rao",
				"address", "Cubbon Park", "t", "05/01/2026 9:30 AM", "message", "Asha Rao checked in");
		// Each of the three pushes raises the stored badge count by one.
		assertEquals(3, SharedStorage.getInstance(main).getIsNotificationCount());

		NotificationListActivity list = openList(main);
		// Opening the list resets the count to zero.
		assertEquals(0, SharedStorage.getInstance(main).getIsNotificationCount());
		assertEquals(View.GONE, list.findViewById(R.id.notif_empty).getVisibility());
		// Rows come newest first: the check-in pushed last is at position 0 and the SOS pushed
		// first is at 2.
		assertEquals("Asha Rao checked-in here.\n\nCubbon Park", text(row(list, 0), R.id.checkedInMsg));
		assertEquals("Asha Rao", text(row(list, 1), R.id.SharedLocationTextView));
		assertEquals("MG Road", text(row(list, 2), R.id.sosNotificationMsg));

		// The share row's view button opens the sender's profile.
		row(list, 1).findViewById(R.id.locationViewbtn).performClick();
		Intent profile = nextIntent(list);
		assertEquals(FriendsProfile_new.class.getName(), profile.getComponent().getClassName());
		assertEquals(asha, profile.getStringExtra("mobile"));
		// The SOS row's view button opens the help screen with the pushed longitude under lng.
		row(list, 2).findViewById(R.id.viewBtn).performClick();
		Intent help = nextIntent(list);
		assertEquals(HelpFriend.class.getName(), help.getComponent().getClassName());
		assertEquals(77.5946, help.getDoubleExtra("lng", 0), 1e-9);
	}

	/** Asha makes a group and invites the user; the backend's push reaches the user's phone. */
	static String invitedByAsha(MainActivity main, String asha) throws Exception {
		String group = "g" + newNumber();
		// The group and the invitation exist on the server before the push, so answering the row
		// finds a real invitation.
		call("CreateGroup", "uMobile", asha, "group_id", group, "group_name", "Trip", "t", "05/01/2026 9:00 AM");
		call("SendGroupInvitation", "uMobile", asha, "group_id", group, "fMobile", me(main), "t", "05/01/2026 9:01 AM");
		push("key", "gInvite", "lid", me(main), "fId", me(main), "fName", "Meera Nair", "uId", asha, "uName", "Asha Rao",
				"group_id", group, "group_name", "Trip", "message", "Asha Rao invited you to Trip");
		return group;
	}

	@Test
	public void anInvitationIsAcceptedFromTheList() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String asha = friend("Asha", "Rao"), group = invitedByAsha(main, asha);
		NotificationListActivity list = openList(main);
		// The invitation row shows the push's message text.
		assertEquals("Asha Rao invited you to Trip", text(row(list, 0), R.id.invitation_notification_text));

		row(list, 0).findViewById(R.id.acceptBtnLayout).performClick();
		// The list shows its empty view once the answered invitation row is removed.
		waitFor("the list to empty", () -> list.findViewById(R.id.notif_empty).getVisibility() == View.VISIBLE);
		assertEquals("You joined group successfully", ShadowToast.getTextOfLatestToast());
		// Membership is checked while holding the store's lock.
		synchronized (server.accounts.store) {
			assertTrue(server.accounts.store.groups.get(group).members.containsKey(me(main)));
		}
		// The joined group must also be saved in the local group table, and the spinner then holds
		// the user's own group and the new one.
		LocateChatGroup groups = new LocateChatGroup(list);
		assertTrue(groups.getData().contains(group));
		groups.close();
		assertEquals(2, MainActivity.spinnerAdapter.getCount());
	}

	@Test
	public void anInvitationIsIgnoredFromTheList() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		String asha = friend("Asha", "Rao"), group = invitedByAsha(main, asha);
		NotificationListActivity list = openList(main);

		row(list, 0).findViewById(R.id.cancelBtnLayout).performClick();
		waitFor("the list to empty", () -> list.findViewById(R.id.notif_empty).getVisibility() == View.VISIBLE);
		assertEquals(list.getString(R.string.ignore_success), ShadowToast.getTextOfLatestToast());
		synchronized (server.accounts.store) {
			assertFalse(server.accounts.store.groups.get(group).members.containsKey(me(main)));
			// Ignoring removes the invitation from the server, not just the row.
			assertTrue(server.accounts.store.invitations.stream().noneMatch(i -> i.groupId.equals(group)));
		}
		LocateNotifications notifications = new LocateNotifications(list);
		// The local notifications table is left empty, read back as an empty JSON array.
		assertEquals("[]", notifications.getData());
		notifications.close();
	}
}
