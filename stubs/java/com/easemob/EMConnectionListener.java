// Stand-in for the Easemob IM SDK's com.easemob.EMConnectionListener (not served by any registry):
// told when the in-memory IM of EMChatManager logs a user in (connected).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
