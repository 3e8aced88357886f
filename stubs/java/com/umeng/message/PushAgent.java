// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (not served by any registry):
// there is no push server; enabling registers a device token that is made once and kept on the
// device (SharedPreferences), and tells the callback.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	static final String PREFS = "push_agent";
	static final String KEY_TOKEN = "device_token";
	private static final String KEY_ENABLED = "enabled";

	private final SharedPreferences mPrefs;

	private PushAgent(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** All state is kept in the device's SharedPreferences, so every instance is the same agent. */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		String token = mPrefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		mPrefs.edit().putString(KEY_TOKEN, token).putBoolean(KEY_ENABLED, true).commit();
		if (callback != null) {
			callback.onRegistered(token);
		}
	}

	public boolean isEnabled() {
		return mPrefs.getBoolean(KEY_ENABLED, false);
	}

	public boolean isRegistered() {
		return mPrefs.getString(KEY_TOKEN, null) != null;
	}
}
