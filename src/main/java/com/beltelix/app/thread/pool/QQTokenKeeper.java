package com.beltelix.app.thread.pool;

import android.content.Context;

/**
 * Keeps the QQ login token in its own SharedPreferences file.
 */
public class QQTokenKeeper {

	private static final String FILE = "qq_token";
	private static final String KEY_OPENID = "openid";

	/** The stored token; its openid is empty when none is stored. */
	public static Token readAccessToken(Context context) {
		return new Token(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_OPENID, ""));
	}

	/** A QQ login token. */
	public static class Token {
		private final String mOpenid;

		public Token(String openid) {
			mOpenid = openid;
		}

		public String getOpenid() {
			return mOpenid;
		}
	}
}
