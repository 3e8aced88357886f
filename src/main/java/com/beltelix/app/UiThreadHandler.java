package com.beltelix.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread.
 */
public class UiThreadHandler {

	public static boolean postDelayed(Runnable r, long delayMillis) {
		return new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}
}
