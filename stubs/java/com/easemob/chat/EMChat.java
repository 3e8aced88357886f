// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChat (not served by any registry): the
// in-memory IM (see EMChatManager) keeps the app's Context from init, which it announces new
// messages with, and records that the app is ready.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat sInstance = new EMChat();

	private boolean mAppInited;
	private Context mContext;

	public static EMChat getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	Context getAppContext() {
		return mContext;
	}

	public void setAppInited() {
		mAppInited = true;
	}
}
