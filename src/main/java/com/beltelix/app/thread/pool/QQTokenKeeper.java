package com.beltelix.app.thread.pool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the QQ login token (openid, access token, expiry) in its own SharedPreferences file.
 */
public class QQTokenKeeper {

	private static final String FILE = "qq_token";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/** The stored token; its openid is empty when none is stored. */
	public static Token readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return new Token(sp.getString(KEY_OPENID, ""), sp.getString(KEY_ACCESS_TOKEN, ""),
				sp.getLong(KEY_EXPIRES_IN, 0));
	}

	/** A QQ login token. */
	public static class Token {
		private final String mOpenid;
		private final String mAccessToken;
		private final long mExpiresIn;

		public Token(String openid, String accessToken, long expiresIn) {
			mOpenid = openid;
			mAccessToken = accessToken;
			mExpiresIn = expiresIn;
		}

		public String getOpenid() {
			return mOpenid;
		}

		public String getAccessToken() {
			return mAccessToken;
		}

		public long getExpiresIn() {
			return mExpiresIn;
		}
	}
}
