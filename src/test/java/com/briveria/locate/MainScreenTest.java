/*
 * Robolectric tests of the main screen: the group map and its markers, creating, renaming and
 * leaving groups, inviting and removing members, chat messages, and dialogs across a turn of the
 * screen. group builds groups straight on the stub server, with each member invited and accepting.
 * home then signs a user up and clicks through the introductions. The static helpers are shared
 * with other tests in the package; MainProfileTest imports home, drawer and group. Several checks
 * read static state of app classes, such as LocationFragment.itemList,
 * GroupChatFragment.listMessages and the dialogs' shown flags, and home resets those flags before
 * each sign-up.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.others.CaptureImageDialog;
import com.briveria.others.FriendsEventDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.LocationProviderDialog;
import com.briveria.others.PermissionDialog;
import com.briveria.others.RowItem;
import com.briveria.stub.Store;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The main screen and its groups. */
public class MainScreenTest extends AppTest {

	@Test
	public void theGroupMapShowsTheMembersAndTheirProfileOrMyAddress() throws Exception {
		String anil = friend("Anil", "Menon"), ravi = friend("Ravi", "Kumar");
		// Ravi creates Trip and Anil accepts, so Anil lands on Trip when he signs up afterwards.
		String trip = group(ravi, "Trip", anil);
		MainActivity main = home(anil, "Anil", "Menon");
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner_nav);
		assertEquals("Trip", ((RowItem) spinner.getSelectedItem()).getGroupName());
		assertEquals(trip, SharedStorage().getSessionId());
		// Two members, Ravi and Anil, fill both the member list and its adapter.
		assertEquals(2, LocationFragment.itemList.size());
		assertEquals(2, LocationFragment.groupMemberListAdapter.getCount());

		GoogleMap map = map(main);
		// marker matches on the snippet, which holds the member's number.
		Marker raviMarker = marker(map, ravi);
		assertEquals("Ravi Kumar", raviMarker.getTitle());
		map.clickMarker(raviMarker);
		// The info window of the clicked marker opens that member's profile, with the number and
		// the initials RK as extras.
		map.clickInfoWindow();
		Intent profile = nextIntent(main);
		assertEquals(FriendsProfile_new.class.getName(), profile.getComponent().getClassName());
		assertEquals(ravi, profile.getStringExtra("mobile"));
		assertEquals("RK", profile.getStringExtra("tag"));

		Marker me = marker(map, anil);
		map.clickMarker(me);
		// The user's own marker shows an address instead of a profile; here the title ends as the
		// text for a failed lookup.
		waitFor("the address", () -> "Unable to get address".equals(me.getTitle()));
	}

	@Test
	public void myMarkerFollowsTheLocationService() {
		MainActivity main = home(newNumber(), "Asha", "Rao");
		// Opening the main screen starts the location service.
		assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		// Imitates the service's broadcast; the coordinates and distance travel as strings.
		main.sendBroadcast(new Intent("locationReceiver").putExtra("lattitude", "12.97").putExtra("longitude", "77.59")
				.putExtra("distance", "0"));
		// Idling delivers the broadcast before the marker is read.
		shadowOf(Looper.getMainLooper()).idle();
		Marker me = marker(map(main), SharedStorage().getMobileNumber());
		assertEquals(12.97, me.getPosition().latitude, 1e-9);
		assertEquals(77.59, me.getPosition().longitude, 1e-9);
	}

	@Test
	public void aGroupIsCreatedAndAnEmptyNameIsRefused() {
		MainActivity main = home(newNumber(), "Asha", "Rao");
		// Drawer position 0 opens the create-group dialog.
		drawer(main, 0);
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("createGroupDialog");
		// With the name left empty, create gives the error toast and no group.
		dialog.getView().findViewById(R.id.createBtn).performClick();
		assertEquals(main.getString(R.string.group_name_error), ShadowToast.getTextOfLatestToast());

		((EditText) dialog.getView().findViewById(R.id.groupName)).setText("Family");
		dialog.getView().findViewById(R.id.createBtn).performClick();
		waitFor("the new group", () -> main.getString(R.string.main_create_group_success).equals(ShadowToast.getTextOfLatestToast()));
		// The session id becomes the new group's id, which keys it on the server.
		Store.Group family = server.accounts.store.groups.get(SharedStorage().getSessionId());
		assertEquals("Family", family.name);
		assertEquals(SharedStorage().getMobileNumber(), family.createdBy);
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner_nav);
		// Two entries: the group the user already had, and Family.
		assertEquals(2, spinner.getCount());
		assertEquals("Family", ((RowItem) spinner.getSelectedItem()).getGroupName());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void withLocationOffTheUserIsWarnedBeforeCreatingAGroup() {
		home(newNumber(), "Asha", "Rao");
		LocationManager locationManager = (LocationManager) MainActivity.mContext.getSystemService(Context.LOCATION_SERVICE);
		// GPS goes off after the first sign-up, and a new main screen is built under that setting.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		drawer(main, 0);
		// With GPS off, position 0 shows the location warning instead of the create dialog.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("createGroupDialog"));
		Fragment warning = main.getSupportFragmentManager().findFragmentByTag("locationProviderDialog");
		warning.getView().findViewById(R.id.settingLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The settings row of the warning still leads on to the create dialog, and
		// MainActivity.isCreateGroupCall is false afterwards.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("createGroupDialog").isAdded());
		assertFalse(MainActivity.isCreateGroupCall);
	}

	@Test
	public void theGroupIsRenamedAndAnEmptyNameIsRefused() {
		MainActivity main = home(newNumber(), "Asha", "Rao");
		// Position 1 opens the rename dialog, filled with the current group name.
		drawer(main, 1);
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("editGroupNameDialog");
		EditText name = (EditText) dialog.getView().findViewById(R.id.groupName);
		assertEquals("Asha Rao", name.getText().toString());
		// A name of only a space is refused like an empty one.
		name.setText(" ");
		dialog.getView().findViewById(R.id.createBtn).performClick();
		assertEquals(main.getString(R.string.group_name_error), ShadowToast.getTextOfLatestToast());
		name.setText("Home");
		dialog.getView().findViewById(R.id.createBtn).performClick();
		waitFor("the rename", () -> main.getString(R.string.main_edit_group_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Home", server.accounts.store.groups.get(SharedStorage().getSessionId()).name);
		assertEquals("Home", ((RowItem) ((Spinner) main.findViewById(R.id.spinner_nav)).getSelectedItem()).getGroupName());
	}

	@Test
	public void aFriendIsInvitedAndANumberNotOnLocateIsNot() throws Exception {
		String ravi = friend("Ravi", "Kumar");
		MainActivity main = home(newNumber(), "Asha", "Rao");
		// The dialog takes the number without +91, since its country code field holds 91.
		Fragment dialog = addMember(main, "Ravi", ravi.substring(3));
		waitFor("the invitation", () -> main.getString(R.string.add_member_inviation_success).equals(ShadowToast.getTextOfLatestToast()));
		// Invitations are kept in order, so the last one is the one just sent.
		Store.Invitation invitation = server.accounts.store.invitations.get(server.accounts.store.invitations.size() - 1);
		assertEquals(ravi, invitation.to);
		assertEquals(SharedStorage().getSessionId(), invitation.groupId);
		waitFor("the dialog to close", () -> !dialog.isAdded());

		// A fresh number has no account on the server, so this invitation is refused.
		addMember(main, "Nobody", newNumber());
		waitFor("the refusal", () -> main.getString(R.string.add_member_inviation_error1).equals(ShadowToast.getTextOfLatestToast()));
		// The last invitation is still Ravi's, so nothing was stored for the refused number.
		assertEquals(invitation, server.accounts.store.invitations.get(server.accounts.store.invitations.size() - 1));
	}

	@Test
	public void aMemberLeavesTheGroup() throws Exception {
		String anil = friend("Anil", "Menon"), ravi = friend("Ravi", "Kumar");
		// Anil also gets a group with the id "own" plus his number, where the session falls back
		// after he leaves Trip.
		call("CreateGroup", "uMobile", anil, "group_id", "own" + anil, "group_name", "Anil Menon", "t", Store.now());
		String trip = group(ravi, "Trip", anil);
		home(anil, "Anil", "Menon");
		// a push about the trip's group opens it
		Intent push = new Intent(MainActivity.mContext, MainActivity.class).putExtra("push", true)
				.putExtra("name", "Anil Menon").putExtra("tag", "AM").putExtra("gid", trip).putExtra("gname", "Trip");
		// The push extras make the screen open on Trip.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		passShowcases(main);
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner_nav);
		assertEquals(trip, SharedStorage().getSessionId());
		View leave = main.findViewById(R.id.leftFromGroupLayout);
		assertEquals(View.VISIBLE, leave.getVisibility());
		leave.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("leave group");
		dialog.getView().findViewById(R.id.yesBtn).performClick();
		waitFor("leaving", () -> main.getString(R.string.leaving_group_success).equals(ShadowToast.getTextOfLatestToast()));
		// Idling after the toast lets the spinner and session id update before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.accounts.store.groups.get(trip).members.containsKey(anil));
		assertEquals(1, spinner.getCount());
		// After leaving, the session moves to Anil's own group, the only one left.
		assertEquals("own" + anil, SharedStorage().getSessionId());
	}

	@Test
	public void aDialogUpWhenTheScreenTurnsCloses() throws Exception {
		String anil = friend("Anil", "Menon"), ravi = friend("Ravi", "Kumar");
		String trip = group(ravi, "Trip", anil);
		home(anil, "Anil", "Menon");
		Intent push = new Intent(MainActivity.mContext, MainActivity.class).putExtra("push", true)
				.putExtra("name", "Anil Menon").putExtra("tag", "AM").putExtra("gid", trip).putExtra("gname", "Trip");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, push).setup();
		// tags[i] names the dialog that buttons[i] opens: first the leave confirmation, then the
		// add-member dialog.
		String[] tags = {"leave group", "showdialog"};
		int[] buttons = {R.id.leftFromGroupLayout, R.id.addGroupMemberBtn};
		for (int i = 0; i < tags.length; i++) {
			// Introductions are passed on each rebuilt screen before its button is clicked.
			passShowcases(screen.get());
			screen.get().findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			screen.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			// After the turn, the dialog is gone from the rebuilt screen.
			assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(tags[i]));
		}
		// Nothing was confirmed, so Anil is still in Trip.
		assertTrue(server.accounts.store.groups.get(trip).members.containsKey(anil));
	}

	@Test
	public void theCreatorRemovesAMember() throws Exception {
		String anil = friend("Anil", "Menon"), ravi = friend("Ravi", "Kumar");
		String family = group(anil, "Family", ravi);
		MainActivity main = home(anil, "Anil", "Menon");
		// Anil created Family, so the leave button is hidden for him.
		assertEquals(View.GONE, main.findViewById(R.id.leftFromGroupLayout).getVisibility());
		// Strip rows follow itemList order, so Ravi's row is 0 or 1 depending on where he is
		// listed.
		int row = LocationFragment.itemList.get(0).getFromId().equals(ravi) ? 0 : 1;
		View strip = main.findViewById(R.id.hlvFriendStrip);
		((ViewGroup) strip).getChildAt(row).findViewById(R.id.GroupMemberprofilePicLayout).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment menu = main.getSupportFragmentManager().findFragmentByTag("FriendsEventViewDialog");
		// topRight in the menu leads to the confirmation, and its shareBtn carries out the
		// removal.
		menu.getView().findViewById(R.id.topRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment confirm = main.getSupportFragmentManager().findFragmentByTag("permissionDialog");
		confirm.getView().findViewById(R.id.shareBtn).performClick();
		waitFor("the removal", () -> main.getString(R.string.Member_Removed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.accounts.store.groups.get(family).members.containsKey(ravi));
		assertEquals(1, LocationFragment.itemList.size());
		// The removal also adds a notice, naming the member, to the group chat.
		assertEquals("You removed Ravi Kumar from this group", last(GroupChatFragment.listMessages).getMessage());

		// Emptying the static list first makes the wait below prove the group was loaded again,
		// not left over.
		LocationFragment.itemList.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the group after reopening", () -> !LocationFragment.itemList.isEmpty());
		// After the reload, the group still has a single member.
		assertEquals(1, LocationFragment.itemList.size());
	}

	@Test
	public void aMessageIsSentKeptAndAnEmptyOneRefused() {
		MainActivity main = home(newNumber(), "Asha", "Rao");
		main.findViewById(R.id.btnSend).performClick();
		// The empty message is refused with a toast and nothing is added to the chat.
		assertEquals(main.getString(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, GroupChatFragment.listMessages.size());

		((EditText) main.findViewById(R.id.inputMsg)).setText("Hello all");
		main.findViewById(R.id.btnSend).performClick();
		// Waits until the one message is listed and its status flag is set.
		waitFor("the message to be sent", () -> GroupChatFragment.listMessages.size() == 1 && GroupChatFragment.listMessages.get(0).isStatus());
		Store.Group group = server.accounts.store.groups.get(SharedStorage().getSessionId());
		assertEquals("Hello all", last(group.messages).get("message"));

		// A new main screen loads the chat again, and the message comes back marked as the user's
		// own.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the chat", () -> GroupChatFragment.listMessages.size() == 1);
		assertEquals("Hello all", GroupChatFragment.listMessages.get(0).getMessage());
		assertTrue(GroupChatFragment.listMessages.get(0).isSelf());
		// MainActivity.activity refers to the latest screen built.
		assertEquals(again, MainActivity.activity);
	}

	/** Someone who has used Locate on another phone and now signs up on this one; returns the main screen. */
	static MainActivity home(String mobile, String first, String last) {
		// Clears shown flags that earlier tests left set, so dialogs can open again.
		noDialogShown();
		// signUp takes the local part, so a leading +91 is cut off.
		MainActivity main = signUp(mobile.startsWith("+91") ? mobile.substring(3) : mobile, first, last);
		// The first introduction comes after sign-up, so the test waits for it. Its button is
		// pressed twice, and passShowcases presses on through any introduction that follows.
		waitFor("the introduction", () -> showcase(main) != null);
		showcase(main).findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
		showcase(main).findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
		passShowcases(main);
		return main;
	}

	/** The screens earlier tests left open are gone, as after a restart: no dialog counts as shown. */
	static void noDialogShown() {
		// For each of these dialog classes, every declared field whose name ends in DialogShown is
		// set to false.
		for (Class<?> type : new Class<?>[] {PermissionDialog.class, FriendsEventDialog.class, CaptureImageDialog.class,
				LoadingDialog.class, LocationProviderDialog.class}) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().endsWith("DialogShown")) {
					try {
						field.setAccessible(true);
						// A null target works only for static fields, which these must be.
						field.setBoolean(null, false);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** A group made on the creator's phone, which the others accepted on theirs. */
	static String group(String creator, String name, String... members) throws Exception {
		// The id is "g" plus a fresh number, so each call gives an unused id.
		String id = "g" + newNumber();
		call("CreateGroup", "uMobile", creator, "group_id", id, "group_name", name, "t", Store.now());
		for (String member : members) {
			// The creator invites each member and that member accepts; with no members, the group
			// holds only its creator.
			call("SendGroupInvitation", "uMobile", creator, "group_id", id, "fMobile", member, "t", Store.now());
			call("AcceptGroupInvitation", "uMobile", member, "fMobile", creator, "group_id", id, "t", Store.now());
		}
		return id;
	}

	private static Fragment addMember(MainActivity main, String name, String number) {
		main.findViewById(R.id.addGroupMemberBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The add-member dialog is found by its tag. It is returned without waiting, so callers
		// wait for the reply themselves.
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("showdialog");
		((EditText) dialog.getView().findViewById(R.id.name)).setText(name);
		((EditText) dialog.getView().findViewById(R.id.countryCode)).setText("91");
		((EditText) dialog.getView().findViewById(R.id.mob)).setText(number);
		dialog.getView().findViewById(R.id.addBtn).performClick();
		return dialog;
	}

	static void drawer(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.drwerListId);
		// The row view comes from the adapter and is passed with its position as both position and
		// id. The idle then lets whatever the item opens start.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showcase on screen, if any. */
	static ShowcaseView showcase(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// Only direct children of the content view that are showing ShowcaseViews count. The first
		// one is returned, or null if there is none.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
				return (ShowcaseView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** Reads each introduction the map shows and goes on. */
	static void passShowcases(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		// The first idle lets a pending introduction appear. The loop then presses the current
		// button and idles until no introduction is showing.
		for (ShowcaseView showcase; (showcase = showcase(main)) != null; shadowOf(Looper.getMainLooper()).idle()) {
			showcase.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
		}
	}

	static GoogleMap map(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LocationFragment) {
				// Returns the map of the first LocationFragment found, or null when none is
				// attached.
				return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
			}
		}
		return null;
	}

	static Marker marker(GoogleMap map, String mobile) {
		for (Marker marker : map.getMarkers()) {
			// mobile is the receiver of equals, so it must not be null. A marker with a null
			// snippet simply does not match.
			if (mobile.equals(marker.getSnippet())) {
				return marker;
			}
		}
		return null;
	}

	static <T> T last(java.util.List<T> list) {
		// An empty list asks for index -1 and throws.
		return list.get(list.size() - 1);
	}

	static com.briveria.utils.SharedStorage SharedStorage() {
		// Reads through MainActivity.mContext, the same context the other checks use.
		return com.briveria.utils.SharedStorage.getInstance(MainActivity.mContext);
	}
}
