/*
 * Stand-in for Google Cloud Messaging's client, which is not served: the push host is not rebuilt.
 * register() hands out this app instance's registration id for a sender: made once, then kept in the
 * stand-in's own preferences, as the real host keeps one id per app instance until the app is updated.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final SharedPreferences preferences;

	private GoogleCloudMessaging(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		String key = "id_" + senderIds[0];
		String id = preferences.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(key, id).commit();
		}
		return id;
	}
}
