/*
 * Tests the invitations screen against the stub server. Invitations are seeded with CreateGroup
 * and SendGroupInvitation calls and the screen is opened from the drawer. Each answer is a row
 * button followed by yes on a confirmation dialog shown under a fragment tag. Checks read both the
 * screen's lists and the stub store, so a pass shows that membership and the invitation set
 * changed on the server too. The static helpers open, text, yes and row are shared with the other
 * member tests. open needs a MainActivity whose drawer is built, and it holds back the new
 * screen's AsyncTasks until its first frames have run.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briveria.fragments.LocationFragment;
import com.briveria.others.RowItem;
import com.briveria.stub.Store;
import com.briveria.utils.SharedStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MembersInvitationTest extends AppTest {

	@Test
	public void aReceivedInvitationIsAcceptedAndTheGroupJoinsTheSpinner() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String friend = friend("Asha", "Rao");
		// The group id is built from the friend's number so later checks can find the group in the
		// store under the same key.
		call("CreateGroup", "uMobile", friend, "group_id", "g" + friend, "group_name", "Hikers", "t", Store.now());
		call("SendGroupInvitation", "uMobile", friend, "group_id", "g" + friend, "fMobile", me, "t", Store.now());

		Invitation invitation = open(main, "Invitations", Invitation.class);
		ListView received = (ListView) invitation.findViewById(R.id.reqReceiveList);
		// The adapter is null until the invitations request returns, so the wait checks it before
		// reading the count.
		waitFor("the invitation", () -> received.getAdapter() != null && received.getAdapter().getCount() == 1);
		View row = received.getAdapter().getView(0, null, received);
		assertEquals("Asha Rao has invited you to be a part of 'Hikers' group", text(row, R.id.message));
		// Accept only opens a confirmation; yes with the tag accept taps its button, which sends
		// the request.
		row.findViewById(R.id.accept).performClick();
		yes(invitation, "accept");

		// The spinner already holds the user's own group, so a count of two means the joined group
		// was added.
		waitFor("the group to join the spinner", () -> MainActivity.spinnerAdapter.getCount() == 2);
		assertTrue(server.accounts.store.groups.get("g" + friend).members.containsKey(me));
		// After an accept the invitation screen finishes itself.
		assertTrue(invitation.isFinishing());

		// reopened, the joined group shows its members
		backgroundWorkEnds();
		// A fresh MainActivity is built once background work has ended, so it starts with the
		// groups known after the join.
		Spinner spinner = (Spinner) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.spinner_nav);
		// Hikers is selected wherever it sits in the spinner instead of at a fixed index.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (((RowItem) spinner.getItemAtPosition(i)).getGroupName().equals("Hikers")) {
				spinner.setSelection(i);
			}
		}
		// LocationFragment.itemList is static; the friend counts as shown once some item's sender
		// id is the friend's number.
		waitFor("Asha on the map", () -> LocationFragment.itemList.stream().anyMatch(m -> friend.equals(m.getFromId())));
	}

	@Test
	public void aReceivedInvitationIsIgnoredAndASentOneCancelled() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String asha = friend("Asha", "Rao"), ravi = friend("Ravi", "Kumar");
		call("CreateGroup", "uMobile", asha, "group_id", "g" + asha, "group_name", "Hikers", "t", Store.now());
		call("SendGroupInvitation", "uMobile", asha, "group_id", "g" + asha, "fMobile", me, "t", Store.now());
		// The user's own group id is the session id in SharedStorage, which is why the sent
		// invitation names the 'Anil Menon' group.
		String myGroup = SharedStorage.getInstance(main).getSessionId();
		call("SendGroupInvitation", "uMobile", me, "group_id", myGroup, "fMobile", ravi, "t", Store.now());

		Invitation invitation = open(main, "Invitations", Invitation.class);
		ListView received = (ListView) invitation.findViewById(R.id.reqReceiveList);
		ListView sent = (ListView) invitation.findViewById(R.id.reqSentList);
		// Only non-null adapters are awaited, since one invitation was seeded in each direction
		// and each list holds one row.
		waitFor("the invitations", () -> received.getAdapter() != null && sent.getAdapter() != null);
		assertEquals("You have invited Ravi Kumar to be a part of 'Anil Menon' group",
				text(sent.getAdapter().getView(0, null, sent), R.id.message));

		// Ignoring also asks for confirmation, under the tag ignore.
		received.getAdapter().getView(0, null, received).findViewById(R.id.ignore).performClick();
		yes(invitation, "ignore");
		waitFor("the ignored one to go", () -> received.getAdapter().getCount() == 0);
		// Once the last received invitation goes, the tab shows the no_invitation_to_accept text.
		assertEquals(invitation.getString(R.string.no_invitation_to_accept), text(invitation.getWindow().getDecorView(), R.id.reqReceiveMessage));

		sent.getAdapter().getView(0, null, sent).findViewById(R.id.cancel).performClick();
		// The cancel confirmation is shown under the tag cancle.
		yes(invitation, "cancle");
		waitFor("the cancelled one to go", () -> sent.getAdapter().getCount() == 0);
		assertEquals(invitation.getString(R.string.no_invitation_sent_by_you), text(invitation.getWindow().getDecorView(), R.id.reqSentMessage));
		// Both answers must remove the invitations from the store, and ignoring must not have
		// added the user to Asha's group.
		assertTrue(server.accounts.store.invitations.stream().noneMatch(i -> i.to.equals(me) || i.from.equals(me)));
		assertFalse(server.accounts.store.groups.get("g" + asha).members.containsKey(me));
	}

	@Test
	public void ofTwoInvitationsFromOrToOneFriendOnlyTheAnsweredOneGoes() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Anil", "Menon");
		String asha = friend("Asha", "Rao"), ravi = friend("Ravi", "Kumar");
		// Two invitations from the same friend differ only by group, so the test shows that an
		// answer removes by group and not by sender.
		for (String group : new String[] {"Hikers", "Cyclists"}) {
			call("CreateGroup", "uMobile", asha, "group_id", group + asha, "group_name", group, "t", Store.now());
			call("SendGroupInvitation", "uMobile", asha, "group_id", group + asha, "fMobile", me, "t", Store.now());
		}
		call("CreateGroup", "uMobile", me, "group_id", "Bikers" + me, "group_name", "Bikers", "t", Store.now());
		call("SendGroupInvitation", "uMobile", me, "group_id", "Bikers" + me, "fMobile", ravi, "t", Store.now());
		// A second invitation to Ravi, this time for the user's own group, gives the sent list two
		// rows for one person.
		call("SendGroupInvitation", "uMobile", me, "group_id", SharedStorage.getInstance(main).getSessionId(),
				"fMobile", ravi, "t", Store.now());

		Invitation invitation = open(main, "Invitations", Invitation.class);
		ListView received = (ListView) invitation.findViewById(R.id.reqReceiveList);
		ListView sent = (ListView) invitation.findViewById(R.id.reqSentList);
		waitFor("the invitations", () -> received.getAdapter() != null && received.getAdapter().getCount() == 2
				&& sent.getAdapter() != null && sent.getAdapter().getCount() == 2);
		// Rows are picked by group name because the order of the lists isn't asserted.
		row(received, "Hikers").findViewById(R.id.ignore).performClick();
		yes(invitation, "ignore");
		row(sent, "Bikers").findViewById(R.id.cancel).performClick();
		yes(invitation, "cancle");
		// Each list must drop exactly the answered row and keep the other.
		waitFor("the answered ones to go", () -> received.getAdapter().getCount() == 1 && sent.getAdapter().getCount() == 1);
		assertEquals("Asha Rao has invited you to be a part of 'Cyclists' group",
				text(received.getAdapter().getView(0, null, received), R.id.message));
		assertEquals("You have invited Ravi Kumar to be a part of 'Anil Menon' group",
				text(sent.getAdapter().getView(0, null, sent), R.id.message));
	}

	/** The row of the list whose message names the group. */
	static View row(ListView list, String group) {
		// Each row is built on demand from the adapter. The match needs the group name in single
		// quotes, as the message quotes it, so a group whose name merely contains another's
		// doesn't match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.message).contains("'" + group + "'")) {
				return row;
			}
		}
		// If no row matches, the test fails with the group named.
		throw new AssertionError("no invitation for " + group);
	}

	@Test
	public void aConfirmationUpWhenTheScreenTurnsClosesAndTheInvitationStays() throws Exception {
		String number = newNumber(), me = "+91" + number;
		signUp(number, "Anil", "Menon");
		String friend = friend("Asha", "Rao");
		call("CreateGroup", "uMobile", friend, "group_id", "g" + friend, "group_name", "Hikers", "t", Store.now());
		call("SendGroupInvitation", "uMobile", friend, "group_id", "g" + friend, "fMobile", me, "t", Store.now());

		// The screen is built directly rather than from the drawer so the controller can recreate
		// it, as a screen rotation would.
		ActivityController<Invitation> screen = Robolectric.buildActivity(Invitation.class).setup();
		// Tags and answer buttons are paired by index: accept with the accept button, ignore with
		// the ignore button.
		String[] tags = {"accept", "ignore"};
		int[] answers = {R.id.accept, R.id.ignore};
		for (int i = 0; i < tags.length; i++) {
			// The list is looked up again on each pass because recreate replaces the activity and
			// its views.
			ListView received = (ListView) screen.get().findViewById(R.id.reqReceiveList);
			waitFor("the invitation", () -> received.getAdapter() != null && received.getAdapter().getCount() == 1);
			received.getAdapter().getView(0, null, received).findViewById(answers[i]).performClick();
			// Idling lets the confirmation dialog be shown before the screen is recreated.
			shadowOf(Looper.getMainLooper()).idle();
			screen.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			// The recreated screen must not bring the confirmation back.
			assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(tags[i]));
		}
		// No yes was tapped, so the one invitation to the user is still in the store after both
		// rounds.
		assertEquals(1, server.accounts.store.invitations.stream().filter(i -> i.to.equals(me)).count());
		// The built activity is taken through pause, stop and destroy to end its life cycle.
		screen.pause().stop().destroy();
	}

	@Test
	public void withNoInvitationsBothTabsSaySo() {
		MainActivity main = signUp(newNumber(), "Anil", "Menon");
		Invitation invitation = open(main, "Invitations", Invitation.class);
		View screen = invitation.getWindow().getDecorView();
		// Only the sent tab's message is awaited; the received tab's message is then asserted
		// directly.
		waitFor("the messages", () -> screen.findViewById(R.id.reqSentMessageView).getVisibility() == View.VISIBLE);
		assertEquals(invitation.getString(R.string.no_invitation_received), text(screen, R.id.reqReceiveMessage));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.reqReceiveMessageView).getVisibility());
		assertEquals(invitation.getString(R.string.no_invitation_sent), text(screen, R.id.reqSentMessage));
	}

	/**
	 * Opens a drawer entry of the main screen by its title and returns the screen it starts. The screen's
	 * background tasks wait until it has drawn its first frames (its menu among them), as a phone's network is
	 * slower than a frame, while the stub server here may answer before it.
	 */
	static <T extends Activity> T open(MainActivity main, String title, Class<T> type) {
		// Drawer items are matched by their shown title, and each match is clicked with its
		// position passed as the id.
		ListView list = (ListView) main.findViewById(R.id.drwerListId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (title.equals(text(item, R.id.title))) {
				list.performItemClick(item, i, i);
			}
		}
		// While the new screen starts, AsyncTask runs are collected in this list instead of being
		// executed.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			T screen = next(main, type);
			// Idling the main looper for 100 ms lets the screen draw its first frames while its
			// tasks are still held.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return screen;
		} finally {
			// The override is cleared in finally so that a failure here doesn't leave later
			// AsyncTasks held.
			ShadowPausedAsyncTask.overrideExecutor(null);
			// The held tasks are then handed to the real thread pool in the order they were
			// queued.
			held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		}
	}

	static String text(View parent, int id) {
		// Throws ClassCastException if the view with that id isn't a TextView, and
		// NullPointerException if no view has that id.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps "yes" on the confirmation shown under the tag. */
	static void yes(FragmentActivity activity, String tag) {
		// Idling first lets the dialog fragment be added and its view created before it is looked
		// up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.yesBtn).performClick();
	}
}
