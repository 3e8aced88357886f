// Stand-in for the TalkingData analytics SDK's com.tendcloud.tenddata.TCAgent (not served by any
// registry): nothing is sent anywhere; the events it is given are only logged.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event: " + eventId);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "resume: " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "pause: " + activity.getClass().getSimpleName());
	}
}
