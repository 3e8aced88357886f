// Stand-in for the Easemob IM SDK's com.easemob.EMCallBack (not served by any registry): told how
// a call of the in-memory IM (EMChatManager.login) ended.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
