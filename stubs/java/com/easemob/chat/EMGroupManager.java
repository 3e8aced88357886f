// Stand-in for the Easemob IM SDK's com.easemob.chat.EMGroupManager (not served by any registry):
// the in-memory IM (see EMChatManager) has no groups, so there is nothing to load.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager sInstance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	public void loadAllGroups() {
	}
}
