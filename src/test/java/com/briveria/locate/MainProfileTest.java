/*
 * Robolectric tests of the profile screen, which the main screen's drawer opens at position 8.
 * They cover editing the name and gender, picking a picture from a test content provider, and
 * changing the phone number through code verification. Each test starts from MainScreenTest's home
 * and drawer, or from changeNumber, which stops once SharedStorage reports a pending code. Results
 * are checked on both sides: in SharedStorage on the phone and in the stub server's store.
 * Pictures answers any query with one freshly written file, so the picture upload runs with no
 * real gallery.
 */
package com.briveria.locate;

import static com.briveria.locate.MainScreenTest.drawer;
import static com.briveria.locate.MainScreenTest.group;
import static com.briveria.locate.MainScreenTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.briveria.others.RowItem;
import com.briveria.stub.Store;
import com.briveria.utils.SharedStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The user's profile and picture and number. */
public class MainProfileTest extends AppTest {

	@Test
	public void theProfileAndPictureAreChanged() throws Exception {
		// home signs up a fresh number and clicks through the introductions, so the drawer is
		// reachable.
		MainActivity main = home(newNumber(), "Asha", "Rao");
		drawer(main, 8);
		UpdateProfileActivity profile = next(main, UpdateProfileActivity.class);
		type(profile, R.id.fname, "Ashalata");
		profile.findViewById(R.id.female).performClick();
		profile.findViewById(R.id.saveRippleView).performClick();
		// The toast is the only sign here that the save reply arrived; waiting on it keeps the
		// store reads below from racing the request.
		waitFor("the update", () -> profile.getString(R.string.main_profile_updated).equals(ShadowToast.getTextOfLatestToast()));
		// The stub server keys users by the full stored number, country code included.
		Store.User user = server.accounts.store.user(SharedStorage.getInstance(profile).getMobileNumber());
		assertEquals("Ashalata", user.first);
		assertEquals("Female", user.gender);
		// The stored name joins first and last name, so it shows both the edit and the unchanged
		// last name.
		assertEquals("Ashalata Rao", SharedStorage.getInstance(profile).getName());

		// The authority matches the URI handed back below, so the app's query of that URI reaches
		// Pictures.
		Robolectric.setupContentProvider(Pictures.class, "com.briveria.locate.test.pictures");
		profile.findViewById(R.id.profilePicLayout).performClick();
		// Idling lets the capture dialog fragment be added before it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		// topRight in the capture dialog starts the gallery pick, as the ACTION_PICK check below
		// confirms.
		profile.getSupportFragmentManager().findFragmentByTag("captureImageDialog").getView().findViewById(R.id.topRight).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The trailing id is never read: Pictures answers every query the same way.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.briveria.locate.test.pictures/1")));
		// The not-empty check keeps two empty paths from counting as a finished upload.
		waitFor("the upload", () -> !user.image.isEmpty() && user.image.equals(SharedStorage.getInstance(profile).getImagePath()));
		waitFor("the new picture", () -> profile.findViewById(R.id.nameLabel).getVisibility() == View.GONE);
		// Once the picture step is done, the profile screen finishes itself.
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aNewNumberIsVerifiedWithACode() {
		String number = newNumber();
		// The old number is fresh too, so every run starts from an unused account.
		UpdateProfileActivity profile = changeNumber(newNumber(), number);
		assertEquals(profile.getString(R.string.wait_for_code), ShadowToast.getTextOfLatestToast());
		OtpActivity otp = next(profile, OtpActivity.class);
		// The +91 comes from the dialog's country code field, which changeNumber fills with 91.
		assertEquals("+91" + number, otp.getIntent().getStringExtra("mobile"));
		CompleteProfileActivity complete = verify(otp, number);
		dismissRestorePrompt(complete);
		complete.findViewById(R.id.contRippleView).performClick();
		next(complete, MainActivity.class);
		// The account now lives under the new number and keeps the first name it had under the old
		// one.
		assertEquals("Asha", server.accounts.store.user("+91" + number).first);
		assertEquals("+91" + number, SharedStorage.getInstance(complete).getMobileNumber());
		// The pending-code flag is cleared only by verification; the next test relies on it
		// staying set until then.
		assertFalse(SharedStorage.getInstance(complete).isOTP());
	}

	@Test
	public void aNewNumberNotYetVerifiedAsksForItsCodeOnTheNextStart() {
		String number = newNumber();
		changeNumber(newNumber(), number);
		// Otherwise the static flag would carry over from screens opened earlier in this process.
		OtpActivity.isOtpFillCorrect = false; // the app starts again in a new process
		// A new splash screen finds the pending flag in SharedStorage and sends the user back to
		// the OTP screen for the new number.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		OtpActivity otp = next(splash, OtpActivity.class);
		assertEquals("+91" + number, otp.getIntent().getStringExtra("mobile"));
	}

	@Test
	public void aNewNumberIsNotFilledWithTheOldCode() {
		// changeNumber feeds the sign-up SMS to the phone, so an old code is there to be read.
		OtpActivity otp = next(changeNumber(newNumber(), newNumber()), OtpActivity.class);
		// Six seconds of main-looper time give any auto-fill its chance; the field must still be
		// empty and editable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", ((EditText) otp.findViewById(R.id.code)).getText().toString());
		assertTrue(otp.findViewById(R.id.code).isEnabled());
	}

	@Test
	public void aChangedNumberKeepsItsGroups() throws Exception {
		// friend returns the number with its +91 prefix, which is why other tests cut off three
		// characters.
		String old = friend("Asha", "Rao"), number = newNumber();
		String trip = group(friend("Ravi", "Kumar"), "Trip", old);
		CompleteProfileActivity complete = verify(next(changeNumber(old, number), OtpActivity.class), number);
		dismissRestorePrompt(complete);
		complete.findViewById(R.id.contRippleView).performClick();
		Spinner groups = (Spinner) next(complete, MainActivity.class).findViewById(R.id.spinner_nav);
		// The spinner has one entry under the new number: the Trip group.
		assertEquals(1, groups.getCount());
		assertEquals("Trip", ((RowItem) groups.getSelectedItem()).getGroupName());
		// The server's member map is keyed by the new number.
		assertTrue(server.accounts.store.groups.get(trip).members.containsKey("+91" + number));
	}

	@Test
	public void theNumberDialogOutlivesATurnOfTheScreenAndIsClosedBeforeTheReply() {
		String number = newNumber();
		MainActivity main = home(newNumber(), "Asha", "Rao");
		drawer(main, 8);
		// Building through a controller lets recreate imitate a turn of the screen.
		ActivityController<UpdateProfileActivity> profile = Robolectric.buildActivity(UpdateProfileActivity.class, nextIntent(main)).setup();
		profile.get().findViewById(R.id.changeNumber).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds the activity, so the dialog is looked up again in the new instance.
		profile.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = profile.get().getFragmentManager().findFragmentByTag("changeNumberDialog").getView();
		((EditText) dialog.findViewById(R.id.countryCode)).setText("91");
		((EditText) dialog.findViewById(R.id.mob)).setText(number);

		// Tasks the app starts are held here instead of running, so the test decides when each one
		// runs.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			dialog.findViewById(R.id.changeBtn).performClick();
			// Runs the tasks the button queued, then empties the list so only tasks queued after
			// them stay held.
			new ArrayList<Runnable>(held).forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
			held.clear();
			// Waits until a progress dialog is up and a later task is held, so that reply is still
			// pending while both dialogs close.
			waitFor("the code to be sent", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !held.isEmpty());
			// Both dialogs close before the held task runs, so its reply is handled with no dialog
			// left open.
			ShadowDialog.getLatestDialog().cancel();
			dialog.findViewById(R.id.cancelBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// In a finally block, so the normal executor comes back and held tasks run even if a
			// step above failed.
			ShadowPausedAsyncTask.overrideExecutor(null);
			held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		}
		// The late reply still opens the OTP screen for the new number.
		OtpActivity otp = next(profile.get(), OtpActivity.class);
		assertEquals("+91" + number, otp.getIntent().getStringExtra("mobile"));
		assertTrue(SharedStorage.getInstance(otp).isOTP());
		otp.finish(); // its countdown ends with it
	}

	/**
	 * The user of number old, whose phone also read the sign-up's code from its SMS, asks to change their
	 * number to +91 number on their profile screen.
	 */
	private static UpdateProfileActivity changeNumber(String old, String number) {
		MainActivity main = home(old, "Asha", "Rao");
		// The last entry of smsSent is the message sent for this sign-up.
		RegistrationTest.receiveSms(server.accounts.smsSent.get(server.accounts.smsSent.size() - 1).get("message"));
		drawer(main, 8);
		UpdateProfileActivity profile = next(main, UpdateProfileActivity.class);
		profile.findViewById(R.id.changeNumber).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The number dialog is a framework fragment, so it is found through getFragmentManager and
		// not the support manager.
		View dialog = profile.getFragmentManager().findFragmentByTag("changeNumberDialog").getView();
		((EditText) dialog.findViewById(R.id.countryCode)).setText("91");
		((EditText) dialog.findViewById(R.id.mob)).setText(number);
		dialog.findViewById(R.id.changeBtn).performClick();
		// The final idle lets queued main-thread work run before the screen is returned.
		waitFor("the code to be asked for", () -> SharedStorage.getInstance(profile).isOTP());
		shadowOf(Looper.getMainLooper()).idle();
		return profile;
	}

	/** The phone's pictures: one, a small PNG. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query writes a new temp file and returns a one-row cursor whose DATA column
			// holds its path. The URI, projection, selection and sort order are ignored.
			try {
				File picture = File.createTempFile("picture", ".png");
				Files.write(picture.toPath(), Base64.getDecoder().decode(
						"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				cursor.addRow(new Object[] {picture.getPath()});
				return cursor;
			} catch (java.io.IOException e) {
				// query cannot throw IOException, so a write failure is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as PNG, matching the file that query serves.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The pick never inserts, deletes or updates; these three methods change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
