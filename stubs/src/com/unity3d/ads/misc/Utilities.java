/*
 * Stand-in for Unity Ads' com.unity3d.ads.misc.Utilities: an ad SDK is not rebuilt. The app uses only its
 * runOnUiThread, which posts the runnable to the main thread's looper.
 */
package com.unity3d.ads.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {

	public static void runOnUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
