package com.briveria.locate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.briveria.stub.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stub server runs, and the app's settings point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final StubServer server;

	static {
		try {
			server = StubServer.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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
		final Intent[] started = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		if (!started[0].getComponent().getClassName().equals(type.getName())) {
			fail("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
