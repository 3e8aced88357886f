// Stand-in for the Easemob IM SDK's com.easemob.chat.EMConversation (not served by any registry):
// the messages between the logged-in user of the in-memory IM (see EMChatManager) and one partner,
// oldest first, with the count of received messages not yet read.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnreadMsgCount;

	EMConversation(String userName) {
		mUserName = userName;
	}

	void addMessage(EMMessage message) {
		mMessages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			mUnreadMsgCount++;
		}
	}

	/** The partner's user name. */
	public String getUserName() {
		return mUserName;
	}

	public List<EMMessage> getAllMessages() {
		return mMessages;
	}

	public EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : mMessages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public int getMsgCount() {
		return mMessages.size();
	}

	public int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		mUnreadMsgCount = 0;
	}
}
