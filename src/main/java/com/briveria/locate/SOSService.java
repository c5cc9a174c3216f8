package com.briveria.locate;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while SOS is on (SOSActivity starts and stops it; BootCompletedReceiver and MainActivity
 * start it again after a restart). It keeps the power-button receiver registered for screen on/off,
 * which a receiver declared in the manifest never gets.
 */
public class SOSService extends Service {

	public static int counter = 0;
	PowerButtonreceiver powerButtonreceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		powerButtonreceiver = new PowerButtonreceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerButtonreceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(powerButtonreceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
