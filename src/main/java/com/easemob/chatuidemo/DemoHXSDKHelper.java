package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

/**
 * The app's helper over the IM SDK: tells whether the IM has a logged-in user.
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * True while the IM has a logged-in user.
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
