/*
 * Robolectric tests of where SplashActivity sends the user. A fresh start goes to
 * NewRegisterActivity, and a signed-up user goes to MainActivity with their name and tag. When the
 * stub server announces a newer version, an update prompt appears whose buttons either open a view
 * intent or let the user go on. A version check or a data download that fails still lets the user
 * through. Tests that change the server's announced version or a SharedData URL put the old value
 * back in a finally block, so later tests see the defaults.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.briveria.database.LocateChatGroup;
import com.briveria.stub.StubServer;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

	@Test
	public void opensWithItsViewsAndSendsANewUserToRegistration() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The launch checks the splash layout as it is first drawn: the logo has a background, the
		// progress bar is hidden and the loading text shows the sync message.
		assertNotNull(splash.findViewById(R.id.locate).getBackground());
		assertEquals(View.GONE, splash.findViewById(R.id.loadingProgressBar).getVisibility());
		assertEquals(splash.getString(R.string.locate_data_sync_message),
				((TextView) splash.findViewById(R.id.loadingText)).getText().toString());
		next(splash, NewRegisterActivity.class);
	}

	@Test
	public void sendsASignedUpUserToTheMainScreen() {
		signUp(newNumber(), "Meera", "Nair");
		OtpActivity.isOtpFillCorrect = false; // the app starts again in a new process
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = nextIntent(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The name extra is the first and last name joined by a space, and the tag checked below
		// is their two initials.
		assertEquals("Meera Nair", main.getStringExtra("name"));
		assertEquals("MN", main.getStringExtra("tag"));
	}

	@Test
	public void aNewerVersionIsOfferedAndTheUserCanGoOn() {
		// The stub answers with this version instead of its default, 2.1.5, so the splash offers
		// the update prompt.
		server.accounts.version = "2.2.0";
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Fragment[] prompt = new Fragment[1];
			// The prompt is kept in a one-element array because a lambda cannot assign a local
			// variable; waitFor polls until the fragment is attached.
			waitFor("the update prompt", () -> (prompt[0] = splash.getSupportFragmentManager().findFragmentByTag("Sample Fragment")) != null);
			prompt[0].getView().findViewById(R.id.updateBtn).performClick();
			Intent update = nextIntent(splash);
			assertEquals(Intent.ACTION_VIEW, update.getAction());
			// The intent must point at a store listing for this app's own package.
			assertTrue(update.getDataString().endsWith("id=com.briveria.locate"));

			// A second launch shows the prompt again, and choosing later must carry on to
			// registration as if no update had been offered.
			SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitFor("the update prompt", () -> (prompt[0] = again.getSupportFragmentManager().findFragmentByTag("Sample Fragment")) != null);
			prompt[0].getView().findViewById(R.id.laterBtn).performClick();
			next(again, NewRegisterActivity.class);
		} finally {
			server.accounts.version = "2.1.5";
		}
	}

	@Test
	public void withoutAVersionToCompareTheUserGoesOn() {
		String version = SharedData.GET_VERSION;
		try {
			// Port 1 on the loopback address has no stub server behind it, so the version request
			// cannot connect.
			SharedData.GET_VERSION = "http://127.0.0.1:1/GetVersionApp.php"; // no network
			next(Robolectric.buildActivity(SplashActivity.class).setup().get(), NewRegisterActivity.class);
			// This endpoint answers with code 503 and no version field, so there is nothing to
			// compare, and the user must still reach registration.
			server.api("GetVersionBusy", (p, r) -> new JSONObject().put("resp_code", "503"));
			SharedData.GET_VERSION = server.link(StubServer.API + "GetVersionBusy.php");
			next(Robolectric.buildActivity(SplashActivity.class).setup().get(), NewRegisterActivity.class);
		} finally {
			SharedData.GET_VERSION = version;
		}
	}

	@Test
	public void aSyncThatCannotReachTheServerKeepsTheStoredGroups() throws Exception {
		MainActivity main = signUp(newNumber(), "Meera", "Nair");
		OtpActivity.isOtpFillCorrect = false; // the app starts again in a new process
		// Download flag 3 is cleared so that the splash tries to sync again, and the DownloadData
		// URL below can only fail.
		SharedStorage.getInstance(main).setIsDownload(3, false); // as after a number change
		String download = SharedData.DOWNLOAD_ALLDATA;
		try {
			SharedData.DOWNLOAD_ALLDATA = "http://127.0.0.1:1/DownloadData.php";
			next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
		} finally {
			SharedData.DOWNLOAD_ALLDATA = download;
		}
		LocateChatGroup groups = new LocateChatGroup(main);
		groups.open();
		// The one group stored at sign-up must survive the failed sync.
		assertEquals(1, new JSONArray(groups.getData()).length());
		groups.close();
		// The failed sync must not mark this download as done.
		assertFalse(SharedStorage.getInstance(main).isDownload(3));
	}
}
