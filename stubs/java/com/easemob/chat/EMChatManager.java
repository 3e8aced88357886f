// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatManager (not served by any registry): an
// in-memory IM, since its chat server can't be had. Every user of it lives in this process: logging
// in (any password) makes a user the current one and tells the connection listeners; sending a text
// message stores it in the sender's conversation with the receiver and, as an unread received
// message, in the receiver's conversation with the sender. When the receiver next logs in, each
// message that reached them while away is announced, oldest first, with an ordered new-message
// broadcast carrying "from" and "msgid", one per turn of the main looper, through the Context given
// to EMChat.init, while they stay logged in. The ack and cmd broadcasts (whose action names it
// gives) are never sent by it.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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
	/** Each user's received messages not yet announced, oldest first. */
	private final Map<String, List<EMMessage>> mArrived = new HashMap<String, List<EMMessage>>();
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
		List<EMMessage> arrived = mArrived.remove(username);
		if (arrived != null) {
			announce(username, arrived);
		}
	}

	/**
	 * Sends the new-message broadcast of each message in turn, posting the next to the main looper,
	 * while their receiver stays logged in.
	 */
	private void announce(final String receiver, final List<EMMessage> messages) {
		final Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!receiver.equals(getCurrentUser())) {
					return;
				}
				EMMessage message = messages.remove(0);
				Intent intent = new Intent(getNewMessageBroadcastAction());
				intent.putExtra("from", message.getFrom());
				intent.putExtra("msgid", message.getMsgId());
				context.sendOrderedBroadcast(intent, null);
				if (!messages.isEmpty()) {
					main.post(this);
				}
			}
		});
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

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		mConnectionListeners.remove(listener);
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
		EMMessage received = message.receivedCopy();
		conversation(message.getTo(), mCurrentUser).addMessage(received);
		List<EMMessage> arrived = mArrived.get(message.getTo());
		if (arrived == null) {
			arrived = new ArrayList<EMMessage>();
			mArrived.put(message.getTo(), arrived);
		}
		arrived.add(received);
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
