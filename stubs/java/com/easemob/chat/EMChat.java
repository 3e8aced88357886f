// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChat (not served by any registry): the
// in-memory IM (see EMChatManager) needs no setting up, so this only records that the app is ready.
package com.easemob.chat;

public class EMChat {

	private static final EMChat sInstance = new EMChat();

	private boolean mAppInited;

	public static EMChat getInstance() {
		return sInstance;
	}

	public void setAppInited() {
		mAppInited = true;
	}
}
