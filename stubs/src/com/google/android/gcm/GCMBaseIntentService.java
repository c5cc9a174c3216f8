/*
 * Stand-in for the old GCM client library's GCMBaseIntentService, which is not served (and the GCM push
 * host is not rebuilt). Like the library's, it is an IntentService that reads the intents the GCM host
 * sends and calls the app's methods on its worker thread: a push (com.google.android.c2dm.intent.RECEIVE)
 * goes to onMessage, or to onDeletedMessages when the host reports dropped messages; a registration reply
 * (com.google.android.c2dm.intent.REGISTRATION) to onRegistered (extra registration_id), onUnregistered
 * (extra unregistered) or, on an error (extra error), to onRecoverableError for SERVICE_NOT_AVAILABLE and
 * onError otherwise. When onRecoverableError asks for a retry, registering again goes to this stand-in's
 * GCM host, GoogleCloudMessaging. Here the host is whoever sends the intents: tests deliver them to the
 * app's GCMIntentService.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public abstract class GCMBaseIntentService extends IntentService {
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/** Returns whether to register again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(context, intent);
			}
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("registration_id") != null) {
				onRegistered(context, intent.getStringExtra("registration_id"));
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					try {
						onRegistered(context, GoogleCloudMessaging.getInstance(context).register(senderIds));
					} catch (IOException e) {
						onError(context, e.getMessage());
					}
				}
			} else if (error != null) {
				onError(context, error);
			}
		}
	}
}
