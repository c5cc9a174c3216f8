package com.briveria.others;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

/**
 * Checks for a network connection off the UI thread: beforeCheck() runs first on the UI thread, then
 * afterCheck(online) with the result, on the UI thread too.
 */
public abstract class InternetConnectionCheck extends AsyncTask<Void, Void, Boolean> {

	private final Context context;

	public InternetConnectionCheck(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract void beforeCheck();

	public abstract void afterCheck(Boolean online);

	@Override
	protected void onPreExecute() {
		beforeCheck();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	protected void onPostExecute(Boolean online) {
		afterCheck(online);
	}
}
