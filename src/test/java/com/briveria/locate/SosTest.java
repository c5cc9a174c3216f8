/*
 * Exercises SOS: settings saved to and restored from the backend, the countdown screen and what it
 * sends online and offline, and its triggers from the power button, the home-screen widget and a
 * restart, along with the location service's uploads and location-off handling. Static helpers set
 * the state a test needs: sosOn writes settings to both the backend and SharedStorage, at and
 * locationOff drive the shadow location manager, and press sends screen broadcasts. Started
 * activities and services are read from the application's shadow queues, so several tests drain
 * those queues first, leaving later checks to see only what their own step started. Backend
 * effects are read from server's store, with sosFrom picking out one user's SOS requests.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briveria.others.LocationProviderDialog;
import com.briveria.stub.Store;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** SOS: settings saved and restored, the countdown and what it sends, its triggers. */
public class SosTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Opens the SOS settings from the main screen's drawer, as a user does. */
	static SOSActivity openSettings(MainActivity main) {
		ListView drawer = (ListView) main.findViewById(R.id.drwerListId);
		// Position 6 of the drawer is the SOS settings item.
		drawer.performItemClick(null, 6, 6);
		return next(main, SOSActivity.class);
	}

	/** Picks a contact into a slot through its pen and the add-member dialog. */
	static void addContact(SOSActivity sos, int pen, String name, String mobile) {
		sos.findViewById(pen).performClick();
		// Idling lets the SosSetting dialog attach before its view is read; the idle after add
		// lets the slot fill.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = sos.getSupportFragmentManager().findFragmentByTag("SosSetting").getView();
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		((EditText) dialog.findViewById(R.id.countryCode)).setText("91");
		((EditText) dialog.findViewById(R.id.mob)).setText(mobile);
		dialog.findViewById(R.id.addBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theHelpUpWhenTheScreenTurnsCloses() {
		MainActivity main = signUp(newNumber(), "Meera", "Iyer");
		((ListView) main.findViewById(R.id.drwerListId)).performItemClick(null, 6, 6);
		// A controller is used so the screen can be recreated, as on a rotation; afterwards no
		// help dialog fragment may remain.
		ActivityController<SOSActivity> sos = Robolectric.buildActivity(SOSActivity.class, nextIntent(main)).setup();
		sos.get().findViewById(R.id.contacthelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		sos.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sos.get().getSupportFragmentManager().findFragmentByTag("help dialog"));
	}

	@Test
	public void settingsComeBackOnANewPhoneAndAreSaved() throws Exception {
		String number = newNumber();
		// the old phone had saved one contact, with SOS off
		call("registerUser", "mob", "+91" + number, "senderId", "LOCATE", "channel_id", "");
		// Names are joined by "~" and numbers by ","; status inactive means SOS was off.
		call("SaveSOSSettings", "mobile", "+91" + number, "sos_numbers", "+919845011111", "sos_names", "Asha Rao",
				"status", "inactive");
		MainActivity main = signUp(number, "Meera", "Iyer");
		SOSActivity sos = openSettings(main);
		SharedStorage storage = SharedStorage.getInstance(sos);
		// The restore runs in the background and sets the storage flag when done; the idle after
		// it lets the fields show the restored contact.
		waitFor("the restore", storage::isSOSSettingCheck);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Asha Rao", ((EditText) sos.findViewById(R.id.person_one)).getText().toString());

		// The number typed with a space is expected on the backend as +919845022222, with the
		// space dropped and 91 prefixed.
		addContact(sos, R.id.person_two_pen, "Ravi Kumar", "98450 22222");
		assertEquals("Ravi Kumar", ((EditText) sos.findViewById(R.id.person_two)).getText().toString());
		// The switch turns SOS from the restored inactive state to active, and the seven button
		// sets a countdown of 7, stored as the sake time.
		sos.findViewById(R.id.sos_switch).performClick();
		sos.findViewById(R.id.sevenBtnLayout).performClick();
		sos.findViewById(R.id.saveB).performClick();
		waitFor("the save", sos::isFinishing);

		Store.User user = server.accounts.store.user("+91" + number);
		assertEquals("active", user.sosStatus);
		// The restored contact stays first and the new one follows it, in slot order.
		assertEquals("+919845011111,+919845022222", user.sosNumbers);
		assertEquals("Asha Rao~Ravi Kumar", user.sosNames);
		assertTrue(storage.getSOSStatus());
		assertEquals(7, storage.getSakeTime());
		assertEquals("+919845022222", new JSONObject(storage.getPersonTwo()).getString("mobile"));
		assertNotNull(startedService(SOSService.class));
	}

	/** SOS on with one contact, as the settings screen leaves it after a save. */
	static void sosOn(String me, String contact, String name) throws Exception {
		// Backend and storage are set to agree, and the countdown length is 5.
		call("SaveSOSSettings", "mobile", me, "sos_numbers", contact, "sos_names", name, "status", "active");
		SharedStorage storage = SharedStorage.getInstance(app());
		storage.setPersonOne(new JSONObject().put("name", name).put("mobile", contact).toString());
		// A slot holds JSON with name and mobile, and its isSet flag marks it as filled.
		storage.isSetPersonOne(true);
		storage.setSOSStatus(true);
		storage.setSakeTime(5);
	}

	/** The phone's position, from one of its location providers. */
	static void at(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Both time stamps are set for the same reason as in the places tests' fix, but no looper
		// time passes first.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
	}

	/** The SOS alerts the backend sent for me, one for each contact. */
	static List<Map<String, String>> sosFrom(String me) {
		List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		// The lock on the store is held while copying, so the list is read in one piece against
		// any writer that locks the same object.
		synchronized (server.accounts.store) {
			for (Map<String, String> sos : server.accounts.store.sosRequests) {
				if (sos.get("from").equals(me)) {
					sent.add(sos);
				}
			}
		}
		return sent;
	}

	@Test
	public void theCountdownSendsTheSosAndCallsTheFirstContact() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Meera", "Iyer");
		sosOn(me, "+919845011111", "Asha Rao");
		shadowOf(main).clickMenuItem(R.id.sos);
		ActivityController<SackingActivity> countdown = Robolectric.buildActivity(SackingActivity.class, nextIntent(main)).setup();
		SackingActivity sacking = countdown.get();
		// The GPS fix comes before any time passes, so the countdown has a position to send.
		at(LocationManager.GPS_PROVIDER, 12.9716, 77.5946);
		// ten seconds pass before the phone's checks answer, as on a slow network
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("the SOS", () -> !sosFrom(me).isEmpty());
		Map<String, String> sos = sosFrom(me).get(0);
		// The request for the only contact carries the fix as the strings lat and lon.
		assertEquals("+919845011111", sos.get("to"));
		assertEquals("12.9716", sos.get("lat"));
		assertEquals("77.5946", sos.get("lon"));
		// After sending, the countdown calls the first contact and finishes.
		Intent call = nextIntent(sacking);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919845011111", call.getDataString());
		assertTrue(sacking.isFinishing());
		countdown.pause().stop().destroy();
		// Three more seconds after the screen is destroyed must not send a second SOS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, sosFrom(me).size());
	}

	@Test
	public void offlineTheContactsAreTextedAndTheFirstCalled() throws Exception {
		String number = newNumber(), me = "+91" + number;
		MainActivity main = signUp(number, "Meera", "Iyer");
		sosOn(me, "+919845011111", "Asha Rao");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the countdown cannot reach the backend.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(main).clickMenuItem(R.id.sos);
		SackingActivity sacking = next(main, SackingActivity.class);
		at(LocationManager.GPS_PROVIDER, 12.9716, 77.5946);
		// SendQuickly sends at once instead of waiting out the countdown.
		sacking.findViewById(R.id.SendQuickly).performClick();
		Intent call = nextIntent(sacking);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+919845011111", sms.getDestinationAddress());
		// Offline, the contact gets a text that ends in a maps link at zoom 15 built from the fix,
		// and the backend receives nothing.
		assertTrue(sms.getText().endsWith("https://www.google.com/maps/@12.9716,77.5946,15z"));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919845011111", call.getDataString());
		assertTrue(sosFrom(me).isEmpty());
	}

	/** The power button pressed once: the screen goes off or on. */
	static void press(int times) {
		for (int i = 0; i < times; i++) {
			// Even i sends screen off and odd i sends screen on, so every call starts with off;
			// press(4) then press(1) gives off, on, off, on, off, five presses 400 ms apart.
			app().sendBroadcast(new Intent(i % 2 == 0 ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
	}

	@Test
	public void fivePowerPressesOpenTheCountdown() throws Exception {
		String number = newNumber();
		signUp(number, "Meera", "Iyer");
		sosOn("+91" + number, "+919845011111", "Asha Rao");
		// The flag is static, so it is reset here to keep another test's value from carrying over.
		PowerButtonreceiver.isShootTarget = false;
		Robolectric.buildService(SOSService.class).create().startCommand(0, 1);
		// Drains the queue until it is empty.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// what the sign-up opened
		}
		press(4);
		// Four presses are one short of the countdown length of 5 set by sosOn.
		assertNull(shadowOf(app()).getNextStartedActivity());
		press(1);
		Intent countdown = shadowOf(app()).getNextStartedActivity();
		assertEquals(SackingActivity.class.getName(), countdown.getComponent().getClassName());
		SackingActivity sacking = Robolectric.buildActivity(SackingActivity.class, countdown).setup().get();
		// Cancelling the countdown finishes it and leaves the shoot flag false.
		sacking.findViewById(R.id.timerB).performClick();
		assertTrue(sacking.isFinishing());
		assertFalse(PowerButtonreceiver.isShootTarget);
	}

	@Test
	public void theWidgetOpensTheCountdownWhenSosIsOn() throws Exception {
		String number = newNumber();
		signUp(number, "Meera", "Iyer");
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		int id = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		View widget = shadowOf(widgets).getViewFor(id);
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// what the sign-up opened
		}

		widget.findViewById(R.id.clickmeB).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With SOS not set up, the click starts nothing and instead posts notification 11, asking
		// the user to configure SOS.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("Configure SOS", shadowOf(notification(11)).getContentTitle().toString());

		sosOn("+91" + number, "+919845011111", "Asha Rao");
		// The view is fetched again after sosOn, so the click goes through the widget's current
		// views.
		widget = shadowOf(widgets).getViewFor(id);
		widget.findViewById(R.id.clickmeB).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent countdown = shadowOf(app()).getNextStartedActivity();
		assertEquals(SackingActivity.class.getName(), countdown.getComponent().getClassName());
	}

	/** The service the app started, of that type. */
	static Intent startedService(Class<?> type) {
		Intent service;
		// Any started service of another type is taken off the queue and dropped; null comes back
		// when none of the type is left.
		while ((service = shadowOf(app()).getNextStartedService()) != null
				&& !service.getComponent().getClassName().equals(type.getName())) {
		}
		return service;
	}

	@Test
	public void theFirstFixAndEachMoveOf500mAreUploaded() throws Exception {
		String number = newNumber();
		signUp(number, "Meera", "Iyer");
		Store.User user = server.accounts.store.user("+91" + number);
		SharedData.isStart = true;
		LocationService service = Robolectric.buildService(LocationService.class, startedService(LocationService.class))
				.create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// 0.0054° of latitude is about 600 m, over 500 m, so the second fix uploads; the third is
		// about 100 m on and does not; the fourth is about 700 m from the second and uploads.
		double[][] fixes = {{12.9716, 77.5946}, {12.9770, 77.5946}, {12.9779, 77.5946}, {12.9833, 77.5946}};
		int[] uploads = {1, 2, 2, 3};
		for (int i = 0; i < fixes.length; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			at(LocationManager.NETWORK_PROVIDER, fixes[i][0], fixes[i][1]);
			int expected = uploads[i];
			// The wait also needs isLocationSent before the next fix is sent.
			waitFor("upload " + expected, () -> user.locations.size() == expected && service.isLocationSent);
		}
		// The third upload is the last fix, and the user's own position follows it.
		assertEquals("12.9833", user.locations.get(2).get("lat"));
		assertEquals(12.9833, user.lat, 0);
	}

	@Test
	public void afterBootTheLocationServiceRunsAndGpsOffIsNotified() throws Exception {
		signUp(newNumber(), "Meera", "Iyer");
		while (shadowOf(app()).getNextStartedService() != null) {
			// what the sign-up started
		}
		// A boot broadcast must start LocationService again.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(startedService(LocationService.class));

		// Turning GPS off and broadcasting the provider change posts notification 0, whose tap
		// opens SplashActivity.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Notification off = notification(0);
		assertEquals(app().getString(R.string.location_disabled_receiver), shadowOf(off).getContentText().toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(off.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Both location providers switched off, with no location-off dialog left showing. */
	static void locationOff() throws Exception {
		// The dialog's shown flag is private and static, so it outlives a test and is reset
		// through reflection.
		Field shown = LocationProviderDialog.class.getDeclaredField("locationproviderDialogShown");
		shown.setAccessible(true);
		shown.set(null, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** The SOS button pressed with location off: the location-off screen the countdown opens. */
	static LocationNotifyActivity locationOffScreen(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.sos);
		SackingActivity sacking = next(main, SackingActivity.class);
		// With both providers off, the countdown opens LocationNotifyActivity; its dialog is read
		// after idling.
		LocationNotifyActivity notify = next(sacking, LocationNotifyActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return notify;
	}

	@Test
	public void withLocationOffTheCountdownShowsTheLocationOffScreen() throws Exception {
		locationOff();
		String number = newNumber();
		MainActivity main = signUp(number, "Meera", "Iyer");
		sosOn("+91" + number, "+919845011111", "Asha Rao");
		LocationNotifyActivity notify = locationOffScreen(main);
		View dialog = notify.getSupportFragmentManager().findFragmentByTag("locationProviderDialog").getView();
		assertEquals(notify.getString(R.string.sos_location_off_heading),
				((TextView) dialog.findViewById(R.id.providerHeader)).getText().toString());
		// The settings button opens the system location settings and closes the screen.
		dialog.findViewById(R.id.settingLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent(notify).getAction());
		assertTrue(notify.isFinishing());
	}

	@Test
	public void locationSwitchedOffWhileTheAppWasAwayTheLocationOffScreenShowsItsDialog() throws Exception {
		String number = newNumber();
		MainActivity main = signUp(number, "Meera", "Iyer");
		sosOn("+91" + number, "+919845011111", "Asha Rao");
		// Here location goes off after sign-up, once the main screen has already started with it
		// on.
		locationOff();
		View dialog = locationOffScreen(main).getSupportFragmentManager().findFragmentByTag("locationProviderDialog").getView();
		assertEquals(main.getString(R.string.sos_location_off_heading),
				((TextView) dialog.findViewById(R.id.providerHeader)).getText().toString());
	}

	@Test
	public void afterARestartThePowerPressesOpenTheCountdown() throws Exception {
		String number = newNumber();
		signUp(number, "Meera", "Iyer");
		sosOn("+91" + number, "+919845011111", "Asha Rao");
		// A countdown of 7 replaces sosOn's 5 before the restart.
		SharedStorage.getInstance(app()).setSakeTime(7);
		PowerButtonreceiver.isShootTarget = false;
		while (shadowOf(app()).getNextStartedService() != null) {
			// what ran before the restart
		}
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent sos = startedService(SOSService.class);
		assertNotNull(sos);
		// The SOSService started by the boot broadcast is run, as the system would run it.
		Robolectric.buildService(SOSService.class, sos).create().startCommand(0, 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Launching the main screen after the restart must start SOSService again.
		assertNotNull(startedService(SOSService.class));
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// what the app's start opened
		}
		// Six presses end on screen on, and press(1) adds the seventh, an off; the countdown is
		// expected only then, matching the countdown length of 7.
		press(6);
		assertNull(shadowOf(app()).getNextStartedActivity());
		press(1);
		assertEquals(SackingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}
}
