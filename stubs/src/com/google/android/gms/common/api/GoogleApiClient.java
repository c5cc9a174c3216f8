/*
 * Stand-in for Play services' GoogleApiClient, which cannot be used here: it connects to the Google Play
 * services app, which no machine here has. The stand-in's APIs hand on to the platform instead (see
 * LocationServices), so connecting is checking that the platform service each added API needs is there.
 * connect() then calls onConnected on each connection callback, or onConnectionFailed on each failure
 * listener when a service is missing, posted to the main looper as the real client calls back on the main
 * thread. disconnect() drops a connection, or one still on its way.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<>();
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<>(builder.apis);
		connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
		failedListeners = new ArrayList<>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) {
				return;
			}
			connecting = false;
			for (Api api : apis) {
				if (context.getSystemService(api.service) == null) {
					ConnectionResult result = new ConnectionResult(ConnectionResult.API_UNAVAILABLE, null);
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(result);
					}
					return;
				}
			}
			connected = true;
			for (ConnectionCallbacks callbacks : connectionCallbacks) {
				callbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}
}
