/*
 * The start: runs the app under Robolectric, which stands in for the device (the app's host), against the
 * stub server. It opens SplashActivity as the launcher would, follows each screen the app opens, and prints
 * what each one shows (the activity, its visible texts, dialogs and toasts) as it moves on. It stops once
 * the app waits for the user. Run it with the README's start command.
 */
package com.briveria.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briveria.locate.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {

	static {
		try {
			StubServer.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.shared();
		System.out.println("== stub server at " + server.link("/") + " (OTP messages: " + server.link("/otp/messages") + ")");
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String shown = "";
		int quiet = 0;
		while (quiet < 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, next).setup().get();
			}
			String screen = describe(activity);
			if (!screen.equals(shown)) {
				System.out.println(screen);
				shown = screen;
				quiet = 0;
			} else {
				quiet++;
			}
		}
		System.out.println("== waiting for the user on " + activity.getClass().getSimpleName());
	}

	private static String describe(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("| dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			texts.add("| toast: " + toast);
		}
		return "== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "") + "\n   "
				+ String.join("\n   ", texts);
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				texts.add(text.getText().toString());
			} else if (view instanceof EditText && text.getHint() != null) {
				texts.add("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
