/*
 * Counts screen-power broadcasts that arrive in quick succession and opens the SOS screen
 * (SackingActivity) once the press count stored in SharedStorage is reached. onReceive stores the
 * context and calls interval. interval compares each press time with the previous one and keeps
 * the count in this instance's fields. Presses are therefore counted only across broadcasts
 * delivered to the same receiver instance.
 */
package com.briveria.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briveria.utils.SharedStorage;

public class PowerButtonreceiver extends BroadcastReceiver {
	boolean mHasDoubleClicked = false;
	long lastPressTime;
	/**
	 * Maximum gap in milliseconds between presses that still counts toward the sequence.
	 */
	long DOUBLE_PRESS_INTERVAL = 3000;
	int counter = 1;
	long match;

	/**
	 * Static, so it holds across instances. No method in this class sets it back to false, so
	 * later sequences do not relaunch the screen while it stays true.
	 */
	public static boolean isShootTarget = false;
	Intent sosServiceIntent;
	private static final String TAG = "PowerButtonreceiver";
	private SharedStorage sharedStorage;
	private Context mContext;
	MainActivity mainActivity;

	public PowerButtonreceiver(MainActivity activity) {
		mainActivity = activity;
	}

	public PowerButtonreceiver() {

	}

	@Override
	public void onReceive(Context context, Intent v) {
		// Kept for shootTarget, which starts the activity from this context.
		mContext = context;
		System.out.println("on receive power button ===========");
		sharedStorage = SharedStorage.getInstance(context);
		interval();
	}

	private void shootTarget() {
		counter = 0;
		System.out.println("shoot target call methode= mContext======"
				+ mContext);
		isShootTarget = true;
		Intent sendsos = new Intent(mContext, SackingActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
		// context, not from an activity.
		sendsos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		System.out.println("on start activity======" + sendsos);
		mContext.startActivity(sendsos);

	}

	// Counts presses that follow each other within DOUBLE_PRESS_INTERVAL and
	// starts the SOS screen once the configured press count is reached
	public void interval() {
		long pressTime = System.currentTimeMillis();
		System.out.println("interval call===== power button receiver"
				+ pressTime);
		// On the first press, lastPressTime is 0, so the gap is far above the interval and
		// counting starts from zero.
		match = pressTime - lastPressTime;
		if (match <= DOUBLE_PRESS_INTERVAL) {
			counter++;
			mHasDoubleClicked = true;
			Log.e(TAG, "match==" + match + "counter" + counter
					+ " Press Count : " + sharedStorage.getSakeTime());
			// With a stored count of 4, a slow press sets counter to 0, and the next three quick
			// presses make it 1, 2 and 3. The third one fires, so four presses in total are each
			// within 3000 ms of the last.
			if (counter == sharedStorage.getSakeTime() - 1) {
				Log.e(TAG, "SHOOT TARGET");
				counter = 0;
				if (!isShootTarget) {
					isShootTarget = true;
					System.out.println("direct shoot target calll=====");
					shootTarget();
				}
			}
			Log.e(TAG, "difference match" + match);
		} else {
			mHasDoubleClicked = false;
			counter = 0;
			// After one interval, it resets the counter again if no quick press has arrived since
			// this slow press.
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message m) {
					if (!mHasDoubleClicked) {
						Log.e(TAG, "difference not match" + match);
						counter = 0;
					}
				}
			};
			System.out.println("call here else part=======");
			Message m = new Message();
			myHandler.sendMessageDelayed(m, DOUBLE_PRESS_INTERVAL);
		}

		// Recorded on every press, so each gap is measured from the press just before it.
		lastPressTime = pressTime;
		System.out.println("call here else part lastPressTime======="
				+ lastPressTime);
	}

}
