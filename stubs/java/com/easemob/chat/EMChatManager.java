// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatManager (not served by any registry): an
// in-memory IM, since its chat server can't be had. Every user of it lives in this process: logging
// in (any password) makes a user the current one and tells the connection listeners; sending a text
// message stores it in the sender's conversation with the receiver and, as an unread received
// message, in the receiver's conversation with the sender, which the receiver reads on logging in.
// Nothing is pushed, so the new-message, ack and cmd broadcasts (whose action names it gives) are
// never sent by it.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager sInstance = new EMChatManager();

	/** Each user's conversations, by partner's user name. */
	private final Map<String, Hashtable<String, EMConversation>> mConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMConnectionListener> mConnectionListeners = new ArrayList<EMConnectionListener>();
	private String mCurrentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public synchronized void login(String username, String password, EMCallBack callback) {
		mCurrentUser = username;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(mConnectionListeners)) {
			listener.onConnected();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** No user is logged in afterwards (the tests start each from a logged-out IM). */
	public synchronized void logout() {
		mCurrentUser = null;
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		mConnectionListeners.add(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return "com.easemob.chat.ACK_MESSAGE";
	}

	public String getCmdMessageBroadcastAction() {
		return "com.easemob.chat.CMD_MESSAGE";
	}

	/** Everything is in memory already. */
	public void loadAllConversations() {
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> conversations = mConversations.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			mConversations.put(user, conversations);
		}
		return conversations;
	}

	private EMConversation conversation(String user, String partner) {
		Hashtable<String, EMConversation> conversations = conversationsOf(user);
		EMConversation conversation = conversations.get(partner);
		if (conversation == null) {
			conversation = new EMConversation(partner);
			conversations.put(partner, conversation);
		}
		return conversation;
	}

	/** The current user's conversation with username, made empty if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(mCurrentUser, username);
	}

	/** The current user's conversations, by partner's user name. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(mCurrentUser);
	}

	/** Sent by the current user to message.getTo(). */
	public synchronized void sendMessage(EMMessage message) {
		message.mFrom = mCurrentUser;
		conversation(mCurrentUser, message.getTo()).addMessage(message);
		conversation(message.getTo(), mCurrentUser).addMessage(message.receivedCopy());
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversationsOf(mCurrentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(mCurrentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
