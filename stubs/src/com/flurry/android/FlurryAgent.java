/*
 * Stand-in for the Flurry analytics SDK, which cannot be had here: an analytics service is not rebuilt.
 * It takes the calls the app makes and writes them to the log; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context) {
		Log.d(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.d(TAG, "event " + event + " " + params);
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "user " + userId);
	}

	public static void setAge(int age) {
		Log.d(TAG, "age " + age);
	}

	public static void setGender(byte gender) {
		Log.d(TAG, "gender " + gender);
	}
}
