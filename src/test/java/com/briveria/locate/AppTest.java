package com.briveria.locate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.briveria.stub.StubServer;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub server runs and the app's settings point at it; each test starts
 * with the app's preferences empty and a phone whose contacts are those in {@link Contacts}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final StubServer server;
	private static final AtomicLong numbers = new AtomicLong(7000000000L + System.currentTimeMillis() % 1000000000L);

	static {
		try {
			server = StubServer.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void freshPhone() throws Exception {
		Field instance = SharedStorage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		NewIncomingOtpAutofill.otp = null;
		SharedData.interstitalAdCount = 0;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// AppCompat 23's TintResources load framework drawables through the JVM's class loader, which
		// under Robolectric is not the sandbox's: the spinners' drawables are loaded once through the
		// application's resources, as a device's preloaded resources would have them.
		new ProgressBar(RuntimeEnvironment.getApplication());
		new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleSmall);
		new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleLarge);
	}

	/** Lets the app's background work that a test started end here, not inside the next test. */
	@After
	public void backgroundWorkEnds() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("background tasks to end", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A mobile number no other test uses: ten digits, without the country code. */
	protected static String newNumber() {
		return String.valueOf(numbers.incrementAndGet());
	}

	/** Runs the main looper, letting time pass, until the condition holds (at most 15 s of real time). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits for the activity to start another one, and opens it as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = nextIntent(from);
		assertNotNull(started.getComponent());
		if (!started.getComponent().getClassName().equals(type.getName())) {
			fail("started " + started.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Waits for the activity to start another one, and returns the intent; an ad shown on the way is passed by. */
	protected static Intent nextIntent(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& !(started[0].getComponent() != null && started[0].getComponent().getClassName().equals(BigAds.class.getName())));
		return started[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Registers a number on the registration screen (country code 91) and returns the code screen. */
	protected static OtpActivity register(String number) {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		type(register, R.id.countryCode, "91");
		type(register, R.id.mob, number);
		register.findViewById(R.id.registerRippleView).performClick();
		return next(register, OtpActivity.class);
	}

	/** Types the code the gateway sent and returns the profile screen. */
	protected static CompleteProfileActivity verify(OtpActivity otp, String number) {
		waitFor("the code SMS", () -> server.accounts.lastCode("+91" + number) != null);
		type(otp, R.id.code, server.accounts.lastCode("+91" + number));
		otp.findViewById(R.id.verifyRippleView).performClick();
		return next(otp, CompleteProfileActivity.class);
	}

	/** A new user signs up through the app, from registration to the main screen. */
	protected static MainActivity signUp(String number, String first, String last) {
		CompleteProfileActivity profile = verify(register(number), number);
		dismissRestorePrompt(profile);
		type(profile, R.id.fname, first);
		type(profile, R.id.lname, last);
		profile.findViewById(R.id.male).performClick();
		profile.findViewById(R.id.contRippleView).performClick();
		return next(profile, MainActivity.class);
	}

	protected static void dismissRestorePrompt(CompleteProfileActivity profile) {
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.Fragment prompt = profile.getSupportFragmentManager().findFragmentByTag("permissionDialog");
		if (prompt != null) {
			prompt.getView().findViewById(R.id.cancelBtn).performClick();
		}
	}

	/** Another person's phone: calls the backend as that person's app would, and returns the reply. */
	protected static String call(String endpoint, String... keysAndValues) throws IOException {
		StringBuilder url = new StringBuilder(server.link(StubServer.API + endpoint + ".php?"));
		for (int i = 0; i < keysAndValues.length; i += 2) {
			url.append(URLEncoder.encode(keysAndValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8)).append('&');
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Another person, signed up through the backend from their own phone. */
	protected static String friend(String first, String last) throws IOException {
		String mobile = "+91" + newNumber();
		call("registerUser", "mob", mobile, "senderId", "LOCATE", "channel_id", "");
		call("completeUserProfile", "mob", mobile, "fname", first, "lname", last, "gender", "Female", "dob", "", "email", "");
		return mobile;
	}

	/** The GCM host hands a push to the app's GCMIntentService: an intent with the push's data as extras. */
	protected static void push(String... keysAndValues) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1);
		waitFor("the push to be handled", () -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** Screens that bind LocationService get a created one, as the system would hand them (Robolectric binds to none). */
	protected static LocationService bindableLocationService() {
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), service.onBind(null));
		return service;
	}

	/** The phone's address book: two people. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER});
			cursor.addRow(new Object[] {"Asha Rao", "+91 98450 11111"});
			cursor.addRow(new Object[] {"Ravi Kumar", "+91 98450 22222"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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
